/*
 * Shows a two-tab screen: one tab lists expert categories, the other lists the user's own
 * questions, which are loaded from the server page by page. The category tab is an expandable list
 * with two groups built locally in initData. Tapping a group opens either ExpertListActivity or
 * MingShiYuanDetails2Activity, depending on the group's name. The question tab is a
 * pull-to-refresh list backed by mDatas. loadQuestionData appends each returned page and advances
 * currentPage, while a pull-down sets isRefresh so that the next response replaces the list
 * instead. A long press confirms and then deletes a question on the server, removes the row and
 * subtracts its unread-message count. The message() and zhaozhuanjia() click handlers switch tabs
 * by swapping the visibility of the two lists and recoloring the labels and indicator bars.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.BiFengGangAdapter;
import com.jalvara.cloud.bean.MingShiYuanInfo;
import com.jalvara.cloud.bean.MyQuestions;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 名师园
 *
 */
@EActivity(R.layout.activity_mingshiyuan)
public class MingShiYuanActivity extends Activity {

    @ViewById(R.id.share)
    TextView share;

    @ViewById(R.id.elv)
    ExpandableListView elv;

    @ViewById(R.id.message)
    TextView message;

    @ViewById(R.id.zhaozhuanjia)
    TextView zhaozhuanjia;

    @ViewById(R.id.title_name)
    TextView title_name;

    /**
     * Indicator bar for the question tab: message() paints it green and zhaozhuanjia() paints it
     * gray.
     */
    @ViewById(R.id.view1)
    View view1;

    /**
     * Indicator bar for the expert tab, colored the opposite way to view1.
     */
    @ViewById(R.id.view2)
    View view2;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    private BiFengGangAdapter questionAdapter;

    private MyBaseExpandableListAdapter adapter;

    /**
     * Child rows are taken from this fixed 3x3 table, with the row chosen by groupPosition % 3, so
     * any number of groups maps onto one of its three rows.
     */
    private String[][] child = {{"test","test","test"},{"test","test","test"},{"test","test","test"}};

    /**
     * Group icons, matched to groups by index modulo the list size.
     */
    private List<Integer> group_img;

    /**
     * Group rows for the expandable list. Both the adapter and the group click listener index this
     * field by position, so whatever list it holds is what both of them see.
     */
    private List<MingShiYuanInfo.Item> result = new ArrayList<MingShiYuanInfo.Item>();

    /**
     * Backing list of the question adapter. The item click, long-click and delete code all index
     * it by the list position.
     */
    private List<MyQuestions> mDatas = new ArrayList<>();

    public static final int PAGE_SIZE = 20;
    /**
     * The 1-based page that the next non-refresh request asks for. It goes up by one after each
     * non-empty response, so it starts at 1 and becomes 2 after the first page arrives.
     */
    private int currentPage = 1; // 当前页

    public static final String ID = "id";
    /**
     * Its value is the same literal "industy" that the detail screens read as their title extra.
     */
    public static final String INDUSTY = "industy";

    private String expertId; // 专家ID

    /**
     * Set by pull-down. The next request then asks for page 1 and its response replaces the list.
     * It is cleared when a non-empty response arrives or the request fails.
     */
    private boolean isRefresh = false; // 是否刷新

