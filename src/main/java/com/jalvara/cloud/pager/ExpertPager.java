/*
 * Lists the experts the user has asked questions of. initData starts a new round with a new id
 * list, and loadQuestions pages through the user's questions collecting distinct expert ids. On
 * the last page, loadExpert fetches each expert's details one at a time and appends a row per
 * response. The id list object marks the round: a later initData replaces expertIds, and older
 * loadExpert callbacks stop once their list is no longer current.
 */
package com.jalvara.cloud.pager;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.adapter.Expert_Adapter;
import com.jalvara.cloud.bean.MyExpert;
import com.jalvara.cloud.bean.UserInfo;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.utils.MyJsonArrayRequest;
import com.jalvara.cloud.utils.VolleyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的专家：向其提过问的专家
 */
public class ExpertPager extends BasePager implements View.OnClickListener {
    private static final String TAG = "ExpertPager";
    private static final int PAGE_SIZE = 20;
    // BasePager 的构造方法里就会调用 initView，所以这些字段不能在声明处赋值
    private List<MyExpert> mDatas;
    private Expert_Adapter adapter;
    private List<String> expertIds;

    public ExpertPager(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.pager_expert, null);
        TextView title_name = (TextView) view.findViewById(R.id.title_name);
        title_name.setText(R.string.my_expert);
        ImageView back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(this);
        ListView expert_lv = (ListView) view.findViewById(R.id.expert_lv);
        mDatas = new ArrayList<MyExpert>();
        // Expert_Holder 要把 context 当作 MainActivity 用
        adapter = new Expert_Adapter(mDatas, context);
        expert_lv.setAdapter(adapter);
        return view;
    }

    /**
     * 每次选中本页都重新加载：先从我的提问(名师园)里找出专家，再逐个取专家资料
     */
    @Override
    public void initData() {
        expertIds = new ArrayList<String>();
        loadQuestions(1);
    }

    private void loadQuestions(final int page) {
        JSONObject json = new JSONObject();
        try {
            json.put("ask_uid", Global.getId());
            json.put("currentPage", "" + page);
            json.put("pageSize", "" + PAGE_SIZE);
            json.put("type", "1");
            json.put("fromtype", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Captures this round's list so its responses keep adding to it even if initData starts
        // another round meanwhile.
        final List<String> ids = expertIds;
        MyJsonArrayRequest request = new MyJsonArrayRequest("http://203.0.113.10/question/getMyQuestions", json, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    String expertId = response.optJSONObject(i).optString("expert_id");
                    // Skips questions without an expert and ids already seen, so an expert asked
                    // several times appears once, at the place of the first question.
                    if (!"".equals(expertId) && !ids.contains(expertId)) {
                        ids.add(expertId);
                    }
                }
                // A short page ends the paging: 45 questions arrive as 20, 20 and 5, and the third
                // page starts the load; with exactly 40, the empty third page ends it. Old rows
                // stay visible while paging and are cleared only here.
                if (response.length() < PAGE_SIZE) {
                    // 最后一页
                    mDatas.clear();
                    adapter.notifyDataSetChanged();
                    loadExpert(ids, 0);
                } else {
                    loadQuestions(page + 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed page is only logged; paging stops and the list keeps its previous rows.
                Log.i(TAG, error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }

    /**
     * 按顺序取专家资料，列表顺序与提问顺序一致
     */
    private void loadExpert(final List<String> ids, final int index) {
        // 已重新加载时，放弃旧的这一轮
        if (index >= ids.size() || ids != expertIds) {
            return;
        }
        final String expertId = ids.get(index);
        VolleyUtils.jsonObject("http://203.0.113.10/user/getDetailUserInfo?userid=" + expertId, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                UserInfo info = GsonUtil.fromjson(response.toString(), UserInfo.class);
                // A response that arrives after a newer round began is not added; the chain still
                // calls loadExpert, which then returns at once.
                if (ids == expertIds) {
                    UserInfo.UserInfoItem item = info.getContent().get(0);
                    // jobtitle is shown when LanguageUtils.isChinese is true, otherwise
                    // jobtitleen; the fee is kept in its string form.
                    String jobtitle = LanguageUtils.isChinese(context) ? item.getJobtitle() : item.getJobtitleen();
                    mDatas.add(new MyExpert(expertId, item.getNickname(), jobtitle, item.getPicurl(), "" + item.getTextfees()));
                    adapter.notifyDataSetChanged();
                }
                // The next request is sent only after this one has answered, which keeps the rows
                // in question order.
                loadExpert(ids, index + 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Back returns to the main page only when the pager's context is a MainActivity.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).setCurrentItem(MainActivity.Pager.MAIN);
                }
                break;
        }
    }
}
