/*
 * Shows an expert's profile and links to related screens. init reads the id from the EXPERT_ID
 * extra, sets the titles and sends a GET for that user's details. The response fills the name, the
 * job title in Chinese or English depending on the locale, the info text and the head image. It
 * also stores the text fee in needPay. Click handlers pass expertId, and for the media lists an
 * itemtype code, to other screens. The question button first shows a confirmation dialog that
 * quotes needPay.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.UserInfo;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.LanguageUtils;
import com.jalvara.cloud.view.ExpertIntroduceItemView;
import com.google.gson.Gson;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 专家介绍界面
 */
@EActivity(R.layout.activity_expert_introduce)
public class ExpertIntroduceActivity extends Activity {
    /**
     * One key is used both to read the incoming id and to pass it on, so runAction, this screen
     * and the screens it opens all use "expertId".
     */
    public static final String EXPERT_ID = "expertId";
    private String expertId;
    @ViewById(R.id.share)
    TextView share;
    @ViewById(R.id.title_name)
    TextView titleName;
    @ViewById(R.id.userinfo)
    TextView userinfo;
    @ViewById(R.id.expert_name)
    TextView expertName;
    @ViewById(R.id.expert_details)
    TextView expertDetails;
    @ViewById
    ExpertIntroduceItemView my_ppt;
    @ViewById
    ExpertIntroduceItemView my_media;
    @ViewById
    ExpertIntroduceItemView my_book;
    @ViewById
    ExpertIntroduceItemView my_article;

    @AfterViews
    void init() {
        expertId = getIntent().getStringExtra(EXPERT_ID);
        share.setText(R.string.question_record);
        titleName.setText(R.string.expert_introduce);
        loadData();
    }

    @ViewById(R.id.expert_head)
    ImageView expertHead;
    /**
     * Text fee as a string, set only when the profile response arrives; before that it is null.
     */
    private String needPay;
    private void loadData() {
        System.out.println(expertId);
        // With a null body, Volley's JsonObjectRequest sends a GET, and the id travels only in the
        // query string.
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/user/getDetailUserInfo?userid=" + expertId ,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("TAG",response.toString());
                        Gson gson = new Gson();
                        UserInfo info = gson.fromJson(response.toString(),UserInfo.class);
                        // Only the first content entry is used, so the response must carry at
                        // least one item.
                        UserInfo.UserInfoItem item = info.getContent().get(0);
                        // The fee is turned into text by concatenation; a fee of 5 becomes "5",
                        // which is later shown in the dialog and sent to TiWenActivity_.
                        needPay = ""+item.getTextfees();
                        expertName.setText(item.getNickname());
                        if(LanguageUtils.isChinese(ExpertIntroduceActivity.this)) {
                            expertDetails.setText(item.getJobtitle());
                        }else{
                            expertDetails.setText(item.getJobtitleen());
                        }
                        userinfo.setText(item.getUserinfo());
                        // The stored picurl is treated as a path and joined to the server base
                        // before loading.
                        ImageUtils.load(expertHead,"http://203.0.113.10" + item.getPicurl());
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("onErrorResponse",error.toString());
            }
        });
        BaseApplication.getQueue().add(request);
    }

    /**
     * Every navigation from this screen carries expertId, plus an itemtype that is "" where the
     * target needs none.
     */
    private void enterActivity(Class clazz , String itemtype) {
        Intent intent = new Intent(this,clazz);
        intent.putExtra(EXPERT_ID, expertId);
        intent.putExtra("itemtype", itemtype);
        startActivity(intent);
    }
    /**
     * The four media entries all open MyMediaActivity_ and differ only in itemtype: ppt "1", media
     * "2", article "3", book "4".
     */
    @Click(R.id.my_media)
    void myMedia() {
       enterActivity(MyMediaActivity_.class,"2");
    }
    @Click(R.id.my_book)
    void myBook() {
        enterActivity(MyMediaActivity_.class,"4");
    }
    @Click(R.id.my_ppt)
    void myPPT() {
        enterActivity(MyMediaActivity_.class,"1");
    }
    @Click(R.id.my_article)
    void myArticle() {
        enterActivity(MyMediaActivity_.class,"3");
    }
    @Click(R.id.dingzhifuwu)
    void dingzhifuwu() {
        enterActivity(DingZhiFuWuActivity_.class,"");
    }
    @Click(R.id.right)
    void questionRecord() {
        enterActivity(BiFengGangActivity_.class,"");
    }
    @Click(R.id.back)
    void back() {
        finish();
    }
    @Click(R.id.tiwen)
    void tiwen() {
        // The prompt joins two string resources around needPay.
        showBuilder(getString(R.string.questions_need_to_be_consumed) + needPay + getString(R.string.gold_still_go_on));
    }

    private void showBuilder(String text) {
        final AlertDialog ad = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a view set earlier.
        ad.show();
        // Back and outside taps are ignored, so only the two buttons close the dialog.
        ad.setCancelable(false);
        Window window = ad.getWindow();
        window.setContentView(R.layout.login_remind);
        TextView ensure = (TextView) window.findViewById(R.id.ensure);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        TextView login_remind = (TextView) window.findViewById(R.id.login_remind);
        login_remind.setText(text);
        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming closes the dialog, then opens TiWenActivity_ with the expert id and
                // the quoted fee.
                ad.dismiss();
                Intent intent = new Intent(ExpertIntroduceActivity.this,TiWenActivity_.class);
                intent.putExtra(EXPERT_ID, expertId);
                intent.putExtra("needPay", needPay);
                startActivity(intent);

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.dismiss();
            }
        });
    }



    /**
     * Entry point that sends the expert id under EXPERT_ID, the key init reads.
     */
    public static void runAction(Context context, String expertId) {
        Intent intent = new Intent(context, ExpertIntroduceActivity_.class);
        intent.putExtra(EXPERT_ID, expertId);
        context.startActivity(intent);
    }


}
