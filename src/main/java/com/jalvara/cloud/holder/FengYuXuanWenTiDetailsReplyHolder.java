/*
 * Renders one reply under a question with the replier's avatar, name, time and text, plus an
 * accept icon. The icon's image and visibility depend on the reply's status and on how userid, the
 * asker's id passed in at construction, compares with Global.getId(). A tap sends a best-answer
 * request only when the viewer is the asker. On success only the icon's image is switched to the
 * accepted drawable.
 */
package com.jalvara.cloud.holder;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FengYuXuanTiWenDetailsBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风语轩 - 题问 - 细节页面 - 回复布局管理者
 */
public class FengYuXuanWenTiDetailsReplyHolder extends BaseHolder<FengYuXuanTiWenDetailsBean.Item> implements View.OnClickListener {

    private static final String TAG = "FengYuXuanWenTiDetailsReplyHolder";
    private ImageView head;
    private TextView name;
    private TextView content;
    private TextView time;
    private ImageView pinglun;
    /**
     * Id of the user who asked the question; it may be null, and then the icon still shows but a
     * tap never sends a request.
     */
    private String userid;

    public FengYuXuanWenTiDetailsReplyHolder(String userid) {
        this.userid = userid;
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_pinglun_include_child);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        content = (TextView) view.findViewById(R.id.content);
        time = (TextView) view.findViewById(R.id.time);
        pinglun = (ImageView) view.findViewById(R.id.pinglun);
        pinglun.setOnClickListener(this);
        return view;
    }

    @Override
    public void refreshView() {
        FengYuXuanTiWenDetailsBean.Item item = getData();
        name.setText(item.getNickname());
        content.setText(item.getContent());
        time.setText(item.getCreatetime());
        ImageUtils.load(head, item.getPicurl());

        // Status "1" is the not-accepted state; any other status, null included, shows the
        // accepted icon to everyone.
        if ("1".equals(item.getStatus())) {
            //未采纳
            pinglun.setImageResource(R.drawable.caina_normal);

            // && binds before ||, so the icon is hidden when the asker is known and is not the
            // viewer, or when this reply was written by the viewer. Example: asker "7", viewer
            // "7", replier "9" gives a visible icon.
            if (userid != null && !userid.equals(Global.getId()) || item.getUserid().equals(Global.getId())) {
                //不是提问者本人，或者是自己的回复
                pinglun.setVisibility(View.GONE);
            } else {
                pinglun.setVisibility(View.VISIBLE);
            }
        } else {
            //已采纳
            pinglun.setVisibility(View.VISIBLE);
            pinglun.setImageResource(R.drawable.caina_select);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pinglun:
                //自己的问题
                if (userid != null && userid.equals(Global.getId())) {
                    //最佳答案
                    selectBestAnswer();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 最佳答案
     */
    private void selectBestAnswer() {
        FengYuXuanTiWenDetailsBean.Item data = getData();

        // The body names the question (postid), this reply (replyid) and the asker (userid); a
        // JSONException is only printed and the request still goes out.
        JSONObject json = new JSONObject();
        try {
            json.put("postid", data.getPostid());
            json.put("replyid", data.getId());
            json.put("userid", userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success is the code "000000". Only the icon image changes; the item's status field is
        // left as it was. Other codes are forwarded to the application's main-thread handler.
        VolleyUtils.jsonObject("http://203.0.113.10/post/bestAnswer", json, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, response.toString());
                Result result = GsonUtil.fromjson(response.toString(), Result.class);
                if ("000000".equals(result.getResult())) {
                    pinglun.setImageResource(R.drawable.caina_select);
                } else {
                    BaseApplication.sendResultToMainThreadHandler(result.getResult());
                }
            }
        });
    }
}
