/*
 * Full-screen black viewer for one image: it loads the url extra into an ImageView, scales it with
 * a pinch and closes on a confirmed single tap. Both gesture detectors read the same touch stream
 * from onTouchEvent.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvara.cloud.utils.ImageUtils;

/**
 * 查看大图: 双指缩放, 单击关闭
 * extras: width, height(缩略图的大小,即它在缓存里的key), url
 */
public class ZoomImageViewActivity extends Activity {

	private ImageView imageView;
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector tapDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 先用缩略图的大小加载,命中缩略图的缓存
		root.addView(imageView, new FrameLayout.LayoutParams(getIntent().getIntExtra("width", 0),
				getIntent().getIntExtra("height", 0)));
		setContentView(root);
		// The load starts while the view still has the width and height taken from the extras.
		// Either one defaults to 0 if the extra is missing.
		ImageUtils.load(imageView, getIntent().getStringExtra("url"));
		// 再铺满屏幕显示
		imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		scaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale accumulates across gestures and is clamped to the range 1 to 5. For
				// example, at 4.0 a factor of 1.5 would give 6.0, which is held at 5.0. The image
				// never shrinks below its original size.
				scale = Math.max(1f, Math.min(5f, scale * detector.getScaleFactor()));
				imageView.setScaleX(scale);
				imageView.setScaleY(scale);
				return true;
			}
		});
		tapDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				finish();
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Returning true claims the gesture, so the later MOVE and UP events keep arriving, and
		// both detectors need those events.
		return true;
	}
}
