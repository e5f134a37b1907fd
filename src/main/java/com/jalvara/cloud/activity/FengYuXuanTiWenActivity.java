/*
 * Lets the user type a question, choose a gold reward from a fixed grid of amounts, and post both
 * to the server. init sets the title bar, shows the user's gold count and attaches the grid
 * adapter. The adapter's click listeners write the chosen amount into the shared gold field and
 * move the green highlight from cell to cell. submit reads the question text and that field and
 * sends them with the user id. On a success result the screen closes; if no cell was tapped, the
 * reward sent is 0.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 风语轩提问
 */

@EActivity(R.layout.activity_fengyuxuan_tiwen)
public class FengYuXuanTiWenActivity extends Activity {

    /**
     * Log tag used by the response handler in submit.
     */
    protected static final String TAG = "FengYuXuanTiWenActivity";
    @ViewById(R.id.gold)
    TextView tvGold;
    @ViewById(R.id.gv)
    GridView gv;
    @ViewById(R.id.cancel)
    TextView cancel;
    @ViewById(R.id.share)
    TextView share;
    @ViewById(R.id.et_question)
    EditText etQuestion;
    @ViewById(R.id.title_name)
    TextView titleName;
    /**
     * Reward chosen in the grid. The adapter's click listener writes it and submit reads it; it
     * starts at 0, so an untouched grid sends "0".
     */
    private int gold;
    /**
     * Amounts shown in the grid, in display order; the adapter's count and each cell's text come
     * from this array.
     */
    private int[] goldArr = new int[]{0, 5, 10, 20, 30, 50, 70, 100};

    /**
     * Builds one plain TextView per amount and keeps single selection by remembering which cell
     * was tapped last.
     */
    private class GridViewAdapter extends BaseAdapter {

        /**
         * Holds the view most recently built for each position, so a later click can reset the
         * previous cell's look. It is indexed by grid position, so it only works while goldArr has
         * at most 100 entries.
         */
        private TextView[] tvArr = new TextView[100];
        /**
         * -1 means no cell has been selected yet, so the first click has nothing to reset.
         */
        private int lastPosition = -1;

        @Override
        public int getCount() {
            return goldArr.length;
        }

        @Override
        public Object getItem(int position) {
            return goldArr[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is built on every call and convertView is ignored, so each call replaces
            // this position's entry in tvArr with the fresh view.
            final TextView tv = new TextView(FengYuXuanTiWenActivity.this);
            tvArr[position] = tv;
            tv.setBackgroundResource(R.drawable.bottom_white);
            tv.setPadding(10,20,10,20);
            tv.setText(goldArr[position]+"");
            tv.setGravity (Gravity.CENTER);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (position == 0)
                         tvArr[position] = tv;
                    // For example, tapping the third cell sets gold to goldArr[2] = 10.
                    gold = goldArr[position];
                    // The previously selected cell goes back to white with black text before this
                    // one turns green. If the same cell is tapped twice, it is reset and then
                    // highlighted again, so it stays selected.
                    if (lastPosition != -1) {
                        tvArr[lastPosition].setBackgroundResource(R.drawable.bottom_white);
                        tvArr[lastPosition].setTextColor(Color.BLACK);
                    }
                    lastPosition = position;
                    tv.setBackgroundResource(R.drawable.bottom_green);
                    tv.setTextColor(Color.WHITE);
                }
            });

            return tv;
        }
    }

    @AfterViews
    void init() {
        titleName.setText(UIUtils.getString(R.string.miaoshu_wenti));
        tvGold.setText(Global.getGoldcount());
        // The layout's title-bar views are reused: cancel is made visible and the share view is
        // relabelled as submit, and its click is handled by submit().
        cancel.setVisibility(View.VISIBLE);
        share.setText(UIUtils.getString(R.string.submit));
        gv.setAdapter(new GridViewAdapter());
    }

    /**
     * Starts the generated FengYuXuanTiWenActivity_ subclass, which carries the injection code;
     * starting this class directly would leave the views unset.
     */
    public static void runAction(Context context) {
        Intent intent = new Intent(context, FengYuXuanTiWenActivity_.class);
        context.startActivity(intent);
    }

    @Click(R.id.cancel)
    void cancel() {
        finish();
    }

    @Click(R.id.share)
    void submit() {
        // The text is trimmed first, so input made only of whitespace is rejected like empty
        // input.
        String title = etQuestion.getEditableText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, UIUtils.getString(R.string.hint_question), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("userid", Global.getId());
            json.put("title", title);
            // The reward is sent as a string, e.g. "20" rather than the number 20.
            json.put("gold", gold+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        VolleyUtils.jsonObject("http://203.0.113.10/post/insert", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.i(TAG, response.toString());
                Result result = GsonUtil.fromjson(response.toString(), Result.class);
                // Only the result code "000000" counts as success and closes the screen. Any other
                // code is handed to BaseApplication.sendResultToMainThreadHandler, and the screen
                // stays open with the question still typed in.
                if ("000000".equals(result.getResult())) {
                    Toast.makeText(FengYuXuanTiWenActivity.this, UIUtils.getString(R.string.tiwen_chenggong),Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    BaseApplication.sendResultToMainThreadHandler(result.getResult());
                }
            }
        });

    }

}
