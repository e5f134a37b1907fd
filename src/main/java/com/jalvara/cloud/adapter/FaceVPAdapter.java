/*
 * Pages a grid of static faces in a ViewPager. The constructor loads the face list once, builds
 * one page view per page that ExpressionUtil reports, and binds each page to the given EditText.
 * instantiateItem and destroyItem only add and remove these prebuilt views. When an ImageView and
 * a ViewPager are given, clicks on them toggle the pager's visibility.
 */
package com.jalvara.cloud.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvara.cloud.utils.ExpressionUtil;
import com.jalvara.cloud.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class FaceVPAdapter extends PagerAdapter {
	private List<String> staticFacesList;
	private List<View> views = new ArrayList<View>();
	private Context mContext;

	public FaceVPAdapter(Context context, EditText et,ImageView iv,ViewPager vp) {
		mContext = context;

		staticFacesList = ExpressionUtil.initStaticFaces(context);		
		// Page count comes from ExpressionUtil for the total number of faces, and each loop pass
		// builds page i.
		int pagesize = ExpressionUtil.getPagerCount(staticFacesList.size());
		for (int i = 0; i < pagesize; i++) {
			views.add(ExpressionUtil.viewPagerItem(context, i, staticFacesList, et));
		}
		// The two-argument constructor passes null for both, so in that case no click listeners
		// are installed.
		if(iv != null && vp != null)
			initEvent(et, iv, vp);
	}
	
	public FaceVPAdapter(Context context, EditText et) {
		this(context, et, null, null);
	}
	
	
	private void initEvent(final EditText et,final ImageView iv,final ViewPager vp) {
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Showing the pager also closes the soft keyboard, so the two do not overlap;
				// hiding it leaves the keyboard as it is.
				if (vp.getVisibility() == View.VISIBLE) {
					vp.setVisibility(View.GONE);
				} else {
					vp.setVisibility(View.VISIBLE);
					SystemUtils.closeInputMethod(mContext);
				}
			}
		});
		
		et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the text field hides an open face pager, but never shows it.
				if (vp.getVisibility() == View.VISIBLE) {
					vp.setVisibility(View.GONE);
				} 
			}
		});
	}

	/**
	 * Detaches the page, but the view stays in the list and is added again if the user returns to
	 * that page.
	 */
	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(views.get(position), 0);
		// The page view itself is the key object, which is why isViewFromObject can compare by
		// identity.
		return views.get(position);

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}


}
