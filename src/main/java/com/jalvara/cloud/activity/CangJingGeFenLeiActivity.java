/*
 * Shows a two-level category grid: top-level categories with their children in one grid, and,
 * after a tap on a child whose state is "2", a second grid listing that child's own children. The
 * field type records which level is shown and decides whether a tap indexes mDatas or
 * childrenDatas. The back button returns from the second level to the first before finishing.
 * EMPTY padding cells are inserted after each heading and after an odd number of children, and
 * they ignore taps. Any other tap opens NewUpdateActivity with the item's id and its name in the
 * current language.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.CangJingGeChildrenFenLeiBean;
import com.jalvara.cloud.bean.CangJingGeFenLeiBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.RegionUtils;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_cangjingge_fenlei)
public class CangJingGeFenLeiActivity extends Activity {
	protected static final String TAG = "CangJingGeFenLeiActivity";
	@ViewById(R.id.title_name)
	TextView titleName;
	@ViewById(R.id.gv)
	GridView gv;
	//父分类类型
	private int type = 0;
	//父分类
	private CangJingGeFenLeiAdapter adapter;
	//父分类适配器内的数据
	private List<GVItem> mDatas = new ArrayList<CangJingGeFenLeiActivity.GVItem>();
	//子分类
	private CangJingGeFenLeiAdapter childAdapter;
	//子分类适配器内的数据
	private List<GVItem> childrenDatas = new ArrayList<CangJingGeFenLeiActivity.GVItem>();
	//判断语言
	private boolean isZh = false;
	
	@AfterViews
	void init(){//在onCreate后执行
		titleName.setText(UIUtils.getString(R.string.fenlei));
		//是否是中文
		isZh = isZh();
		// isZh is set before any data arrives because getView reads it whenever a cell is drawn.
		initData();
		initEvent();
	}
	
	private void initEvent(){
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GVItem item;
				// type must match the adapter currently on gv; the drill-down branch and back()
				// change both together.
				if(type==0){
					item = mDatas.get(position);
				}else{
					item =childrenDatas.get(position);
				}
				if(GVItem.EMPTY != item.viewState){
					// Top-level items in mDatas keep the default viewState 0 (TITLE), so they fail
					// this test and go to the else branch. The same holds for the heading in the
					// second grid.
					if(GVItem.CHILDREN == item.viewState && "2".equals(item.state)){//如果是父分类
						//换一个新集合，前一个分类晚到的子分类不会加进来
						childrenDatas = new ArrayList<GVItem>();
						//修改类型
						type = 1;
						//将标题放置在集合内
						GVItem childItem = new GVItem(item);
						// The copy becomes the heading of the second grid, leaving the original
						// item in mDatas unchanged.
						childItem.viewState = GVItem.TITLE;
						childrenDatas.add(childItem);
						//添加空Item,供布局使用
						addEmptyToDatas(childrenDatas);
						//添加适配器
						childAdapter= new CangJingGeFenLeiAdapter(childrenDatas);
						gv.setAdapter(childAdapter);	
						//获取儿子分类
						loadChildData(item.id);	
					}else{//如果是儿子分类
						if(isZh){//根据语言
							// The name that is passed follows the same language choice as the grid
							// text.
							NewUpdateActivity.runAction(CangJingGeFenLeiActivity.this,item.id,item.name);
						}else{
							NewUpdateActivity.runAction(CangJingGeFenLeiActivity.this,item.id,item.name_en);
						}
					}
				}
			}
		});
	}

	private void initData() {
		loadData();
	}
	
	//获取数据
	private void loadData(){
		JSONObject json = new JSONObject();
		try {
			// Asks for level-1 categories and sends the user, device and region identifiers.
			json.put("level","1");
			json.put("userid",Global.getId());
			json.put("deviceid",SystemUtils.getIMEI());
			json.put("usercode",Global.getUsername());
			json.put("usertype","1");
			json.put("country",RegionUtils.getRegionCode(this));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		VolleyUtils.jsonObject("http://203.0.113.10/dataType/getTypeListFT", json, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				CangJingGeFenLeiBean json = GsonUtil.fromjson(response.toString(),CangJingGeFenLeiBean.class);
				// Any other result is passed to BaseApplication.sendResultToMainThreadHandler and
				// the grid stays empty.
				if("000000".equals(json.result)){
					for (CangJingGeFenLeiBean.Bean bean:json.content) {
						// The parent keeps viewState 0, so it is drawn with the title layout.
						GVItem parent = new GVItem();
						parent.id = bean.parent.id;
						parent.name = bean.parent.name;
						parent.name_en = bean.parent.name_en;
						mDatas.add(parent);
						//添加空view，供abgridview使用
						addEmptyToDatas(mDatas);
						// index counts children so that every group ends with an even number of
						// cells: heading and padding make 2, and 3 children add 3 plus one padding
						// cell, giving 6.
						int index = 0;
						for (CangJingGeFenLeiBean.Children child : bean.children) {
							GVItem c = new GVItem();
							c.id = child.id;
							c.name = child.name;
							c.name_en = child.name_en;
							c.state = child.state;
							c.level = child.level;
							c.viewState = GVItem.CHILDREN; 
							mDatas.add(c);
							index++;
						}
						if(index%2==1){
							addEmptyToDatas(mDatas);
						}
					}
					// The top-level adapter exists only after a successful response; until then gv
					// has no adapter.
					adapter = new CangJingGeFenLeiAdapter(mDatas);
					gv.setAdapter(adapter);		
				}else{
					//如果获取数据失败返回键值
					BaseApplication.sendResultToMainThreadHandler(json.result);
				}
			}
		});
	}
	
	//数据实体
	public class GVItem {
		//标题状态
		public static final int TITLE = 0;
		//空
		public static final int EMPTY = 1;
		//孩子
		public static final int CHILDREN = 2;
		public String id;
		public String name;
		public String name_en;
		/**
		 * Compared with "2" on tap to decide whether the item opens a second-level grid.
		 */
		public String state;
		public String level;
		/**
		 * viewState:
		 * 		0  标题状态
		 * 		1  空
		 * 		2	孩子
		 */
		public int viewState;
		public GVItem(){}
		/**
		 * Copies every field, including viewState, so callers overwrite viewState afterwards when
		 * the copy plays a different role.
		 */
		public GVItem(GVItem item){
			this.id = item.id;
			this.state = item.state;
			this.name = item.name;
			this.name_en = item.name_en;
			this.level = item.level;
			this.viewState = item.viewState;
		}
	}
	
	//获取子分类数据
	private void loadChildData(String id){
		// Captures the list current at call time; each drill-down makes a fresh childrenDatas, so
		// a late response for an earlier category fills that earlier list and not the one now
		// shown.
		final List<GVItem> list = childrenDatas;
		JSONObject json = new JSONObject();
		try {
			json.put("id",id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		VolleyUtils.jsonObject("http://203.0.113.10/dataType/getChildrenTypeListById", json, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, response.toString());
				CangJingGeChildrenFenLeiBean json = GsonUtil.fromjson(response.toString(),CangJingGeChildrenFenLeiBean.class);
				if("000000".equals(json.result)){
					for (CangJingGeChildrenFenLeiBean.Bean bean:json.content) {
						GVItem item = new GVItem();
						item.id = bean.id;
						item.name = bean.name;
						item.name_en = bean.name_en;
						item.state = bean.state;
						item.level = bean.level;
						item.viewState = GVItem.CHILDREN; 
						// Appended after the heading and padding cell already in the list.
						list.add(item);
					}
					childAdapter.notifyDataSetChanged();
				}else{
					//如果获取数据失败返回键值
					BaseApplication.sendResultToMainThreadHandler(json.result);
				}
			}
		});
	}
	
	/**
	 * An EMPTY cell has no id or name; getView shows no text for it and taps on it are ignored.
	 */
	private void addEmptyToDatas(List<GVItem> list){
		GVItem empty = new GVItem();
		empty.viewState = GVItem.EMPTY;
		list.add(empty);
	}
	
	private class CangJingGeFenLeiAdapter extends BaseAdapter{
		private List<GVItem> mData;
		public CangJingGeFenLeiAdapter(List<GVItem> list) {
			this.mData = list;
		}
		
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			// viewState doubles as the view type; this holds because its values 0 to 2 stay below
			// the count of 3 returned next, so a new state would need that count raised.
			return mData.get(position).viewState;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int viewState = mData.get(position).viewState;
			int layoutId = R.layout.item_textview;
			
			//如果是标题显示的资源跟其他子布局不同
			if(viewState == GVItem.TITLE){
				// TITLE cells use a different layout; EMPTY and CHILDREN share item_textview, and
				// only children are given a white background.
				layoutId = R.layout.item_textview2;
			}
			//填充布局
			View view = LayoutInflater.from(CangJingGeFenLeiActivity.this).inflate(layoutId, parent,false);
			
			if(viewState==GVItem.CHILDREN){
				view.setBackgroundColor(Color.WHITE);
			}

			// 如果不是空布局，找到对应的业务控件
			if(GVItem.EMPTY != viewState){
				TextView name = (TextView) view.findViewById(R.id.name);
				if(isZh){
					name.setText(mData.get(position).name);
				}else{
					name.setText(mData.get(position).name_en);
				}
			}
			return view;
		}
	}

	// 返回按钮
	@Click(R.id.ll_back)
	void back() {
		// From the second grid, restores the top-level adapter and type 0 instead of leaving;
		// childrenDatas is left as it is until the next drill-down replaces it.
		if(type>0){
			gv.setAdapter(adapter);
			type = 0;
		}else{
			finish();
		}
	}
	
	/**判断当前系统语言是否是中文*/
	private boolean isZh() {
	    Locale locale = getResources().getConfiguration().locale;
	    // Only the language code is checked, so "zh" gives true whatever the country, and "en"
	    // gives false.
	    String language = locale.getLanguage();
	    if (language.endsWith("zh"))
	        return true;
	    else
	        return false;
	}

}
