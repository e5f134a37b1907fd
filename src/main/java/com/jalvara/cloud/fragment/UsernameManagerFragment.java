/*
 * Lists the accounts stored in the local xUtils database and lets the user switch to, add or
 * delete one. onCreateView binds the views and loads every stored User. It marks the one whose
 * username equals Global.getUsername() as logged in, then hands that same list to the adapter, so
 * list edits followed by notifyDataSetChanged keep rows and data in step. Switching or adding an
 * account closes the XMPP connection before opening LoginActivity, and the logged-in account can
 * be neither reopened nor deleted.
 */
package com.jalvara.cloud.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.LoginActivity;
import com.jalvara.cloud.adapter.UsernameManager_Adapter;
import com.jalvara.cloud.bean.User;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.service.XmppConnection;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class UsernameManagerFragment extends Fragment implements
		View.OnClickListener {

	private ImageView back;
	private TextView title_name;
	private TextView share;
	private ListView lv;
	private TextView addAccount;
	private List<User> mDatas;
	private UsernameManager_Adapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_username_manager, null);
		initView(view);
		// initData must run before the adapter is built because it assigns mDatas; if the database
		// read throws, the adapter gets whatever mDatas already held, which is null on first
		// creation.
		initData();
		adapter = new UsernameManager_Adapter(mDatas);
		lv.setAdapter(adapter);
		initEvent();
		return view;
	}

	private void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = mDatas.get(position);
				// Tapping the current account does nothing. Any other row closes the XMPP
				// connection and passes that account's stored credentials to LoginActivity, with
				// CLEAR_TOP so activities above an existing LoginActivity are finished.
				if (!user.isLoginState()) {
					XmppConnection.closeConnection();
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("username", user.getUsername());
					intent.putExtra("password", user.getPassword());
					startActivity(intent);
				}
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final User user = mDatas.get(position);
				if (user.isLoginState()) {
					Toast.makeText(
							getActivity(),
							R.string.you_cannot_delete_the_account_you_are_logging_in,
							Toast.LENGTH_SHORT).show();
				} else {
					DialogUtils.showBuilder(getActivity(),
							getString(R.string.delete_account) + "?",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DbUtils db = DbUtils.create(getActivity());
									try {
										// The row is removed from mDatas only after the database
										// delete succeeds, using the position captured at
										// long-press time; the list is refreshed and the dialog
										// closed even when the delete fails.
										db.delete(user);
										mDatas.remove(position);
									} catch (DbException e) {
										e.printStackTrace();
									}
									adapter.notifyDataSetChanged();
									DialogUtils.dismiss();
								}
							}, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									DialogUtils.dismiss();
								}
							});
				}
				// Returning true consumes the long press so the item click listener does not fire
				// as well.
				return true;
			}
		});
	}

	private void initData() {
		title_name.setText(getResources().getString(R.string.username_manager));
		share.setText(getResources().getString(R.string.bianji));
		DbUtils db = DbUtils.create(getActivity());
		try {
			mDatas = db.findAll(User.class);
			for (User u : mDatas) {
				System.out.println(u.getUsername());
				// Every row's flag is set here, to true only for the current global username, so
				// any earlier flag value is overwritten.
				if (u.getUsername().equals(Global.getUsername())) {
					u.setLoginState(true);
				} else {
					u.setLoginState(false);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	private void initView(View view) {
		back = (ImageView) view.findViewById(R.id.back);
		title_name = (TextView) view.findViewById(R.id.title_name);
		share = (TextView) view.findViewById(R.id.share);
		lv = (ListView) view.findViewById(R.id.lv);
		addAccount = (TextView) view.findViewById(R.id.addAccount);
		back.setOnClickListener(this);
		addAccount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			getActivity().onBackPressed();
			break;
		case R.id.addAccount:
			// Adding an account also drops the XMPP connection, but unlike a row tap it passes no
			// username or password extras.
			XmppConnection.closeConnection();
			Intent intent = new Intent(getActivity(),
					LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		}
	}

}
