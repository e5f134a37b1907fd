/*
 * Hosts two switchable lists, a discussion feed and a question feed, each with its own paging
 * counter, adapter and pull-to-refresh handlers. init() creates the backing lists, fires the first
 * requests, and attaches the adapters, with the question list hidden until its tab is chosen. Both
 * loaders append to lists shared by reference with their adapters, clear them when refreshing, and
 * advance their page only after a successful response. A main-thread Handler runs a
 * once-per-second countdown from the static endTime into four digit TextViews passed in message
 * objects, and onDestroy removes its pending messages. The share button opens a different popup
 * menu depending on the visible tab.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.FengYuXuanTiWenAdapter;
import com.jalvara.cloud.adapter.MyBaseAdapter;
import com.jalvara.cloud.bean.FengYuXuanBean;
import com.jalvara.cloud.bean.FengYuXuanTiWenBean;
import com.jalvara.cloud.bean.FengYuXuanTiWenDetailsBean;
import com.jalvara.cloud.bean.HandlerData;
import com.jalvara.cloud.holder.BaseHolder;
import com.jalvara.cloud.holder.FengYuXuan2_Holder;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_fengyuxuan2)
public class FengYuXuanActivity extends Activity {

    @ViewById(R.id.taolun_lv)
    PullToRefreshListView ptrlv;

    @ViewById(R.id.share)
    TextView share;

    @ViewById(R.id.tiwen_tv)TextView tiwenTv;
    @ViewById(R.id.taolun_tv)TextView taolunTv;

    /**
     * Created in initData() before the adapter is built in init(); the adapter holds this same
     * list, so it must never be reassigned afterwards.
     */
    private List<FengYuXuanBean> mDatas;
    private List<FengYuXuanTiWenBean.Item> tiwenDatas;
    private MyAdapter adapter;
    /**
     * Set by pull-down and by a successful compose result; the next discussion response then
     * clears the list and restarts from page 1. An error resets it to false.
     */
    private boolean isRefresh;
    private int page = 1;
    @ViewById(R.id.tiwen_lv)PullToRefreshListView tiwenlv;
    private int tiwenPage = 1;
    public static final int REQUESTCODE_WOYAOSHUO = 1;
    public static final int TIEZI_TIWEN = 4;
    public static final int TIEZI_TAOLUN = 5;
    /**
     * Selects the visible tab; share() uses it to choose between the discussion and question
     * popups.
     */
    private int currentTieZi = TIEZI_TAOLUN;
    private FengYuXuanTiWenAdapter tiwenAdapter;

    private static final String TAG = "FengYuXuanActivity";
    /**
     * Page size sent with each question-list request.
     */
    private static final String ROWS = "20";
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message object supplies the four TextViews that show the countdown digits.
            HandlerData data = (HandlerData) msg.obj;

            int[] time = getTime(endTime);
            data.time1.setText("" + time[0]);
            data.time2.setText("" + time[1]);
            data.time3.setText("" + time[2]);
            data.time4.setText("" + time[3]);

            // The tick reschedules itself only while time remains, so a tick that finds endTime at
            // 0 still draws zeros but posts no further message.
            if (endTime > 0) {
                Message message = Message.obtain();
                message.what = 0;
                message.obj = data;
                handler.sendMessageDelayed(message, 1000);
            }
            // Each tick subtracts one second and clamps at 0; for endTime 2500 the ticks show
            // 2500, 1500 and 500 ms (all 0:02 or less), then 0, and stop.
            endTime -= 1000;
            if (endTime < 0) {
                endTime = 0;
            }
        }
    };

    public static boolean isFirst = false;
    @AfterViews
    void init() {
        // Static flag set on every view binding; it is public, so other classes can read it.
        isFirst = true;
        initData();
        adapter = new MyAdapter(mDatas,this);
        ptrlv.getRefreshableView().setAdapter(adapter);
        ptrlv.setPullRefreshEnabled(true);
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setScrollLoadEnabled(false);

        tiwenAdapter = new FengYuXuanTiWenAdapter(tiwenDatas,this,handler);
        tiwenlv.getRefreshableView().setAdapter(tiwenAdapter);
        tiwenlv.setPullRefreshEnabled(true);
        tiwenlv.setPullLoadEnabled(true);
        tiwenlv.setScrollLoadEnabled(false);
        // The discussion tab is visible first, matching the initial value of currentTieZi.
        tiwenlv.setVisibility(View.GONE);
        initEvent();
    }

    private void initEvent() {
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FengYuXuanActivity.this, PingLunActivitiy_.class);
                intent.putExtra("shareid", mDatas.get(position).getId());
                startActivity(intent);
            }
        });

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down flags a refresh so loadData() requests page 1 and the response
                // replaces the list rather than appending.
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });

        tiwenlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FengYuXuanTiWenBean.Item data = tiwenDatas.get(position);
                // A tap on the first row is ignored when that row's status is "4" or "5"; every
                // other tap opens the details screen with the question id and an item holding its
                // title as content and its user id.
                if(position==0&&("4".equals(data.getStatus())||"5".equals(data.getStatus()))){

                }else{
                    FengYuXuanTiWenDetailsBean bean = new FengYuXuanTiWenDetailsBean();
                    FengYuXuanTiWenDetailsBean.Item item = bean.new Item();
                    item.setContent(data.getTitle());
                    item.setUserid(data.getUserid());
                    FengYuXuanWenTiDetailsActivity_.runAction(FengYuXuanActivity.this, tiwenDatas.get(position).getId(),item);
                }
            }
        });


        tiwenlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Here the refresh flag is passed as an argument instead of using the isRefresh
                // field, so the two lists track refresh separately.
                loadTiWenData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadTiWenData(false);
            }
        });
    }

    private void initData() {
        mDatas = new ArrayList<>();
        tiwenDatas = new ArrayList<>();
        loadData();
        // The question list is only loaded when the user identity is not "2", the same identity
        // that share() answers with showTouristHint().
        if(!"2".equals(Global.getUserIdentity())){
            loadTiWenData(false);
        }
    }

    private void loadData() {
        String url;
        if (isRefresh) {
            url = "http://203.0.113.10/topic/getShareList?id=" + Global.getId()+"&page=1";
        } else {
            url = "http://203.0.113.10/topic/getShareList?id=" + Global.getId()+"&page="+page;
        }
        url = url+"&deviceid=" + SystemUtils.getIMEI()+"&usercode=" + Global.getUsername()+"&usertype=1";

        MyJsonArrayRequest request = new MyJsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.i(TAG,response.toString());
                // An empty array only ends the pull indicator; it does not clear the list or
                // change page.
                if ("[]".equals(response.toString())) {
                    Toast.makeText(FengYuXuanActivity.this, R.string.not_more, Toast.LENGTH_SHORT).show();
                    closePullUpAndDown();
                } else {

                    if (isRefresh) {
                        mDatas.clear();
                        // Setting page to 1 here, followed by the increment below, leaves page at
                        // 2 after a refresh, so the next pull-up asks for the second page.
                        page = 1;
                        isRefresh = false;
                    }
                    FengYuXuanBean bean = null;
                    for (int i = 0; i < response.length(); i++) {
                        try {
                            bean = GsonUtil.fromjson(response.getString(i), FengYuXuanBean.class);
                            mDatas.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    page++;
                    adapter.notifyDataSetChanged();
                    closePullUpAndDown();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.toString());
                isRefresh = false;
                closePullUpAndDown();
            }
        });

        BaseApplication.getQueue().add(request);
    }

    /**
     * The parameter shadows the isRefresh field; the callback captures this final value, so a
     * question refresh never touches the discussion flag.
     */
    private void loadTiWenData(final boolean isRefresh){
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.getId());
            json.put("rows", ROWS);
            if(isRefresh) {
                json.put("page", "1");
            }else{
                // Refresh asks for page "1" and otherwise for tiwenPage; the counter is reset to 1
                // and then incremented only when the result code is "000000".
                json.put("page", tiwenPage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyUtils.jsonObject("http://203.0.113.10/post/findList", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                FengYuXuanTiWenBean bean = GsonUtil.fromjson(response.toString(), FengYuXuanTiWenBean.class);
                if("000000".equals(bean.getResult())){
                    if(isRefresh){
                        tiwenDatas.clear();
                        tiwenPage = 1;
                    }
                    tiwenDatas.addAll(bean.getPostList());
                    tiwenAdapter.notifyDataSetChanged();
                    tiwenPage++;
                }else{
                    // Any other result code is handed to
                    // BaseApplication.sendResultToMainThreadHandler and the list is left
                    // unchanged.
                    BaseApplication.sendResultToMainThreadHandler(bean.getResult());
                }
                // The pull indicator is ended for both success and non-success result codes
                // carried in a response.
                closeTiWenPullUpAndDown();
            }
        });
    }

    @Click
    void back() {
        finish();
    }

    @Click(R.id.share)
    void share() {
        if ("2".equals(Global.getUserIdentity())) {
            BaseApplication.showTouristHint();
        } else {
            if (currentTieZi == TIEZI_TAOLUN) {
                showPopupWindow();
            } else {
                showTiWenPopupWindow();
            }
        }
    }

    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    private void closeTiWenPullUpAndDown(){
        tiwenlv.onPullUpRefreshComplete();
        tiwenlv.onPullDownRefreshComplete();
    }

    private void showPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pw_fengyuxuan, null);
        PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set together with outside-touchable so that touches outside the
        // popup dismiss it.
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(share);
        LinearLayout woyaoshuo = (LinearLayout) view.findViewById(R.id.woyaoshuo);
        LinearLayout wodefenxiang = (LinearLayout) view.findViewById(R.id.wodefenxiang);
        woyaoshuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FengYuXuanActivity.this, WoYaoShuoActivity_.class);
                // Started for a result so that onActivityResult can refresh the discussion list
                // after a post.
                startActivityForResult(intent, REQUESTCODE_WOYAOSHUO);
            }
        });
        wodefenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FengYuXuanActivity.this, MyShareActivity_.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the compose screen triggers the refresh; cancelling leaves
        // the list as it is.
        if (requestCode == REQUESTCODE_WOYAOSHUO && resultCode == Activity.RESULT_OK) {
            isRefresh = true;
            loadData();
        }
    }

    @Click(R.id.tiwen_tv)
    void tiwen() {
        tiwenTv.setTextColor(UIUtils.getColor(R.color.green));
        taolunTv.setTextColor(Color.BLACK);
        tiwenlv.setVisibility(View.VISIBLE);
        ptrlv.setVisibility(View.GONE);
        currentTieZi = TIEZI_TIWEN;
    }

    @Click(R.id.taolun_tv)
    void taolun() {
        taolunTv.setTextColor(UIUtils.getColor(R.color.green));
        tiwenTv.setTextColor(Color.BLACK);
        tiwenlv.setVisibility(View.GONE);
        ptrlv.setVisibility(View.VISIBLE);
        currentTieZi = TIEZI_TAOLUN;
    }

    private void showTiWenPopupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.pw_fengyuxuan_tiwen, null);
        PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.showAsDropDown(share);
        TextView woyaotiwen = (TextView) view.findViewById(R.id.woyaotiwen);
        TextView wodetiwen = (TextView) view.findViewById(R.id.wodetiwen);
        TextView wodehuida = (TextView) view.findViewById(R.id.wodehuida);
        woyaotiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FengYuXuanTiWenActivity.runAction(FengYuXuanActivity.this);
            }
        });
        wodetiwen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FengYuXuanWoDeTiWenActivity.runAction(FengYuXuanActivity.this, FengYuXuanWoDeTiWenActivity.TYPE_TIWEN);
            }
        });
        wodehuida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FengYuXuanWoDeTiWenActivity.runAction(FengYuXuanActivity.this, FengYuXuanWoDeTiWenActivity.TYPE_HUIDA);
            }
        });

    }

    /**
     * Row views come from FengYuXuan2_Holder, which getHolder() returns for MyBaseAdapter to bind
     * each FengYuXuanBean.
     */
    class MyAdapter extends MyBaseAdapter<FengYuXuanBean>{

        public MyAdapter(List<FengYuXuanBean> datas) {
            super(datas);
        }

        public MyAdapter(List<FengYuXuanBean> datas, Context context) {
            super(datas, context);
        }

        @Override
        public BaseHolder<FengYuXuanBean> getHolder() {
            return new FengYuXuan2_Holder();
        }
    }


    /**
     * Remaining countdown in milliseconds; it is static, so it is shared across instances and
     * keeps its value after the activity is destroyed.
     */
    public static long endTime = 0;

    // 根据剩余的毫秒数得到指定格式时间
    private int[] getTime(long time) {
        int[] digits = {
                0, 0, 0, 0
        };
        int m, s;

        s = (int) ((time / 1000) % 60);
        m = (int) (((time / 1000) / 60) % 60);

        int s1 = s / 10;
        int s2 = s % 10;
        int m1 = m / 10;
        int m2 = m % 10;

        digits[0] = m1;
        digits[1] = m2;
        digits[2] = s1;
        digits[3] = s2;

        return digits;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the what-0 messages stops the self-rescheduling countdown, so no tick runs
        // after the activity is gone.
        handler.removeMessages(0);
    }

}
