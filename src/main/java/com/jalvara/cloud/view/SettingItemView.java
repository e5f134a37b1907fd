/*
 * A composite settings row built from the change_item layout, with an image, a title and a
 * divider. Only the two-argument constructor reads the XML title, image and visibility attributes;
 * the other two constructors inflate the layout and leave its defaults.
 */
package com.jalvara.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;

public class SettingItemView extends RelativeLayout {
	private TextView setting_title;
	private String title;

	private ImageView setting_image;
	private int image_id;


	private View line ;
	private int visibility;

	public SettingItemView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * 读取xml中定义的标题、图片和分隔线可见性属性
	 */
	public SettingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The setters below rely on the views bound here, so inflation must come first.
		initView(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
		title = typedArray.getString(R.styleable.SettingItemView_title);

		// 0 means the attribute was not given, and setImage is then skipped.
		image_id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "image_background", 0);

		// Handed unchanged to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
		visibility = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "line_visibility", View.VISIBLE);
		if (title != null && !"".equals(title))
			setTitle(title);
		if (image_id != 0)
			setImage(image_id);
		setLineVisiblity(visibility);

	}
	public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


		initView(context);
	}

	/**
	 * 初始化组合控件布局文件
	 */
	private void initView(Context context) {
		// Inflating with this as parent attaches the layout's views as children.
		View.inflate(context, R.layout.change_item, this);

		setting_image = (ImageView) findViewById(R.id.setting_image);
		setting_title = (TextView) findViewById(R.id.setting_title);
		line = findViewById(R.id.line);

	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		setting_title.setText(title);
	}

	/**
	 * 设置图
	 */
	public void setImage(int id) {
		setting_image.setImageResource(id);
	}

	/**
	 * 设置黑线隐藏
	 */
	public void setLineVisiblity(int visiblity) {
		line.setVisibility(visiblity);
	}
}
