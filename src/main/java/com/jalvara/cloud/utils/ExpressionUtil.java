/*
 * Handles emoji codes such as [f001] in text. prase turns every code that names a drawable into an
 * inline image, and initStaticFaces lists the twenty codes. getPagerCount and viewPagerItem build
 * picker pages of twenty faces, each of which inserts its code into an EditText.
 */
package com.jalvara.cloud.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvara.cloud.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：文字中的表情码 [f001]..[f020] 显示为图片 drawable/f001..f020
 */
public class ExpressionUtil {

	private static final int FACE_COUNT = 20;
	// 每页表情数
	private static final int PAGE_SIZE = 20;
	private static final Pattern FACE = Pattern.compile("\\[(f\\d{3})\\]");

	/**
	 * 把表情码换成图片
	 */
	public static SpannableStringBuilder prase(Context context, TextView tv, String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content == null ? "" : content);
		// Faces are drawn at 1.3 times the text size, so 20px text gets 26px squares.
		int size = (int) (tv.getTextSize() * 1.3f);
		Matcher m = FACE.matcher(sb);
		while (m.find()) {
			int resId = context.getResources().getIdentifier(m.group(1), "drawable", context.getPackageName());
			// A code with no matching drawable, such as [f999], stays plain text.
			if (resId != 0) {
				Drawable d = context.getResources().getDrawable(resId);
				d.setBounds(0, 0, size, size);
				// The span only covers the code, so the text underneath still holds the bracketed
				// code and can be sent or stored as text.
				sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return sb;
	}

	/**
	 * 所有表情码
	 */
	public static List<String> initStaticFaces(Context context) {
		List<String> faces = new ArrayList<String>();
		for (int i = 1; i <= FACE_COUNT; i++) {
			faces.add(String.format("[f%03d]", i));
		}
		return faces;
	}

	public static int getPagerCount(int count) {
		// Rounds up: 20 faces make 1 page, 21 make 2, and 0 make 0.
		return (count + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/**
	 * 一页表情，点击把表情码插入输入框
	 */
	public static View viewPagerItem(final Context context, int page, List<String> faces, final EditText et) {
		View view = UIUtils.inflate(R.layout.face_gridview);
		GridView gv = (GridView) view.findViewById(R.id.chart_face_gv);
		// page must be below getPagerCount(faces.size()) or subList throws; the result is a view
		// backed by faces.
		final List<String> pageFaces = faces.subList(page * PAGE_SIZE, Math.min(faces.size(), (page + 1) * PAGE_SIZE));
		gv.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return pageFaces.size();
			}

			@Override
			public Object getItem(int position) {
				return pageFaces.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = UIUtils.inflate(R.layout.face_image);
				}
				String face = pageFaces.get(position);
				ImageView img = (ImageView) convertView.findViewById(R.id.face_img);
				TextView text = (TextView) convertView.findViewById(R.id.face_text);
				// Strips the brackets, so [f001] loads the drawable named f001.
				img.setImageResource(context.getResources().getIdentifier(face.substring(1, face.length() - 1),
						"drawable", context.getPackageName()));
				text.setText(face);
				return convertView;
			}
		});
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int start = et.getSelectionStart();
				// With no cursor the face goes at the end. Inserting the spanned result keeps the
				// image span in the field.
				et.getEditableText().insert(start < 0 ? et.length() : start, prase(context, et, pageFaces.get(position)));
			}
		});
		return view;
	}
}
