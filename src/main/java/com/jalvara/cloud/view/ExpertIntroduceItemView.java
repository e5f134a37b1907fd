/*
 * A composite row that inflates a layout holding a head image, a title and a divider, then fills
 * them from XML attributes. The one-argument constructor only inflates; the two-argument form
 * delegates to the three-argument one, which also reads the title through the styleable and the
 * image and visibility straight from the res-auto namespace.
 */
package com.jalvara.cloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;

public class ExpertIntroduceItemView extends RelativeLayout {
	private TextView tv_title;
	private String title;

	private ImageView iv_expert_head;
	private int expert_head;


	private View v_line ;
	private int visibility;


	public ExpertIntroduceItemView(Context context) {
		super(context);
		initView(context);
	}

	public ExpertIntroduceItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 读取xml中定义的标题、图片和分隔线可见性属性
	 */
	public ExpertIntroduceItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);


		// Must run before the setters below, which use the views found here.
		initView(context);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpertIntroduceItemView);
		title = typedArray.getString(R.styleable.ExpertIntroduceItemView_expert_title);

		// Returns 0 when the attribute is absent, and the check below then leaves the layout's own
		// image.
		expert_head = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "expert_image", 0);

		// The value goes straight to setVisibility, so it must be View.VISIBLE, INVISIBLE or GONE.
		// The default is VISIBLE.
		visibility = attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "expert_line_visibility", View.VISIBLE);
		// A missing or empty title keeps whatever text the layout defines.
		if (title != null && !"".equals(title))
			setTitle(title);
		if (expert_head != 0)
			setImage(expert_head);
		setLineVisiblity(visibility);
	}

	/**
	 * 初始化组合控件布局文件
	 */
	private void initView(Context context) {
		// Passing this as root attaches the inflated views, so findViewById on this view can
		// locate them.
		LayoutInflater.from(context).inflate(R.layout.expert_introduce_item,
				this);

		iv_expert_head = (ImageView) findViewById(R.id.expert_head);
		tv_title = (TextView) findViewById(R.id.title);
		v_line = findViewById(R.id.line);

	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * 设置图
	 */
	public void setImage(int id) {
		iv_expert_head.setImageResource(id);
	}

	/**
	 * 设置黑线隐藏
	 */
	public void setLineVisiblity(int visiblity) {
		v_line.setVisibility(visiblity);
	}
}
