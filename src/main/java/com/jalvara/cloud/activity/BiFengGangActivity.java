/*
 * Lists the current user's questions page by page and lets the user ask, open, retract or delete
 * them. loadData posts a paging request: a pull-down sets isRefresh so page 1 is requested and the
 * list is replaced on reply, while a pull-up requests currentPage and appends. Every non-empty
 * reply moves currentPage on by one. Only questions whose state is "0" can be opened; a long press
 * offers retract for state "0" and delete otherwise, and both go through deleteQuestion, which
 * removes the row and its unread count on success. Returning from the ask screen with RESULT_OK
 * triggers a refresh.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.BiFengGangAdapter;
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
 * 避风港:我的问题列表,支持分页加载、提问与撤回/删除问题
 *
 * @ClassName BiFengGangActivity
 */
@EActivity(R.layout.activity_bifenggang)
public class BiFengGangActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView title_name;

    @ViewById(R.id.share)
    TextView share;

    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    /** 问题列表 */
    private List<MyQuestions> mDatas = new ArrayList<MyQuestions>();

    /**
     * 问题列表adapter
     */
    private BiFengGangAdapter adapter;

    /**
     * 当前页
     */
    private int currentPage = 1;
    /**
     * 是否下拉
     */
    private boolean isRefresh = false;
    /**
     * 一页20条item
     */
    public static final int PAGE_SIZE = 20;

    /**
     * Read from the "expertId" extra and sent as expert_id on every page request; org.json drops a
     * key put with a null value, so without the extra the field is simply absent.
     */
    private String expert_id;

    /**
     * Only the value "3" changes the request, adding fromexam "1".
     */
    private String fromSuperType;

    /**
     * Request code for the ask screen, matched in onActivityResult.
     */
    public final static int REQUESTCODE_TIWEN = 1;

    @AfterViews
    void init() {
        title_name.setText(R.string.bi_feng_gang);
        share.setText(R.string.tab_expert);
        share.setVisibility(View.GONE);
        expert_id = getIntent().getStringExtra("expertId");
        fromSuperType = getIntent().getStringExtra("fromSuperType");
        // The first page is requested before the adapter exists below, so the callback relies on
        // asynchronous delivery after init returns.
        initData();

        adapter = new BiFengGangAdapter(mDatas, this);
        ptrlv.getRefreshableView().setAdapter(adapter);

        // Pull-down and pull-up are both on, but automatic loading on scroll is off, so new pages
        // load only on an explicit pull.
        ptrlv.setPullRefreshEnabled(true);
        ptrlv.setPullLoadEnabled(true);
        ptrlv.setScrollLoadEnabled(false);

        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                System.out.println("onPullDownToRefresh");

                // The flag makes loadData ask for page 1; it is cleared when a non-empty reply has
                // replaced the list, or in the error listener.
                isRefresh = true;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Requests the page after the last one loaded: after the first load currentPage is
                // 2, so a pull-up asks for page 2.
                loadData();
                System.out.println("onPullUpToRefresh");
            }
        });


        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on questions whose state is not "0" do nothing; "pager" "bfg" tells the
                // details screen where it was opened from.
                String state = mDatas.get(position).getState();
                if ("0".equals(state)) {
                    Intent intent = new Intent(BiFengGangActivity.this, QuestionDetailsActivity_.class);
                    intent.putExtra("id", mDatas.get(position).getId());
                    intent.putExtra("state", mDatas.get(position).getState());
                    intent.putExtra("pager", "bfg");
                    startActivity(intent);
                }
            }
        });

        ptrlv.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                String state = mDatas.get(position).getState();
                String hint;
                if ("0".equals(state)) {
                    hint = getString(R.string.retract_question);
                } else {
                    hint = getString(R.string.delete_questions);
                }
                DialogUtils.showBuilder(BiFengGangActivity.this, hint, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteQuestion(position);
                        DialogUtils.dismiss();
                    }
                });
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only redraws the rows already held; no new request is made on return.
        adapter.notifyDataSetChanged();
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    @Click(R.id.share)
    void myExpert() {
        // Switches the main screen to the expert tab before closing this one; the share label that
        // triggers it is hidden in init.
        MainActivity.getMainActivity().setCurrentItem(MainActivity.Pager.EXPERT);
        finish();
    }

    @Click(R.id.tiwen)
    void tiwen() {
        Intent intent = new Intent(BiFengGangActivity.this, TiWenActivity_.class);
        // Tells the ask screen it was opened from here with type "3".
        intent.putExtra("fromSuperType", "3");
        startActivityForResult(intent, REQUESTCODE_TIWEN);
    }

    @Click(R.id.select)
    void select() {
        Intent intent = new Intent(BiFengGangActivity.this, SearchActivity_.class);
        intent.putExtra("page", "\u907f\u98ce\u6e2f");
        startActivity(intent);
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
        JSONObject json = new JSONObject();
        try {
            json.put("ask_uid", Global.getId());
            // Page numbers and the page size are sent as strings, e.g. "1" and "20".
            if (isRefresh)
                json.put("currentPage", "1");
            else
                json.put("currentPage", currentPage + "");

            json.put("pageSize", PAGE_SIZE + "");
            json.put("type", "1");
            json.put("expert_id", expert_id);

            json.put("fromtype", "1");

            json.put("userid", Global.getId());
            json.put("deviceid", SystemUtils.getIMEI());
            json.put("usercode", Global.getUsername());
            json.put("usertype", "1");

            //从考试页面来的
            if (!TextUtils.isEmpty(fromSuperType) && fromSuperType.equals("3"))
                json.put("fromexam", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MyJsonArrayRequest request = new MyJsonArrayRequest("http://203.0.113.10/question/getMyQuestions", json,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // An empty page is detected by its string form; currentPage and the list
                        // are left unchanged, so a later pull-up asks for the same page again.
                        if ("[]".equals(response.toString())) {
                            Toast.makeText(BiFengGangActivity.this, R.string.not_more, Toast.LENGTH_SHORT).show();
                            closePullUpAndDown();
                            return;
                        }
                        // The old rows are cleared only once new data has arrived, so the list
                        // stays filled while a refresh is in flight.
                        if (isRefresh) {
                            mDatas.clear();
                            // After the reset, the increment below makes currentPage 2, so the
                            // next pull-up fetches page 2.
                            currentPage = 1;
                            isRefresh = false;
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // Each element is parsed on its own; one that fails is printed and
                                // skipped while the rest are still added.
                                MyQuestions json = gson.fromJson(response.getString(i), MyQuestions.class);
                                mDatas.add(json);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        System.out.println(response.toString());

                        // Advances once per non-empty reply regardless of item count; a page of 5
                        // items still moves page 1 to 2.
                        currentPage++;

                        adapter.notifyDataSetChanged();
                        closePullUpAndDown();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.i("TAG", error.toString());
                // Clearing the flag here keeps the next pull-up from asking for page 1 again;
                // currentPage is not changed on error.
                isRefresh = false;
                closePullUpAndDown();
            }
        });
        BaseApplication.getQueue().add(request);
    }


    private void closePullUpAndDown() {
        // Both completion calls are made because the same callback serves pull-up and pull-down,
        // and either indicator may be active.
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    /**
     * 删除我的问题
     *
     * @param position
     */
    public void deleteQuestion(final int position) {

        // The row object is kept and later removed by identity, so the right entry goes even if
        // positions shift before the reply arrives.
        final MyQuestions question = mDatas.get(position);
        final String qid = question.getId();

        JSONObject json = new JSONObject();
        try {
            json.put("id", qid);
            // Retract and delete send the same request, id plus bk "0"; the server decides the
            // outcome.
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
                    if ("000000".equals(result)) {
                        Toast.makeText(BiFengGangActivity.this, R.string.remove_success, Toast.LENGTH_SHORT).show();
                        //更新
                        mDatas.remove(question);
                        adapter.notifyDataSetChanged();

                        //清除该问题的新消息计数
                        BaseApplication.updateNewMessageCount("bfg", -BaseApplication.getNewMessageCountInDB(qid));
                        BaseApplication.clearNewMessageCountInDB(qid);

                    } else {
                        BaseApplication.sendResultToMainThreadHandler(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the ask screen reloads page 1 and replaces the list.
        if (requestCode == REQUESTCODE_TIWEN && resultCode == RESULT_OK) {
            isRefresh = true;
            loadData();
        }
    }
}
