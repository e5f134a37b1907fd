/*
 * Shows one exchangeable reward on the points screen and sends the exchange request when its
 * button is tapped. refreshView writes the gold amount and point cost from the bound item. The
 * click builds a JSON body with the current user id and the item's id and posts it through
 * VolleyUtils. The reply's result code then decides between a success toast and forwarding the
 * code to BaseApplication's main-thread handler.
 */
package com.jalvara.cloud.holder;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.PointExchangeBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：我的积分里面的兑换物品的条目
 */
public class MyPointHolder extends BaseHolder<PointExchangeBean> implements View.OnClickListener{

	private TextView gold;
	private TextView point;
	private TextView exchange;

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_my_point);
		gold = (TextView) view.findViewById(R.id.gold);
		point = (TextView) view.findViewById(R.id.point);
		exchange = (TextView) view.findViewById(R.id.exchange);
		// The holder is its own click listener, so a click acts on the item bound at the last
		// refresh.
		exchange.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		PointExchangeBean data = getData();
		gold.setText(data.getMoney() + UIUtils.getString(R.string.gold));
		point.setText(data.getPoints() + UIUtils.getString(R.string.rewards));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.exchange://兑换点击之后的操作
				exchange();
				break;
		}

	}

	//兑换操作
	private void exchange() {
		JSONObject json = new JSONObject();
		try {
			// userid comes from Global and productid from the currently bound item, both read at
			// click time.
			json.put("userid", Global.getId());
			json.put("productid", getData().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "http://203.0.113.10/exchange/exchangeApp";
		VolleyUtils.jsonObject(url, json, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Result res = GsonUtil.fromjson(response.toString(), Result.class);
				// "000000" is the only result treated as success; the toast uses the application
				// context, so it does not depend on this row's view.
				if ("000000".equals(res.getResult())) {
					Toast.makeText(BaseApplication.getApplication(), UIUtils.getString(R.string.exchange_success),Toast.LENGTH_SHORT).show();
				}else {
					// Any other code, including null, is handed to BaseApplication for the main
					// thread to handle.
					BaseApplication.sendResultToMainThreadHandler(res.getResult());
				}
			}
		});
	}
}