    @AfterViews
    void init() {

        title_name.setText(getResources().getString(R.string.mingshiyuan));
        share.setText(R.string.my_expert);

        // 初始化数据
        initData();

        // initData has already put both groups into result, so the adapter shows them from the
        // first layout. The question request that initData started is only queued at this point.
        adapter = new MyBaseExpandableListAdapter(this);

        elv.setAdapter(adapter);

        // Passing null removes the default expand/collapse arrow from the groups.
        elv.setGroupIndicator(null);

        elv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                String name = result.get(groupPosition).getName();

                // Routing depends on the display name. The group named with the internal string
                // opens ExpertListActivity with its id ("1"). Every other group, such as the
                // international one, opens MingShiYuanDetails2Activity with its name as the title.
                if(getString(R.string.internal).equals(name)){

                    ExpertListActivity.runAction(MingShiYuanActivity.this, result.get(groupPosition).getId());

                } else {

                    MingShiYuanDetails2Activity.runAction(MingShiYuanActivity.this, name);

                }
                // Returning true consumes the click, so tapping a group never expands it to show
                // its children.
                return true;
            }
        });

        questionAdapter = new BiFengGangAdapter(mDatas, this);

        ptrlv.getRefreshableView().setAdapter(questionAdapter);

        // Pull-down refreshes and pull-up loads the next page. With scroll-loading off, reaching
        // the bottom does nothing until the user pulls.
        ptrlv.setPullRefreshEnabled(true);
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setScrollLoadEnabled(false);

        initEvent();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("onPullDownToRefresh");
                // The flag must be set before the call, because loadQuestionData reads it to
                // request page 1 instead of currentPage.
                isRefresh = true;
                loadQuestionData();// 下拉刷新事件
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadQuestionData(); // 上拉加载更多事件
                System.out.println("onPullUpToRefresh");
            }
        });

        // 点击提问箱列表事件（state为0才可以查看提问详情）
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into mDatas. Only questions whose
                // state is "0" open the detail screen.
                String state = mDatas.get(position).getState();
                if ("0".equals(state)) {
                    Intent intent = new Intent(MingShiYuanActivity.this, QuestionDetailsActivity_.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    intent.putExtra("state", mDatas.get(position).getState());
                    // "msy" is the same tag this screen passes to updateNewMessageCount when it
                    // deletes a question.
                    intent.putExtra("pager", "msy");
                    startActivity(intent);
                }
            }
        });

        // 长按删除记录：点击事件
        ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {

                DialogUtils.showBuilder(MingShiYuanActivity.this, getString(R.string.delete_questions), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The position is the one captured at long-press time and is resolved to a
                        // row inside deleteQuestion.
                        deleteQuestion(position);
                        DialogUtils.dismiss();

                    }
                });
                return true;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        group_img = new ArrayList<>();

        group_img.add(R.drawable.china);
        group_img.add(R.drawable.internation);
        group_img.add(R.drawable.gaoshou);

        // Item is an inner class, so each instance needs an enclosing MingShiYuanInfo instance,
        // created here only for that purpose.
        MingShiYuanInfo.Item item = new MingShiYuanInfo().new Item();
        item.setName(getString(R.string.internal));
        item.setId("1");

        MingShiYuanInfo.Item item2 = new MingShiYuanInfo().new Item();
        item2.setName(getString(R.string.international));
        item2.setId("2");

        result.add(item);
        result.add(item2);

        // Loads the first question page; isRefresh is false here, so currentPage (1) is requested.
        loadQuestionData();
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // Posts the user and device fields to fetch the category list. On success it replaces
        // result with the parsed content and redraws the group list.
        JSONObject json = new JSONObject();
        try {
            json.put("level", "1");
            json.put("userid", Global.getId());
            json.put("deviceid", SystemUtils.getIMEI());
            json.put("usercode", Global.getUsername());
            json.put("usertype", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/proType/getProType", json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response.toString());

                        Gson gson = new Gson();
                        MingShiYuanInfo data = gson.fromJson(response.toString(),
                                MingShiYuanInfo.class);

                        // The field itself is reassigned, not refilled. The adapter and the group
                        // click listener read the field on every call, so after
                        // notifyDataSetChanged they use the new list.
                        result = data.getContent();

                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                    }
                });
        BaseApplication.getQueue().add(request);
    }

    // 加载提问列表
    private void loadQuestionData() {

        JSONObject json = new JSONObject();
        try {
            json.put("ask_uid", Global.getId());
            // A refresh always asks for page 1, whatever currentPage holds.
            if (isRefresh) {
                json.put("currentPage", "1");
            } else {
                json.put("currentPage", "" + currentPage);
            }
            json.put("pageSize", "" + PAGE_SIZE);
            json.put("type", "1");
            json.put("expert_id", expertId);
            json.put("fromtype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyJsonArrayRequest request = new MyJsonArrayRequest("http://203.0.113.10/question/getMyQuestions", json, new Response.Listener<JSONArray>() {

            @Override
            public void onResponse(JSONArray response) {
                // An empty page is detected by its text form "[]". It only shows the "no more
                // data" toast and stops the indicators; the list and currentPage stay unchanged.
                if ("[]".equals(response.toString())) {
                    Toast.makeText(MingShiYuanActivity.this, R.string.not_more_data, Toast.LENGTH_SHORT).show();
                    closePullUpAndDown();
                } else {
                    // On a refresh the old rows are dropped and the page is reset. The increment
                    // below then leaves currentPage at 2, so the next pull-up asks for page 2.
                    if (isRefresh) {
                        mDatas.clear();
                        currentPage = 1;
                        isRefresh = false;
                    }

                    Gson gson = new Gson();
                    for (int i = 0; i < response.length(); i++) {

                        // Each element is parsed on its own; an element that fails to parse is
                        // skipped and the rest of the page is still added.
                        try {
                            MyQuestions json = gson.fromJson(response.getString(i),
                                    MyQuestions.class);
                            mDatas.add(json);
                        } catch (Exception e) {
                            e.printStackTrace();
                            continue;
                        }

                    }

                    System.out.println(response.toString());

                    currentPage++;

                    questionAdapter.notifyDataSetChanged();
                    closePullUpAndDown();

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("TAG", error.toString());
                // On failure the refresh flag is cleared without clearing the list, so the next
                // pull asks for currentPage again unless the user pulls down once more.
                isRefresh = false;
                closePullUpAndDown();
            }
        });
        BaseApplication.getQueue().add(request);
    }

    /**
     * 我的专家事件
     */
    @Click(R.id.share)
    void myExpert() {
        // Switches the main screen to its expert page, then closes this screen so that page is
        // what the user sees.
        MainActivity.getMainActivity().setCurrentItem(MainActivity.Pager.EXPERT);
        finish();
    }

    /**
     * 返回事件
     */
    @Click
    void back() {
        finish();
    }

    /**
     * Builds group rows from result and icons from group_img, and child rows from the fixed child
     * table. A new view is inflated on every call.
     */
    class MyBaseExpandableListAdapter extends BaseExpandableListAdapter
    {
        private Context mContext;

        public MyBaseExpandableListAdapter(Context context)
        {
            mContext = context;
        }

        @Override
        public int getGroupCount() {
            return result.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every group has three children, for example group 4 uses row 4 % 3 = 1, which holds
            // three entries.
            return child[groupPosition%3].length;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return result.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child[groupPosition%3][childPosition];
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, which is why hasStableIds reports false.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            View view = View.inflate(mContext, R.layout.item_group, null);

            ImageView hangye_image = (ImageView) view.findViewById(R.id.hangye_image);
            TextView hangye = (TextView) view.findViewById(R.id.hangye);


            // Icons repeat once groups outnumber them: with three icons, group 3 gets icon 0.
            hangye_image.setImageResource(group_img.get(groupPosition%group_img.size()));
            hangye.setText(result.get(groupPosition).getName());


            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            View view = View.inflate(mContext, R.layout.item_child, null);

            TextView name = (TextView) view.findViewById(R.id.name);

            name.setText((String)getChild(groupPosition, childPosition));

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Redraws the question rows when the user comes back to this screen, for example from the
        // question detail page.
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Both indicators are closed, because the same callbacks serve pull-down and pull-up.
     */
    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    /**
     * 留言事件
     */
    @Click(R.id.message)
    void message() {

        // Question tab: shows the question list, hides the categories and highlights the message
        // label and view1.
        elv.setVisibility(View.GONE);
        ptrlv.setVisibility(View.VISIBLE);
        zhaozhuanjia.setTextColor(Color.BLACK);
        message.setTextColor(Color.GREEN);
        view1.setBackgroundColor(Color.GREEN);
        view2.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    /**
     * 找专家事件
     */
    @Click(R.id.zhaozhuanjia)
    void zhaozhuanjia() {

        // Expert tab: the reverse of message(), showing the categories and highlighting view2.
        elv.setVisibility(View.VISIBLE);
        ptrlv.setVisibility(View.GONE);
        zhaozhuanjia.setTextColor(Color.GREEN);
        message.setTextColor(Color.BLACK);
        view1.setBackgroundColor(getResources().getColor(R.color.gray));
        view2.setBackgroundColor(Color.GREEN);
    }

    /**
     * 删除记录
     */
    public void deleteQuestion(int position) {
        // The row is read now, while position still points at it. The callback removes this row
        // and uses its id for the message counts.
        final MyQuestions question = mDatas.get(position);
        // The id is used both in the request and, after success, to find and clear this question's
        // stored message count.
        final String id = question.getId();

        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("bk", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        VolleyUtils.jsonObject("http://203.0.113.10/question/update", json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                try {
                    String result = response.getString("result");
                    // Only "000000" is treated as success; any other result code is handed to
                    // sendResultToMainThreadHandler.
                    if ("000000".equals(result)) {
                        Toast.makeText(MingShiYuanActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
                        // The row is removed by object rather than by the old position, so the
                        // right row goes even if the list changed while the request was pending.
                        mDatas.remove(question);
                        questionAdapter.notifyDataSetChanged();

                        // 删除后，扣除并清除该提问的新消息计数
                        BaseApplication.updateNewMessageCount("msy", -BaseApplication.getNewMessageCountInDB(id));
                        // The stored count is read and subtracted before it is cleared, so the
                        // total drops by this question's unread messages.
                        BaseApplication.clearNewMessageCountInDB(id);

                    } else {
                        BaseApplication.sendResultToMainThreadHandler(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
