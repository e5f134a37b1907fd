/*
 * Binds one entry of the new-friend list and sends the matching friend request when its button is
 * tapped. The bean's type decides both the button label and the request: type 1 accepts an
 * incoming request, and type 3 sends a new one. The adapter handed in is the list that owns this
 * row, so an accepted request can remove its own entry and refresh the list.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.NewFriendActivity;
import com.jalvara.cloud.adapter.MyBaseAdapter;
import com.jalvara.cloud.bean.NewFriendBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.util.Random;

import org.json.JSONObject;

public class NewFriendHolder extends BaseHolder<NewFriendBean> implements
		View.OnClickListener {

	private ImageView head;
	private TextView name;
	private TextView ensure;
	/**
	 * The adapter that owns this row; authFriend removes the accepted entry from its data.
	 */
	private MyBaseAdapter adapter;

	public NewFriendHolder(Context context, MyBaseAdapter adapter) {
		super(context);
		this.adapter = adapter;
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_newfriend);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		ensure = (TextView) view.findViewById(R.id.ensure);
		// The listener is set once at inflate time because the button view is reused across
		// bindings.
		ensure.setOnClickListener(this);
		return view;
	}

	@Override
	public void refreshView() {
		NewFriendBean data = getData();
		int type = data.getType();
		// Only types 1 and 3 set a label; any other type keeps whatever text the reused button
		// last showed.
		if (type == 1) {
			ensure.setText(R.string.agree);
		} else if (type == 3) {
			ensure.setText(R.string.add);
		}
		name.setText(data.getTitle());
		// The random drawable is passed alongside the picurl and 0 to ImageUtils.load.
		ImageUtils.load(head, data.getPicurl(), 0, getRandomImage());
	}

	/**
	 * Picks one of random_header_1 to random_header_10.
	 */
	private int getRandomImage() {
		int min = 1;
		int max = 10;
		Random random = new Random();
		// nextInt(10) gives 0 to 9, the % 10 leaves that range unchanged, and adding 1 gives 1 to
		// 10, so a draw of 9 yields random_header_10.
		int num = random.nextInt(max) % 10 + min;
		String imgName = "random_header_" + String.valueOf(num);
		// Looks the drawable up by name in the app package; a name that matches nothing returns 0.
		return context.getResources().getIdentifier(imgName, "drawable",
				"com.jalvara.cloud");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ensure:
			authFriend();
			break;
		}
	}

	private void authFriend() {
		// Type 1 calls authFriend with type=1 and this user and friend id in the query string.
		if (getData().getType() == 1) {
			VolleyUtils.jsonObject("http://203.0.113.10/im/authFriend" + "?userID=" + Global.getId() + "&friendID="
					+ getData().getId() + "&type=1", null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					System.out.println(response.toString());
					Result result = GsonUtil.fromjson(response.toString(),Result.class);
					// Only a result code of "000000" counts as success; any other code leaves the
					// list and database untouched.
					if ("000000".equals(result.getResult())) {
						Toast.makeText(context,
								R.string.successful_operation,
								Toast.LENGTH_SHORT).show();
						// Drops this row from the adapter's list at the holder's position, then
						// redraws the list.
						adapter.getData().remove(getPosition());
						adapter.notifyDataSetChanged();
						// Also removes the stored request from the local database, keyed by the
						// friend id.
						BaseApplication.dbHelper.deleteAddFriend(getData()
								.getId());
						// Lets the hosting NewFriendActivity know a friend was added, when that is
						// the context.
						if (context instanceof NewFriendActivity) {
							((NewFriendActivity) context).setAddFriend(true);
						}
					}
				}
			});
		} else if (getData().getType() == 3) {
			// Type 3 calls addFriend; a success only shows a toast and leaves the row in the list.
			VolleyUtils.jsonObject("http://203.0.113.10/im/addFriend" + "?userID=" + Global.getId()
					+ "&friendID=" + getData().getId(), null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							System.out.println(response.toString());
							Result result = GsonUtil.fromjson(response.toString(),Result.class);
							if ("000000".equals(result.getResult())) {
								Toast.makeText(context,
										R.string.successful_operation,
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}
	}
}
