/*
 * Shows a timed question with four countdown text views and a button for grabbing the right to
 * answer. During refresh, the first holder that sees FengYuXuanActivity.isFirst set stores the
 * item's end time in that activity's static field and clears the flag. That holder then posts a
 * message to the handler it was given, carrying its four time views, and the handler runs the
 * countdown. Tapping the button with status "5" opens the question details directly. With status
 * "4" it first posts a vie-reply request and opens the details only when the server answers
 * "000000"; any other status does nothing.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.FengYuXuanActivity;
import com.jalvara.cloud.activity.FengYuXuanWenTiDetailsActivity_;
import com.jalvara.cloud.bean.FengYuXuanTiWenBean;
import com.jalvara.cloud.bean.FengYuXuanTiWenDetailsBean;
import com.jalvara.cloud.bean.HandlerData;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风语轩 - 题问 - 倒计时 - 抢答布局管理者
 */
public class FengYuXuanQiangDaHolder extends BaseHolder<FengYuXuanTiWenBean.Item> implements View.OnClickListener {

    protected static final String TAG = "FengYuXuanQiangDaHolder";
    private TextView question;
    private TextView time1;
    private TextView time2;
    private TextView time3;
    private TextView time4;
    private ImageView qiangda;
    /**
     * Supplied by the owning screen; it receives the message that starts the countdown on this
     * holder's time views.
     */
    private Handler handler;

    public FengYuXuanQiangDaHolder(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_fengyuxuan_xianshi_qiangda);
        question = (TextView) view.findViewById(R.id.question);
        time1 = (TextView) view.findViewById(R.id.time_1);
        time2 = (TextView) view.findViewById(R.id.time_2);
        time3 = (TextView) view.findViewById(R.id.time_3);
        time4 = (TextView) view.findViewById(R.id.time_4);
        qiangda = (ImageView) view.findViewById(R.id.qiangda);
        qiangda.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        FengYuXuanTiWenBean.Item data = getData();
        question.setText(data.getTitle());

        // isFirst and endTime are static fields shared across holders, so only the first refresh
        // after isFirst is set drives the countdown. Only that holder's views are handed to the
        // handler.
        if (FengYuXuanActivity.isFirst) {
            // endTime is stored before the message is sent, so the handler can read it when it
            // handles the message.
            FengYuXuanActivity.endTime = data.getEndTime();
            FengYuXuanActivity.isFirst = false;

            //告诉handler,开始做倒计时任务
            HandlerData hd = new HandlerData();
            hd.time1 = time1;
            hd.time2 = time2;
            hd.time3 = time3;
            hd.time4 = time4;
            // The receiving handler must expect what 0 with a HandlerData in obj that holds the
            // four time views.
            Message msg = Message.obtain();
            msg.obj = hd;
            msg.what = 0;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qiangda:
                // The literal is the receiver of equals, so a null status matches neither branch
                // and the click is ignored.
                if ("5".equals(getData().getStatus())) {
                    //直接进入抢答页面
                    enterQiangda();
                } else if ("4".equals(getData().getStatus())) {
                    //去抢答
                    qiangda();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 抢答
     */
    private void qiangda() {
        FengYuXuanTiWenBean.Item data = getData();

        // The body carries the post id and the current user's id; a JSONException from put is only
        // printed, and the request is still sent with whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("postid", data.getId());
            json.put("userid", Global.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is parsed into Result; only the code "000000" opens the answer screen, and
        // any other code is handed to the application's main-thread handler.
        VolleyUtils.jsonObject("http://203.0.113.10/post/vieReply", json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                Result result = GsonUtil.fromjson(response.toString(), Result.class);
                if ("000000".equals(result.getResult())) {
                    //进入抢答页面
                    enterQiangda();
                } else {
                    BaseApplication.sendResultToMainThreadHandler(result.getResult());
                }
            }
        });
    }

    /**
     * 进入抢答页面
     */
    private void enterQiangda() {
        // The details item is built locally with only the question title as content and the
        // asker's userid. It is passed with the post id to runAction, so the details screen starts
        // from these two fields.
        FengYuXuanTiWenDetailsBean bean = new FengYuXuanTiWenDetailsBean();
        FengYuXuanTiWenDetailsBean.Item item = bean.new Item();
        item.setContent(getData().getTitle());
        item.setUserid(getData().getUserid());
        FengYuXuanWenTiDetailsActivity_.runAction(context, getData().getId(),
                item);
    }
}
