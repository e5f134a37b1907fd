/*
 * Binds one answered-question row and handles opening the detail screen, deleting through the host
 * activity, and rating the reply with one to five diamonds. refreshView caches the bound item in
 * data and resets pingjia, the rating being chosen; the diamond taps, score and uploadScore all
 * read these two fields, so they act on the item last passed to refreshView. The state string
 * drives the UI: "3" locks rating and hides ok and btn_xunwen, "2" also hides btn_xunwen, and only
 * "1" or "2" may submit a score. A successful upload sets the state to "3" locally.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BiFengGangActivity;
import com.jalvara.cloud.activity.MingShiYuanActivity;
import com.jalvara.cloud.activity.QuestionDetailsActivity_;
import com.jalvara.cloud.bean.MyQuestions;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BiFengGangResponse_Holder extends BaseHolder<MyQuestions> implements View.OnClickListener {
    private RelativeLayout rl;
    private TextView questionTitle;
    private TextView questionTime;
    private TextView introduce;
    private ImageView expert_head;
    private TextView response;
    private TextView btn_pingjia;
    private RelativeLayout relativeLayout1;
    private ImageView zuanshi5;
    private ImageView zuanshi4;
    private ImageView zuanshi3;
    private ImageView zuanshi2;
    private ImageView zuanshi1;
    private TextView ok;
    private TextView btn_xunwen;
    private TextView messageCount;
    /**
     * The context given here decides where deletes go and which pager extra the detail screen
     * gets; only BiFengGangActivity and MingShiYuanActivity are recognised, and for any other
     * context those branches do nothing.
     */
    public BiFengGangResponse_Holder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_question_response);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        questionTitle = (TextView) view.findViewById(R.id.question_title);
        questionTime = (TextView) view.findViewById(R.id.question_time);
        introduce = (TextView) view.findViewById(R.id.introduce);
        expert_head = (ImageView) view.findViewById(R.id.expert_head);
        response = (TextView) view.findViewById(R.id.response);
        btn_pingjia = (TextView) view.findViewById(R.id.btn_pingjia);
        relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
        zuanshi5 = (ImageView) view.findViewById(R.id.zuanshi5);
        zuanshi4 = (ImageView) view.findViewById(R.id.zuanshi4);
        zuanshi3 = (ImageView) view.findViewById(R.id.zuanshi3);
        zuanshi2 = (ImageView) view.findViewById(R.id.zuanshi2);
        zuanshi1 = (ImageView) view.findViewById(R.id.zuanshi1);
        ok = (TextView) view.findViewById(R.id.ok);
        btn_xunwen = (TextView) view.findViewById(R.id.btn_xunwen);
        messageCount = (TextView) view.findViewById(R.id.message_count);

        rl.setOnClickListener(this);
        btn_pingjia.setOnClickListener(this);
        btn_xunwen.setOnClickListener(this);
        zuanshi5.setOnClickListener(this);
        zuanshi4.setOnClickListener(this);
        zuanshi3.setOnClickListener(this);
        zuanshi2.setOnClickListener(this);
        zuanshi1.setOnClickListener(this);
        ok.setOnClickListener(this);

        rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // After confirmation the host activity is asked to delete the item at this
                // holder's position; the holder never edits the list itself, and returning true
                // keeps the long press from also counting as a click on rl.
                DialogUtils.showBuilder(context, UIUtils.getString(R.string.delete_questions), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof BiFengGangActivity) {
                            ((BiFengGangActivity) context).deleteQuestion(getPosition());
                        } else if (context instanceof MingShiYuanActivity) {
                            ((MingShiYuanActivity) context).deleteQuestion(getPosition());
                        }
                        DialogUtils.dismiss();
                    }
                });
                return true;
            }
        });
        return view;
    }

    /**
     * Cached bound item, replaced on every refreshView; click handlers and upload callbacks use
     * it.
     */
    private MyQuestions data;

    @Override
    public void refreshView() {
        data = getData();
        questionTitle.setText(data.getTitle());
        try {
            // reply_date is parsed as a long for DateUtil.getTimeGap; if that throws, for example
            // on null or non-numeric text, the raw string is shown.
            questionTime.setText(DateUtil.getTimeGap(Long.parseLong(data.getReply_date())));
        } catch (Exception e) {
            questionTime.setText(data.getReply_date());
        }
        introduce.setText(data.getUsername());
        response.setText(data.getReply_content());
        // 复用的行不带上一个问题的评分
        pingjia = 0;
        // A null or empty score grays all five diamonds. Otherwise score runs with isInit true, so
        // an item already in state "3" still shows its stored score even though taps can no longer
        // change it.
        if (data.getScore() == null || "".equals(data.getScore())) {
            zuanshi5.setBackgroundResource(R.drawable.zuanshihui);
            zuanshi4.setBackgroundResource(R.drawable.zuanshihui);
            zuanshi3.setBackgroundResource(R.drawable.zuanshihui);
            zuanshi2.setBackgroundResource(R.drawable.zuanshihui);
            zuanshi1.setBackgroundResource(R.drawable.zuanshihui);
        } else {
            score(Integer.parseInt(data.getScore()), true);
        }
        if ("2".equals(data.getState()) || "3".equals(data.getState())) {
            btn_xunwen.setVisibility(View.GONE);
        } else {
            btn_xunwen.setVisibility(View.VISIBLE);
        }

        // State "3" hides ok and switches btn_pingjia to the already-assessed label; every other
        // state restores both, since the row may have shown a rated item before.
        if ("3".equals(data.getState())) {
            ok.setVisibility(View.GONE);
            btn_pingjia.setText(R.string.already_assess);
        } else {
            ok.setVisibility(View.VISIBLE);
            btn_pingjia.setText(R.string.assess);
        }
        // picurl is treated as a path and appended to a fixed server base, unlike
        // BiFengGang_Holder, which loads it unchanged.
        ImageUtils.load(expert_head, "http://203.0.113.10" + data.getPicurl());

        // The unread count for this question is read from the application's database. A count of 0
        // or less hides the badge, 1 to 99 shows the number, and anything higher, e.g. 150, shows
        // "99+".
        int count = BaseApplication.getNewMessageCountInDB(data.getId());
        if (count > 0) {
            if (count > 99) {
                messageCount.setText("99+");
            } else {
                messageCount.setText(count + "");
            }
            messageCount.setVisibility(View.VISIBLE);
        } else {
            messageCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // rl and btn_xunwen share one case. Both open QuestionDetailsActivity_ with the item's
            // id and state, plus a pager tag matching the host activity; the tag is left out for
            // any other host.
            case R.id.rl:
            case R.id.btn_xunwen:
                Intent intent = new Intent(context, QuestionDetailsActivity_.class);
                intent.putExtra("id", getData().getId());
                intent.putExtra("state", getData().getState());
                if (context instanceof BiFengGangActivity) {
                    intent.putExtra("pager", "bfg");
                } else if (context instanceof MingShiYuanActivity) {
                    intent.putExtra("pager", "msy");
                }
                context.startActivity(intent);
                break;
            case R.id.ok:
                uploadScore();
                break;
            case R.id.btn_pingjia:
                // btn_pingjia only toggles the rating panel's visibility; submitting happens
                // through ok.
                relativeLayout1.setVisibility(relativeLayout1.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
                break;
            case R.id.zuanshi5:
                score(5, false);
                break;
            case R.id.zuanshi4:
                score(4, false);
                break;
            case R.id.zuanshi3:
                score(3, false);
                break;
            case R.id.zuanshi2:
                score(2, false);
                break;
            case R.id.zuanshi1:
                score(1, false);
                break;
        }
    }

    /**
     * Number of diamonds currently selected on this row, where 0 means none; refreshView resets it
     * and uploadScore requires it above 0.
     */
    private int pingjia;

    private void uploadScore() {
        // Submission is refused with a toast unless the state is "1" or "2" and a diamond is
        // picked, so both an already rated item and a zero rating are blocked.
        if (!("1".equals(data.getState()) || "2".equals(data.getState())) || pingjia <= 0) {
            Toast.makeText(BaseApplication.getApplication(), R.string.cannot_evaluate, Toast.LENGTH_LONG).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("id", data.getId());
            json.put("score", pingjia);
            json.put("expert_id", data.getExpert_id());
            json.put("type", data.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Because it carries a body, this Volley request is sent as POST on the application's
        // shared queue, and its listener runs on the main thread, so it can touch the views
        // directly.
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/question/addScore", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response.toString());
                try {
                    String result = response.getString("result");
                    // Only the exact "000000" result counts as success. It marks the cached item
                    // as state "3", so later diamond taps are ignored, and hides ok; the
                    // btn_pingjia label only changes on the next refreshView. Any other result
                    // goes to the application's main-thread handler.
                    if ("000000".equals(result)) {
                        data.setState("3");
                        Toast.makeText(BaseApplication.getApplication(), R.string.successful_operation, Toast.LENGTH_LONG).show();
                        ok.setVisibility(View.GONE);
                    } else {
                        BaseApplication.sendResultToMainThreadHandler(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        BaseApplication.getQueue().add(request);
    }

    /**
     * @param isInit 是否为初始化
     */
    private void score(int diamonds, boolean isInit) {
        // Zero is ignored, and outside initialisation so is any tap once the item is in state "3".
        // Tapping the first diamond while exactly one is selected clears the rating to 0. All five
        // diamonds are then lit and each diamond k greater than the count is grayed; e.g. 3 lights
        // 1 to 3 and grays 4 and 5, while 0 grays all five.
        if (diamonds != 0 && (isInit || !"3".equals(data.getState()))) {
            if (pingjia == 1 && diamonds == 1) {
                diamonds = 0;
                pingjia = diamonds;
            } else {
                pingjia = diamonds;
            }
            zuanshi5.setBackgroundResource(R.drawable.zuanshi);
            zuanshi4.setBackgroundResource(R.drawable.zuanshi);
            zuanshi3.setBackgroundResource(R.drawable.zuanshi);
            zuanshi2.setBackgroundResource(R.drawable.zuanshi);
            zuanshi1.setBackgroundResource(R.drawable.zuanshi);
            if (diamonds < 5) {
                zuanshi5.setBackgroundResource(R.drawable.zuanshihui);
            }
            if (diamonds < 4) {
                zuanshi4.setBackgroundResource(R.drawable.zuanshihui);
            }
            if (diamonds < 3) {
                zuanshi3.setBackgroundResource(R.drawable.zuanshihui);
            }
            if (diamonds < 2) {
                zuanshi2.setBackgroundResource(R.drawable.zuanshihui);
            }
            if (diamonds < 1) {
                zuanshi1.setBackgroundResource(R.drawable.zuanshihui);
            }
        }
    }
}
