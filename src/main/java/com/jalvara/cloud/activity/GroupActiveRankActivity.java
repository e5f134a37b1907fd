/*
 * Loads the activity ranking of the group whose id arrives in the "groupId" extra and lists it
 * with all pull actions disabled. Ranks are assigned from the order the server returns, starting
 * at 1. While numbering, the entry whose user id matches Global.getId() is remembered.
 * refreshMyRankView then fills the header row with that entry: rank colour, sign-in streak or
 * masked account, and activity value.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.GroupActiveRank_Adapter;
import com.jalvara.cloud.bean.GroupActiveRankBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.StringUtils;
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
import org.json.JSONObject;

@EActivity(R.layout.activity_group_active_rank)
public class GroupActiveRankActivity extends Activity{

    @ViewById(R.id.title_name)
    TextView title_name;
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;
    @ViewById(R.id.txtView_rank)
    TextView txtView_rank;
    @ViewById(R.id.txtView_name)
    TextView txtView_name;
    @ViewById(R.id.txtView_signin)
    TextView txtView_signin;
    @ViewById(R.id.txtView_active)
    TextView txtView_active;
    @ViewById(R.id.imgView_head)
    ImageView imgView_head;

    private GroupActiveRank_Adapter adapter;
    private List<GroupActiveRankBean.ResultActiveItem> mDatas = new ArrayList<>();
    private String groupId;
    private String myRankString;
    /**
     * Set only when the current user appears in the result. Otherwise it stays null and the header
     * is never filled.
     */
    private GroupActiveRankBean.ResultActiveItem myActiveItem;

    /**
     * With no id given, AndroidAnnotations binds this method to the view whose id matches its
     * name, R.id.back.
     */
    @Click
    void back() {
        finish();
    }

    @AfterViews
    void init() {
        title_name.setText(getResources().getString(R.string.huoyuepaihangbang));
        groupId = getIntent().getStringExtra("groupId");
        // All pull gestures are off, so the list loads once in init and never refreshes.
        ptrlv.setPullLoadEnabled(false);
        ptrlv.setPullRefreshEnabled(false);
        ptrlv.setScrollLoadEnabled(false);
        adapter = new GroupActiveRank_Adapter(mDatas);
        ptrlv.getRefreshableView().setAdapter(adapter);
        ptrlv.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        loadTestData();
        loadData();
    }

    private void initEvent() {
        ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    private void closePullUpAndDown() {
        ptrlv.onPullUpRefreshComplete();
        ptrlv.onPullDownRefreshComplete();
    }

    private void loadTestData() {
    }

    private void loadData() {
        VolleyUtils.jsonObject("http://203.0.113.10/UserActivation/selectGroupActivation?groupId=" + groupId, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                GroupActiveRankBean bean = GsonUtil.fromjson(response.toString(), GroupActiveRankBean.class);
                // Non-success codes go to BaseApplication.sendResultToMainThreadHandler and the
                // current list is kept.
                if ("000000".equals(bean.getReturnCode())) {
                    // The list is cleared only on success, then refilled from a copy of the server
                    // result.
                    mDatas.clear();
                    List<GroupActiveRankBean.ResultActiveItem> tempData = new ArrayList<GroupActiveRankBean.ResultActiveItem>();
                    tempData.addAll(bean.getResult());

                    for (int i = 0; i < bean.getResult().size(); i++) {
                        GroupActiveRankBean.ResultActiveItem item = tempData.get(i);
                        // The rank is the position plus one, so the server's order defines the
                        // ranking; the third item gets "3".
                        item.setRankValue(String.valueOf(i + 1));
                        mDatas.add(item);
                        // Global.getId() is on the left, so a null userID does not throw. If the
                        // id matched twice, the later item would win.
                        if (Global.getId().equals(item.getUserID())) {
                            myRankString = String.valueOf(i + 1);
                            myActiveItem =  item;
                        }
                    }
                    // The header is filled before the list redraws.
                    refreshMyRankView();
                    adapter.notifyDataSetChanged();
                } else {
                    BaseApplication.sendResultToMainThreadHandler(bean.getReturnCode());
                }
            }
        });
    }

    /**
     * 刷新我的排名界面
     */
    public void refreshMyRankView(){
        if(myActiveItem != null){
            txtView_rank.setText(myActiveItem.getRankValue());
            txtView_name.setText("我");

            //设置头像
            ImageUtils.load(imgView_head,"http://203.0.113.10" + myActiveItem.getIcon());
            //设置排名颜色
            ColorStateList activeColors = null;
            // Ranks 1, 2 and 3 each get their own colour for both the rank text and the activity
            // value. All other ranks get black rank text and a fixed RGB colour for the activity
            // value.
            if (Integer.parseInt(myActiveItem.getRankValue()) == 1) {
                txtView_rank.setTextColor(Color.rgb(237, 217, 83));       //设置排名颜色
                activeColors = ColorStateList.valueOf(Color.rgb(237, 217, 83));
            } else if (Integer.parseInt(myActiveItem.getRankValue()) == 2) {
                txtView_rank.setTextColor(UIUtils.getColor(R.color.orange));       //设置排名颜色
                activeColors = ColorStateList.valueOf(UIUtils.getColor(R.color.orange));
            } else if (Integer.parseInt(myActiveItem.getRankValue()) == 3) {
                txtView_rank.setTextColor(Color.rgb(207, 103, 123));       //设置排名颜色
                activeColors = ColorStateList.valueOf(Color.rgb(207, 103, 123));
            } else {
                txtView_rank.setTextColor(Color.BLACK);                   //设置排名颜色
                activeColors = ColorStateList.valueOf(Color.rgb(136, 199, 84));
            }

            //设置连续签到天数，没有签到时显示隐去中间位的账号
            String signValue = myActiveItem.getSignValue();
            // With no streak, the account is shown instead. For an 11-character code like
            // "13812345678", substring(0,3) gives "138" and substring(7) gives "5678", so the
            // result is "138****5678". Shorter codes are shown unmasked, and an empty code shows
            // the placeholder.
            if(StringUtils.isEmpty(signValue)){
                String usercode = myActiveItem.getUsercode();
                if(StringUtils.isEmpty(usercode)){
                    usercode = "1***********";
                }else{
                    if(usercode.length() >= 11){
                        usercode = usercode.substring(0, 3) + "****" + usercode.substring(7);
                    }
                }
                txtView_signin.setText(usercode);
            }else{
                String signText = "连续签到" + myActiveItem.getSignValue() + "天";
                SpannableString signSpan = new SpannableString(signText);
                // The span runs from index 4, past the four-character prefix, to length-1, before
                // "天". So only the number turns orange: for "12" the text has 7 characters and the
                // span covers indices 4 to 6.
                signSpan.setSpan(new ForegroundColorSpan(UIUtils.getColor(R.color.orange)), 4, signText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                txtView_signin.setText(signSpan);
            }


            String activeValue = "活跃度 " + myActiveItem.getActiveValue();
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(activeValue);
            // Index 4 skips "活跃度 ", three characters plus a space, so only the value gets size 40
            // and the rank colour. EXCLUSIVE_INCLUSIVE would also style text appended at the end.
            spanBuilder.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 40, activeColors, null), 4, activeValue.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            txtView_active.setText(spanBuilder);
        }
    }
}
