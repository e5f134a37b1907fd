/*
 * Launch screen. On the first launch, tracked by a boolean preference that defaults to true, it
 * shows a three-page guide, posts a launch-statistics record and clears the flag; the last guide
 * page reveals a button that leads to registration. On later launches it picks a background, and a
 * delayed empty message to handler opens the main screen after 1500 ms. onDestroy removes that
 * message so the main screen is not opened after this one is gone.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
	public static final String ISFIRST = "is_first";
	/**
	 * Any message opens MainActivity_ and finishes. Only what 0 is ever posted, which is the value
	 * onDestroy removes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent(WelcomeActivity.this, MainActivity_.class);
			startActivity(intent);
			finish();
		};
	};
	private ViewPager view_pager;
	private List<ImageView> list;
	private TextView button;
	private RelativeLayout bg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		bg = (RelativeLayout) findViewById(R.id.bg);
		view_pager = (ViewPager) findViewById(R.id.view_pager);
		button = (TextView) findViewById(R.id.button);
		boolean isFirst = SPUtil.getBooleanData(this, ISFIRST, true);
		if (isFirst) {
			view_pager.setVisibility(View.VISIBLE);
			initData();
			statisticsMessage();
			// The flag is cleared immediately rather than when the guide is completed, so leaving
			// the guide early still skips it on the next launch.
			SPUtil.setBooleanData(this, ISFIRST, false);
		} else {
			// The festival background always wins during its window; outside it, one of three
			// backgrounds is chosen at random.
			if (isSpringFestival()) {
				bg.setBackgroundResource(R.drawable.welcome_festival);
				handler.sendEmptyMessageDelayed(0, 1500);
			} else {
				Random random = new Random();
				// nextInt(3) yields 0, 1 or 2, and each value has a case below.
				int rNumber = random.nextInt(3);
				switch (rNumber) {
				case 0:
					bg.setBackgroundResource(R.drawable.welcome);
					break;
				case 1:
					bg.setBackgroundResource(R.drawable.welcome2);
					break;
				case 2:
					bg.setBackgroundResource(R.drawable.welcome3);
					break;
				}

				handler.sendEmptyMessageDelayed(0, 1500);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(0);
	}

	private void initData() {
		list = new ArrayList<ImageView>();
		ImageView image1 = new ImageView(getApplicationContext());
		image1.setBackgroundResource(R.drawable.guide1);
		ImageView image2 = new ImageView(getApplicationContext());
		image2.setBackgroundResource(R.drawable.guide2);
		ImageView image3 = new ImageView(getApplicationContext());
		image3.setBackgroundResource(R.drawable.guide3);
		list.add(image1);
		list.add(image2);
		list.add(image3);
		view_pager.setAdapter(new MyPagerAdapter());
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Only the last page shows the button. Its listener is reattached each time that
				// page is selected, and moving to another page hides the button again.
				if (position == list.size() - 1) {
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(WelcomeActivity.this, RegisterActivity_.class);
							intent.putExtra("fromSuperType", "0");
							startActivity(intent);
							finish();
						}
					});
				} else {
					button.setVisibility(View.GONE);
				}
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * The pages are the ImageViews themselves, so instantiateItem returns the view as its key and
	 * isViewFromObject is an identity check.
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(list.get(position));
			return list.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
	
	
	/**
	 * The JSON holds the app type, version name and device id, and it is sent with a null
	 * listener, so the response is ignored. If a put throws, the request still goes out with the
	 * fields added before it.
	 */
	private void statisticsMessage() {
		JSONObject json = new JSONObject();
		try {
			json.put("apptype", "1");
			json.put("version", getVersionName());
			json.put("deviceid", SystemUtils.getIMEI());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtils.jsonObject("http://203.0.113.10/appuseinitlog/addAppuseinitlog", json, null);
	}
	/**
	 * Returns an empty string when the package lookup fails.
	 */
	private String getVersionName() {
		//获取packageManager的实例
		PackageManager packageManager = getPackageManager();
		//getPackageName()是你当前类的包名，0代表是获取版本信息
		String versionName="";
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * MONTH is compared with a Calendar constant rather than a literal because Calendar.MONTH is
	 * zero-based. The window is tied to one fixed year, so in any other year this returns false
	 * and the random backgrounds are used.
	 */
	private boolean isSpringFestival() {
		Calendar c = Calendar.getInstance();
		int date = c.get(Calendar.DATE);
		int month = c.get(Calendar.MONTH);
		int year = c.get(Calendar.YEAR);
		if (month == Calendar.FEBRUARY && date >= 7 && date <= 22 && year == 2016) {
			return true;
		}
		return false;
	}
}
