/*
 * Renders one search result row: avatar, title and a label whose text depends on searchType, a
 * string code from "1" to "9". Only type "6" rows act on a tap, sending a Volley friend request
 * unless the bean's type is "1". refreshView stores the bound bean in data and addFriend reads
 * that field, so refreshView must run before a click. Success is shown as a toast only when the
 * parsed result matches a fixed code; errors are only printed.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.bean.SearchBean;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;

import org.json.JSONObject;

public class SearchHolder extends BaseHolder<SearchBean> implements View.OnClickListener {
    private ImageView head;
    private TextView name;
    private TextView jiahaoyou;

    public SearchHolder(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = UIUtils.inflate(R.layout.item_search_haoyou);
        head = (ImageView) view.findViewById(R.id.head);
        name = (TextView) view.findViewById(R.id.name);
        jiahaoyou = (TextView) view.findViewById(R.id.jiahaoyou);
        jiahaoyou.setOnClickListener(this);
        return view;
    }

    /**
     * Bean stored by the latest refreshView; addFriend reads it instead of calling getData.
     */
    private SearchBean data;

    @Override
    public void refreshView() {
        data = getData();
        name.setText(data.getTitle());
        ImageUtils.load(head, data.getPicurl());
        // Each code sets its own label; code "3" shows the price followed by the gold unit string,
        // so a price of 20 gives "20" plus that string. Any other code, including null, leaves the
        // label as it was, which on a recycled row is the previous result's text.
        String searchType = data.getSearchType();
        if ("1".equals(searchType)) {
            jiahaoyou.setText(R.string.bi_feng_gang);
        } else if ("2".equals(searchType)) {
            jiahaoyou.setText(R.string.fengyuxuan);
        } else if ("3".equals(searchType)) {
            jiahaoyou.setText(data.getPrice() + UIUtils.getString(R.string.gold));
        } else if ("4".equals(searchType)) {
            jiahaoyou.setText(R.string.fengxiangtai);
        } else if ("5".equals(searchType)) {
            jiahaoyou.setText(R.string.tongdaoguan_tie);
        } else if ("6".equals(searchType)) {
            // For code "6", the bean's type picks the already-friend label ("1") or the add label
            // ("2"); any other value leaves the label unchanged.
            if ("1".equals(data.getType())) {
                jiahaoyou.setText(R.string.already_a_good_friend);
            } else if ("2".equals(data.getType())) {
                jiahaoyou.setText(R.string.jiahaoyou);
            }
        } else if ("7".equals(searchType)) {
            jiahaoyou.setText(R.string.baoguangtai);
        } else if ("8".equals(searchType)) {
            jiahaoyou.setText(R.string.expert);
        } else if ("9".equals(searchType)) {
            jiahaoyou.setText(R.string.mingshiyuan);
        }
        // Checked last, so on this page the label is blanked whatever searchType chose.
        if ("曝光台".equals(data.getPage())) {
            jiahaoyou.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jiahaoyou:
                // The label is clickable on every row, so the code is checked again here before
                // any request is sent.
                if ("6".equals(getData().getSearchType())) {
                    addFriend();
                }
                break;
        }
    }

    private void addFriend() {
        // No request is sent for type "1", the same value that shows the already-friend label.
        if (!"1".equals(data.getType())) {
            // The current user's ID from Global and the result's ID are sent as query parameters.
            JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/im/addFriend?userID=" + Global.getId() +
                    "&friendID=" + data.getId(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    System.out.println(response.toString());
                    // The response is parsed into Result with Gson; any result other than the
                    // expected code shows nothing.
                    Result result = GsonUtil.fromjson(response.toString(), Result.class);
                    if ("000000".equals(result.getResult())) {
                        Toast.makeText(context, R.string.successful_operation, Toast.LENGTH_SHORT).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    System.out.println(error.toString());
                }
            });
            // The request runs on the application's shared queue, and Volley calls the listeners
            // later on the main thread.
            BaseApplication.getQueue().add(request);
        }
    }
}
