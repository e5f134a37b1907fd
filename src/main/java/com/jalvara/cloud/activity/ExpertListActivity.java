/*
 * Shows a paged list of experts for one profession and lets the user narrow it by keyword, sort
 * order, and multi-select industry and region filters held in a right-hand sliding menu. Every
 * list request goes through the five-argument loadData, which first stores its filter arguments in
 * fields so later page loads reuse them, then posts a JSON body and appends the returned items to
 * mDatas. Pull-up loads the next page, while the sort tabs, search and the menu's complete action
 * reload from page 0. The filter grids are filled once from a separate region-and-industry
 * request, and the selection flags on their SelectBean items are the state the menu buttons read
 * and reset.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.ExpertListAdapter;
import com.jalvara.cloud.adapter.SelectAdapter;
import com.jalvara.cloud.bean.ExpertListBean;
import com.jalvara.cloud.bean.RegionAndIndustryBean;
import com.jalvara.cloud.bean.SelectBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_expert_list_left)
public class ExpertListActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "ExpertListActivity";

	/**
	 * Intent extra key for the profession id, which init reads once and every list request sends
	 * as professionid.
	 */
	protected static final String ID = "id";

	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	@ViewById(R.id.et_select)
	EditText etSelect;
	/**
	 * 默认 1：最热 2：评价 3：最新
	 */
	public static final String ORDER_DEFAULT = "";
	/**
	 * 默认 1：最热 2：评价 3：最新
	 */
	public static final String ORDER_ZUIRE = "1";
	/**
	 * 默认 1：最热 2：评价 3：最新
	 */
	public static final String ORDER_PINGJIA = "2";
	/**
	 * 默认 1：最热 2：评价 3：最新
	 */
	public static final String ORDER_ZUIXIN = "3";

	/**
	 * Items per page; the request's startIndex is page * PAGE_SIZE, so page 2 starts at index 40.
	 */
	public static final int PAGE_SIZE = 20;

	@ViewById(R.id.title_name)
	TextView title_name;

	@ViewById(R.id.zonghe)
	TextView zonghe;
	@ViewById(R.id.zuire)
	TextView zuire;
	@ViewById(R.id.zuixin)
	TextView zuixin;
	@ViewById(R.id.pingjia)
	TextView pingjia;

	private SlidingMenu menu;
	private SelectAdapter placeAdapter;
	private GridView tagGv;
	private GridView placeGv;
	private SelectAdapter tagAdapter;

	private TextView chongzhi;
	private TextView complete;
	private ImageView arrow;
	private String id;

	/**
	 * First VISIBLE_PLACE_NUMBER regions, shown while the region grid is collapsed; filled only
	 * when more regions than that arrive.
	 */
	private List<SelectBean> visiblePlaceData = new ArrayList<SelectBean>();
	/**
	 * Every region from the server, including those hidden while the grid is collapsed; complete
	 * reads selections from this list and chongzhi resets them here.
	 */
	private List<SelectBean> allPlaceData;
	/**
	 * True while the region grid shows allPlaceData rather than visiblePlaceData; only arrow flips
	 * it.
	 */
	private boolean visibleAll = false;
	/**
	 * 地区
	 */
	private String addressid;
	/**
	 * 行业
	 */
	private String industryid;
	private ExpertListAdapter adapter;
	/**
	 * Zero-based index of the next page to request; a refreshing load resets it to 0, and it is
	 * incremented only after a successful response, so a failed request leaves the same page to be
	 * fetched again.
	 */
	private int page = 0;
	private String order = ORDER_DEFAULT;
	/**
	 * Backing list shared with ExpertListAdapter; item click positions index straight into it.
	 */
	private List<ExpertListBean.Item> mDatas = new ArrayList<ExpertListBean.Item>();
	private String keyword;

	/**
	 * With this many regions or fewer, the arrow is hidden and the whole list is shown.
	 */
	public static final int VISIBLE_PLACE_NUMBER = 6;

	/**
	 * Runs once the injected views are bound. initRightMenu must come before initEvent, because
	 * initEvent registers listeners on the menu's views. Only pull-up loading is enabled on the
	 * list.
	 */
	@AfterViews
	void init() {
		this.id = getIntent().getStringExtra(ID);
		initData();
		initRightMenu();
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setPullLoadEnabled(true);
		ptrlv.setScrollLoadEnabled(false);
		initEvent();
	}

	/**
	 * Attaches a right-side sliding menu over the activity content and looks up its filter grids
	 * and buttons; these fields stay null until this runs.
	 */
	private void initRightMenu() {
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu_right);
		tagGv = (GridView) menu.getMenu().findViewById(R.id.tag_gv);
		placeGv = (GridView) menu.getMenu().findViewById(R.id.place_gv);
		chongzhi = (TextView) menu.getMenu().findViewById(R.id.chongzhi);
		complete = (TextView) menu.getMenu().findViewById(R.id.complete);
		arrow = (ImageView) menu.getMenu().findViewById(R.id.arrow);
	}

	private void initEvent() {
		chongzhi.setOnClickListener(this);
		complete.setOnClickListener(this);
		arrow.setOnClickListener(this);
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Keeps the stored filters and keyword; page was already advanced by the previous
				// successful load, so this fetches the following page.
				loadData(false, order);
			}

		});

		ptrlv.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ExpertIntroduceActivity.runAction(ExpertListActivity.this,
								mDatas.get(position).id);
					}
				});

		tagGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each tap toggles one item independently, so several industries can be selected
				// at once; complete later joins all selected ids.
				SelectBean item = (SelectBean) tagAdapter.getItem(position);
				if (item.isSelected) {
					item.isSelected = false;
				} else {
					item.isSelected = true;
				}
				tagAdapter.notifyDataSetChanged();
			}
		});

		placeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from whichever list placeAdapter currently wraps, but both lists
				// hold the same SelectBean objects, so the flag is also set in allPlaceData.
				SelectBean item = (SelectBean) placeAdapter.getItem(position);
				if (item.isSelected) {
					item.isSelected = false;
				} else {
					item.isSelected = true;
				}
				placeAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Starts the first list page and the filter-options request; the two run independently of each
	 * other.
	 */
	private void initData() {
		loadData(false);
		loadRegionIndustry();
	}

	/**
	 * Reloads with the stored region, industry and order, but an empty keyword.
	 */
	private void loadData(boolean isRefresh) {
		loadData(isRefresh, addressid, industryid, order, "");
	}

	/**
	 * Keeps the stored filters and keyword and changes only the order; the sort tabs and pull-up
	 * paging use this.
	 */
	private void loadData(boolean isRefresh, String order) {
		loadData(isRefresh, addressid, industryid, order, keyword);
	}

	private void loadData(final boolean isRefresh, String addressid,
			String industryid, String order, String keyword) {
		// The arguments are stored first, so later paging calls that pass the stored fields back
		// in keep the same filters.
		this.addressid = addressid;
		this.industryid = industryid;
		this.order = order;
		this.keyword = keyword;
		// A refresh restarts from page 0, but old items are cleared only when the response
		// succeeds, so a failed refresh leaves the previous list on screen.
		if (isRefresh) {
			this.page = 0;
		}
		String url = "http://203.0.113.10/proType/getProUserWithCondation";

		JSONObject json = new JSONObject();
		try {
			json.put("order", order);
			json.put("addressid", addressid);
			json.put("industryid", industryid);
			json.put("professionid", this.id);
			json.put("keyword", keyword);
			// startIndex and pageSize are sent as strings and currentPage as a number; for page 1
			// this sends startIndex "20", currentPage 1 and pageSize "20".
			json.put("startIndex", page * PAGE_SIZE + "");
			json.put("currentPage", page);
			json.put("pageSize", PAGE_SIZE + "");
			json.put("country", RegionUtils.getRegionCode(this));// 国家编码
			int type = LanguageUtils.isChinese(this) ? 0 : 1;// 0:中文;1:英文
			json.put("type", type + "");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest request = new JsonObjectRequest(url, json, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				ExpertListBean bean = GsonUtil.fromjson(response.toString(),
						ExpertListBean.class);
				// On any other result, nothing is appended, page does not advance, and the result
				// is passed to the application's main-thread handler.
				if ("000000".equals(bean.result)) {// 成功
					if (isRefresh) {
						mDatas.clear();
					}
					mDatas.addAll(bean.content);
					// The adapter is created on the first successful load and then reused, since
					// it already holds mDatas.
					if (adapter == null) {
						adapter = new ExpertListAdapter(mDatas);
						ptrlv.getRefreshableView().setAdapter(adapter);
					}
					adapter.notifyDataSetChanged();
					// Advancing here, rather than when the request is sent, keeps page equal to
					// the number of pages actually received since the last refresh.
					page++;
				} else {// 失败
					BaseApplication.sendResultToMainThreadHandler(bean.result);
				}
				// Runs on both the success and failure branches, and the error listener does the
				// same, so the pull indicator always stops.
				closePullUpAndDown();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, error.toString());
				closePullUpAndDown();
			}
		});
		BaseApplication.getQueue().add(request);
	}

	/**
	 * Fills both filter grids. tagAdapter, placeAdapter and allPlaceData stay null until this
	 * succeeds; chongzhi and complete skip them until then.
	 */
	private void loadRegionIndustry() {
		int type = LanguageUtils.isChinese(this) ? 0 : 1;// 类型区分表,0:中文;1:英文
		String url = "http://203.0.113.10/"
				+ "region/getRegionAndIndustry?country="
				+ RegionUtils.getRegionCode(this) + "&type=" + type;
		// Region code and language go in the query string rather than a request body.
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				RegionAndIndustryBean json = GsonUtil.fromjson(
						response.toString(), RegionAndIndustryBean.class);
				if ("000000".equalsIgnoreCase(json.result)) {// 成功
					// The extra empty string only selects the IndustryItem overload of
					// convertSelectBean; its value is not read.
					tagAdapter = new SelectAdapter(convertSelectBean(
							json.industry, ""));
					tagGv.setAdapter(tagAdapter);
					allPlaceData = convertSelectBean(json.region);
					// For example, with 9 regions the grid shows the first 6 and the arrow expands
					// it to all 9; with 6 or fewer, the whole list is shown and the arrow is
					// hidden.
					if (allPlaceData.size() <= VISIBLE_PLACE_NUMBER) {
						arrow.setVisibility(View.GONE);
						placeAdapter = new SelectAdapter(allPlaceData);
						placeGv.setAdapter(placeAdapter);
					} else {
						// 只显示前几个地区，其余由箭头展开
						for (int i = 0; i < VISIBLE_PLACE_NUMBER; i++) {
							visiblePlaceData.add(allPlaceData.get(i));
						}
						placeAdapter = new SelectAdapter(visiblePlaceData);
						placeGv.setAdapter(placeAdapter);
					}
				} else {// 失败
					BaseApplication.sendResultToMainThreadHandler(json.result);
				}
			}

		});
	}

	private void closePullUpAndDown() {
		ptrlv.onPullUpRefreshComplete();
		ptrlv.onPullDownRefreshComplete();
	}

	/**
	 * The id becomes professionid in every list request the new screen sends.
	 */
	public static void runAction(Context context, String id) {
		Intent intent = new Intent(context, ExpertListActivity_.class);
		intent.putExtra(ID, id);
		context.startActivity(intent);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.select)
	void select() {
		// An empty search box is rejected with a toast instead of triggering a reload.
		String keyword = etSelect.getEditableText().toString();
		if (TextUtils.isEmpty(keyword)) {
			Toast.makeText(this, R.string.select_not_empty, Toast.LENGTH_SHORT)
					.show();
		} else {
			loadData(true, addressid, industryid, order, keyword);
		}
	}

	@Click(R.id.iv_select)
	void ivSelect() {
		menu.toggle();
	}

	@Click(R.id.tv_select)
	void tvSelect() {
		menu.toggle();
	}

	/**
	 * Clears the highlight from all four sort tabs, so only the tab coloured afterwards stands
	 * out.
	 */
	private void resetTextColor() {
		zonghe.setTextColor(Color.BLACK);
		zuire.setTextColor(Color.BLACK);
		zuixin.setTextColor(Color.BLACK);
		pingjia.setTextColor(Color.BLACK);
	}

	/**
	 * Each sort tab reloads from page 0, keeping the stored filters and keyword.
	 */
	@Click(R.id.zonghe)
	void zonghe() {
		resetTextColor();
		zonghe.setTextColor(getResources().getColor(R.color.green));
		loadData(true, ORDER_DEFAULT);
	}

	@Click(R.id.zuire)
	void zuire() {
		resetTextColor();
		zuire.setTextColor(getResources().getColor(R.color.green));
		loadData(true, ORDER_ZUIRE);
	}

	@Click(R.id.zuixin)
	void zuixin() {
		resetTextColor();
		zuixin.setTextColor(getResources().getColor(R.color.green));
		loadData(true, ORDER_ZUIXIN);
	}

	@Click(R.id.pingjia)
	void pingjia() {
		resetTextColor();
		pingjia.setTextColor(getResources().getColor(R.color.green));
		loadData(true, ORDER_PINGJIA);
	}

	/**
	 * Maps each region's province name and id to an unselected SelectBean, keeping server order.
	 */
	private List<SelectBean> convertSelectBean(
			List<RegionAndIndustryBean.RegionItem> datas) {
		List<SelectBean> data = new ArrayList<SelectBean>();
		for (RegionAndIndustryBean.RegionItem region : datas) {
			SelectBean bean = new SelectBean();
			bean.isSelected = false;
			bean.name = region.province;
			bean.id = region.id;
			data.add(bean);
		}
		return data;
	}

	private List<SelectBean> convertSelectBean(
			List<RegionAndIndustryBean.IndustryItem> datas, String wuyong) {
		List<SelectBean> data = new ArrayList<SelectBean>();
		for (RegionAndIndustryBean.IndustryItem industry : datas) {
			SelectBean bean = new SelectBean();
			bean.isSelected = false;
			bean.name = industry.name;
			bean.id = industry.id;
			data.add(bean);
		}
		return data;
	}

	@Override
	public void onClick(View v) {
		// Handles clicks from the three menu views registered in initEvent and ignores any other
		// id.
		switch (v.getId()) {
		case R.id.chongzhi:
			chongzhi();
			break;
		case R.id.complete:
			complete();
			break;
		case R.id.arrow:
			arrow();
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the stored filters, the keyword and every selection flag, but starts no request; the
	 * list keeps its items until complete or another load runs.
	 */
	private void chongzhi() {
		addressid = "";
		industryid = "";
		keyword = "";
		etSelect.setText("");
		if (tagAdapter == null) {
			return;
		}
		chongzhiSelectBean(tagAdapter.getData());
		// 所有地区，包括收起后看不到的
		chongzhiSelectBean(allPlaceData);
		tagAdapter.notifyDataSetChanged();
		placeAdapter.notifyDataSetChanged();
	}

	private void chongzhiSelectBean(List<SelectBean> data) {
		for (SelectBean bean : data) {
			bean.isSelected = false;
		}
	}

	/**
	 * Reads selections from the grids rather than the stored fields, closes the menu, and reloads
	 * from page 0 with the current search text and order.
	 */
	private void complete() {
		String industryId = tagAdapter == null ? "" : getSelected(tagAdapter.getData());
		// 所有地区，包括收起后看不到的
		String addressId = allPlaceData == null ? "" : getSelected(allPlaceData);
		menu.toggle();
		String keyword = etSelect.getEditableText().toString();
		loadData(true, addressId, industryId, order, keyword);
	}

	/**
	 * Joins the selected ids with commas and drops the trailing comma; with ids 3 and 7 selected
	 * it returns "3,7", and with none selected it returns an empty string.
	 */
	private String getSelected(List<SelectBean> data) {
		String result = "";
		for (SelectBean bean : data) {
			if (bean.isSelected == true) {
				result += (bean.id + ",");

			}
		}
		if (!TextUtils.isEmpty(result)) {
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}

	/**
	 * Swaps the region grid between the collapsed and full lists by installing a new adapter;
	 * because both lists share the same SelectBean objects, selections carry over.
	 */
	private void arrow() {
		if (visibleAll) {
			placeAdapter = new SelectAdapter(visiblePlaceData);
			visibleAll = false;
			arrow.setImageResource(R.drawable.arrow_down);
		} else {
			placeAdapter = new SelectAdapter(allPlaceData);
			visibleAll = true;
			arrow.setImageResource(R.drawable.arrow_up);
		}
		placeGv.setAdapter(placeAdapter);
	}

}
