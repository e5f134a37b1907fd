/*
 * Builds the home page: an auto-rotating advert banner, a six-icon grid with unread badges, and a
 * header with scan, search and system-message buttons. initView wires the views, then creates the
 * Handler, the banner and the grid, in that order, before computing badge counts. The banner first
 * shows adverts cached in SPUtil under the request URL, then refreshes from the network and
 * re-caches only when the response text differs. The Handler posts SCROLL_WHAT to itself every
 * SCROLLDURATION milliseconds to advance the banner, and isPauseScroll together with startScroll
 * and stopScroll controls that loop.
 */
package com.jalvara.cloud.pager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BiFengGangActivity_;
import com.jalvara.cloud.activity.CangJingGeActivity_;
import com.jalvara.cloud.activity.FengXiangTaiActivity_;
import com.jalvara.cloud.activity.FengYuXuanActivity_;
import com.jalvara.cloud.activity.MingShiYuanActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.activity.SearchActivity_;
import com.jalvara.cloud.activity.SystemMessageActivity_;
import com.jalvara.cloud.activity.TongDaoGuanActivity_;
import com.jalvara.cloud.bean.MainAdvert;
import com.jalvara.cloud.bean.SystemMessage;
import com.jalvara.cloud.bean.SystemMessageRecord;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.VolleyUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tcp.qr_codescan.MipcaActivityCapture;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPager extends BasePager implements View.OnClickListener{

	
	private GridView gv;
	private int[] images;
	private ViewPager vp;
	private static final String TAG = "MainPager";
	private ImageView saoyisao;
	private ImageView message;
	private TextView select;
	/**
	 * Unread counts indexed by grid position; only slots 0 to 2 are ever filled, so the other
	 * icons never show a badge.
	 */
	private int[] msgCount;
	private GridViewAdapter adapter;
	private TextView messageCount;
	/**
	 * Shared by the banner adapter, scrollOnce and both advert loaders; the network loader clears
	 * and refills this same list, so the adapter sees new data after notifyDataSetChanged.
	 */
	private List<MainAdvert> advertDatas;
	private ViewPagerAdapter viewPagerAdapter;

	public final static int SCROLL_WHAT = 1;
	public final static long SCROLLDURATION = 3000;
	/**
	 * Page count reported by the banner adapter; pages map onto adverts by position modulo the
	 * advert count, so a small list can be swiped in either direction for a long time.
	 */
	public final static int VIEWPAGER_MAX = 200;
	private Handler mHandler;
	/**
	 * Set by stopScroll; checked when a queued tick arrives, so a tick that is already queued does
	 * nothing and the loop ends.
	 */
	private boolean isPauseScroll;
	public MainPager(Context context) {
		super(context);
	}

	private void initHandler() {
		// Each SCROLL_WHAT tick advances the banner and queues the next tick, so one posted
		// message keeps the loop running until it is paused or its messages are removed.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case SCROLL_WHAT:
					if (!isPauseScroll) {
						scrollOnce();
						mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, SCROLLDURATION);
					}

					break;
				default:
					break;
				}
			}
		};
	}
	@Override
	public View initView() {
		View view=View.inflate(context, R.layout.pager_main, null);
		gv = (GridView) view.findViewById(R.id.gv);
		saoyisao = (ImageView) view.findViewById(R.id.saoyisao);
		message = (ImageView) view.findViewById(R.id.message);
		select = (TextView) view.findViewById(R.id.select);
		messageCount = (TextView) view.findViewById(R.id.message_count);
		vp=(ViewPager) view.findViewById(R.id.vp);
		// The banner is sized to the screen width with a 9:5 ratio, for example a width of 1080
		// gives a height of 1080*5/9 = 600.
		WindowManager wm=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width=wm.getDefaultDisplay().getWidth();
		int height=width*5/9;
		ViewGroup.LayoutParams lp=vp.getLayoutParams();
		lp.width=width;
		lp.height=height;
		vp.setLayoutParams(lp);
		saoyisao.setOnClickListener(this);
		message.setOnClickListener(this);
		select.setOnClickListener(this);

		// The Handler must exist before initViewPager, which may post the first tick; initGridView
		// must run before updateMessageCount, because it creates msgCount and adapter.
		initHandler();
		initViewPager();
		
		initGridView();
		updateMessageCount();
		
		return view;
	}

	private void initViewPager() {
		advertDatas = new ArrayList<MainAdvert>();
		
		String url = "http://203.0.113.1/advert/appAdvertList?country="+RegionUtils.getRegionCode(context);
		// The cached response is stored under the request URL itself, so a different region code
		// reads and writes a separate entry.
		String data = SPUtil.getStringData(context, url, "");
		
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject object = new JSONObject(data);
				JSONArray jsonArray = object.getJSONArray("content");
				
				// An empty cached list returns from the method here, which also skips the
				// loadAdvertData call at the end.
				if (jsonArray.length() == 0) {
					return;
				}
				
				 for (int i = 0; i < jsonArray.length(); i++) {
					String advertJson = jsonArray.getString(i);
					MainAdvert advert = GsonUtil.fromjson(advertJson,
							MainAdvert.class);
					advertDatas.add(advert);
				}
				
				 viewPagerAdapter = new ViewPagerAdapter();
				vp.setAdapter(viewPagerAdapter);
				// Starts near the middle on a page that maps to the first advert: with 3 adverts,
				// 100 % 3 = 1, so position is 99 and 99 % 3 = 0.
				int position = VIEWPAGER_MAX / 2 - VIEWPAGER_MAX / 2
						% advertDatas.size();
				vp.setCurrentItem(position);
				mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, SCROLLDURATION);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		loadAdvertData();
	}

	/**
	 * 获取ViewPager内容
	 */
	private void loadAdvertData() {
		// Uses the same URL as initViewPager so both read and write the same cache entry.
		final String url = "http://203.0.113.1/advert/appAdvertList?country="+RegionUtils.getRegionCode(context);
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				String data = SPUtil.getStringData(context, url, "");
				// A response identical to the cached text is ignored, since the banner already
				// shows that data.
				if (!data.equals(response.toString())) {
					try {
						String result = response.getString("result");

						// Only this result code is handled; any other result leaves the banner and
						// the cache unchanged.
						if ("000000".equals(result)) {

							JSONArray jsonArray = response
									.getJSONArray("content");
							// An empty list returns before clearing, so the adverts already shown
							// are kept.
							if (jsonArray.length() == 0) {
								return;
							}
							
							advertDatas.clear();

							for (int i = 0; i < jsonArray.length(); i++) {
								String advertJson = jsonArray.getString(i);
								MainAdvert advert = GsonUtil.fromjson(advertJson,
										MainAdvert.class);
								advertDatas.add(advert);
							}

							// With no cache the adapter is created here for the first time;
							// otherwise the existing adapter is only told that the list changed.
							if (viewPagerAdapter == null) {
								viewPagerAdapter = new ViewPagerAdapter();
								vp.setAdapter(viewPagerAdapter);
								int position = VIEWPAGER_MAX / 2 - VIEWPAGER_MAX / 2
										% advertDatas.size();
								vp.setCurrentItem(position);
								// Removing queued ticks first keeps a single scroll loop running
								// when a tick is already pending.
								mHandler.removeMessages(SCROLL_WHAT);
								mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, SCROLLDURATION);
							} else {
								viewPagerAdapter.notifyDataSetChanged();
							}
							
							// The cache is written only after a successful parse, so a failed
							// response never replaces good cached data.
							SPUtil.setStringData(context, url, response.toString());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * ViewPager轮播逻辑
	 */
	private void scrollOnce() {
		// No child pages means no adapter has been set yet, so there is nothing to scroll.
		int childCount = vp.getChildCount();
		if (childCount != 0) {
			int currentItem = vp.getCurrentItem();
			// Near either end the position jumps back to the middle while keeping the same advert:
			// with 3 adverts, item 181 becomes 99 + 181 % 3 = 100, then moves to 101, the advert
			// that would have followed 181.
			if ((currentItem > (VIEWPAGER_MAX * 9 / 10) || currentItem < (VIEWPAGER_MAX / 10)) && advertDatas != null) {
				currentItem = VIEWPAGER_MAX / 2 - VIEWPAGER_MAX / 2
						% advertDatas.size() + (currentItem % advertDatas.size());
			}
			vp.setCurrentItem(currentItem+1);
		}
	}
	/**
	 * 开始轮播
	 */
	public void startScroll() {
		// Resumes the loop; pending ticks are removed first so that repeated calls do not stack
		// several loops.
		isPauseScroll = false;
		mHandler.removeMessages(SCROLL_WHAT);
		mHandler.sendEmptyMessageDelayed(SCROLL_WHAT, SCROLLDURATION);
	}
	
	/**
	 * 停止轮播
	 */
	public void stopScroll() {
		isPauseScroll = true;
		mHandler.removeMessages(SCROLL_WHAT);
	}

	
	/**
	 * 更新消息提示数量
	 * @param updateSysMsg 是否更新系统消息
	 */
	public void updateMessageCount(boolean updateSysMsg) {
		// When updateSysMsg is set, the system-message badge is refreshed asynchronously by
		// loadSystemMessage; the grid counts below are updated at once.
		if (updateSysMsg) {
			int newMessageCount = BaseApplication.getNewMessageCount(BaseApplication.SYSMSG);
			loadSystemMessage(newMessageCount);
		}
		
		String lastlogintime = SPUtil.getStringData(context, "lastlogintime", "");
		// When the stored lastlogintime equals "0", one is added to the first icon's count.
		if (lastlogintime.equals("0")) {
			msgCount[0] = (BaseApplication.getNewMessageCount() + 1);
		}else {
			msgCount[0] = (BaseApplication.getNewMessageCount());
		}
		msgCount[1] = (BaseApplication.getNewMessageCount(BaseApplication.MSY));
		msgCount[2] = (BaseApplication.getNewMessageCount(BaseApplication.BFG));
		adapter.notifyDataSetChanged();
	}
	
	public void updateMessageCount() {
		updateMessageCount(true);
	}
	
	@Override
	public void initData() {
		startScroll();
		// Restarts the scroll loop and moves the banner back to its first page.
		vp.setCurrentItem(0);
	}
	/* Viewpager的适配器 */
	private class ViewPagerAdapter extends PagerAdapter{

		/**
		 * Returns the fixed page count, not the number of adverts; instantiateItem maps every page
		 * onto the list by modulo.
		 */
		public int getCount() {
			return VIEWPAGER_MAX;
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = new ImageView(context);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			// Page position modulo the list size picks the advert, for example page 101 with 3
			// adverts shows advert 2.
			ImageUtils.load(view, advertDatas.get(position % advertDatas.size()).getPictitle(), R.drawable.home_pg_bg, R.drawable.home_pg_bg);
			container.addView(view);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					// The click reads the same modulo index at click time, so after a refresh it
					// opens the advert now at that index.
					intent.putExtra("url", advertDatas.get(position % advertDatas.size()).getUrl());
					intent.putExtra("cache", false);
					context.startActivity(intent);
					
				}
			});
			return view;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	private void initGridView() {
		images = new int[] {
				R.drawable.tongdaoguan,
				R.drawable.mingshiyuan,
				R.drawable.bifenggang,
				R.drawable.cangjingge,
				R.drawable.fengyuxuan,
				R.drawable.fengxiangtai};
		
		// Six slots, one per grid icon; only the first three have counters.
		msgCount = new int[]{0,0,0,0,0,0};
		msgCount[0]= BaseApplication.getNewMessageCount();
		msgCount[1]= BaseApplication.getNewMessageCount(BaseApplication.MSY);
		msgCount[2]= BaseApplication.getNewMessageCount(BaseApplication.BFG);
		
		adapter = new GridViewAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// For user identity "2" the first four icons only show a hint toast; the last two
				// stay open.
				if ("2".equals(Global.getUserIdentity()) && (position == 0 || position == 1 || position == 2 || position == 3)) {
					BaseApplication.showToast(R.string.hint_tourist);
					return;
				}
				
				Intent intent = null;
				switch (position) {
				case 0:
					intent = new Intent(context, TongDaoGuanActivity_.class);
					break;
				case 1:
					intent = new Intent(context, MingShiYuanActivity_.class);
					break;
				case 2:
					intent = new Intent(context, BiFengGangActivity_.class);
					break;
				case 3:
					intent = new Intent(context, CangJingGeActivity_.class);
					break;
				case 4:
					intent = new Intent(context, FengYuXuanActivity_.class);
				
					break;
				case 5:
					intent = new Intent(context, FengXiangTaiActivity_.class);
					break;

				default:
					break;
				}
				
				if (intent != null) {
					context.startActivity(intent);
				}
			}
		});

	}
	class GridViewAdapter extends BaseAdapter{

		public int getCount() {
			return images.length;
		}

		public Object getItem(int position) {
			return images[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = View.inflate(context, R.layout.item_gridview, null);
			ImageView image=(ImageView) inflate.findViewById(R.id.home_pager_image);
			TextView message_count = (TextView) inflate.findViewById(R.id.message_count);

			image.setImageResource(images[position]);
			// Badges cap their text at "99+", for example 150 shows "99+" and 7 shows "7"; zero or
			// less hides the badge.
			int count = position > msgCount.length ? 0 : msgCount[position];
			if (count > 0) {
				if (count > 99) {
					message_count.setText("99+");
				}else{
					message_count.setText(count + "");
				}
				message_count.setVisibility(View.VISIBLE);
			}else {
				message_count.setText("0");
				message_count.setVisibility(View.GONE);
			}
			
			return inflate;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saoyisao:
			// Scan and search show the tourist hint for identity "2"; the message button is always
			// open.
			if ("2".equals(Global.getUserIdentity())) {
				BaseApplication.showTouristHint();
				return;
			}
			enterQRCode();
			break;
		case R.id.select:
			if ("2".equals(Global.getUserIdentity())) {
				BaseApplication.showTouristHint();
				return;
			}
			Intent intent = new Intent(context, SearchActivity_.class);
			intent.putExtra("page", "main");
			context.startActivity(intent);
			break;
		case R.id.message:
			Intent intent2 = new Intent(context, SystemMessageActivity_.class);
			context.startActivity(intent2);
			break;
		}
	}
	/**
	 * 进入扫一扫
	 */
	private void enterQRCode() {
		Intent intent = new Intent();
		intent.setClass(context, MipcaActivityCapture.class);
		// FLAG_ACTIVITY_CLEAR_TOP makes an existing scan screen in the task come to the top
		// instead of stacking another one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}
	
	/**
	 * 载入系统消息
	 * @param msgCount
	 */
	private void loadSystemMessage(final int msgCount) {
		// Counts the messages on the first page of the list that have no local record yet and adds
		// them to the count passed in.
		String url = "http://203.0.113.1/advert/getMessageList?page=1";
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				try {
					String result = response.getString("result");

					if ("000000".equals(result)) {

						DbUtils dbUtils = DbUtils.create(context);
						try {
							JSONArray jsonArray = response
									.getJSONArray("content");
							int tempCount = jsonArray.length();
							for (int i = 0; i < jsonArray.length(); i++) {
								String messageJson = jsonArray.getString(i);
								SystemMessage message = GsonUtil.fromjson(
										messageJson, SystemMessage.class);

								// A message counts as seen when a record exists whose
								// systemMessageId is the user id joined with the message id, so
								// records are kept per user.
								SystemMessageRecord messageRecord = dbUtils
										.findFirst(Selector.from(
												SystemMessageRecord.class)
												.where("systemMessageId","=",Global.getId() + message.getId()));

								if (messageRecord != null) {
									tempCount --;
								}
							}
							// For example, 10 messages of which 4 have records gives 6, and with a
							// passed count of 2 the badge shows 8.
							setSystemMessageCount(msgCount + tempCount);
						} catch (DbException e) {
							e.printStackTrace();
						}
						
					}else {
						// On a different result code or a parse error, only the passed count is
						// shown.
						setSystemMessageCount(msgCount);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					setSystemMessageCount(msgCount);
				}
			}
		});
	}
	
	private void setSystemMessageCount(int msgCount){
		// Same capping as the grid badges: above 99 shows "99+", and zero or less hides the badge.
		if (msgCount > 0) {
			if (msgCount > 99) {
				messageCount.setText("99+");
			}else {
				messageCount.setText(msgCount + "");
			}
			messageCount.setVisibility(View.VISIBLE);
		}else {
			messageCount.setVisibility(View.GONE);
		}
	}
}
