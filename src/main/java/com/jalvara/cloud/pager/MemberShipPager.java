/*
 * Builds the member-centre page, showing the user's profile, stored value and company from a
 * user-info request and opening account screens on tap. initData switches between the logged-in
 * block and the login block by user identity, then loads the profile into item, which the click
 * handlers read. Most actions go through login(), which opens the login screen for identity "2"
 * and returns true; only when it returns false does the target screen open. The nickname, avatar
 * and personal-info screens are started for a result on the hosting MainActivity using the request
 * codes declared here, and changeNickname and changeImage apply the returned values.
 */
package com.jalvara.cloud.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.BillActivity_;
import com.jalvara.cloud.activity.ChangeNicknameActivity_;
import com.jalvara.cloud.activity.CollectActivity_;
import com.jalvara.cloud.activity.CompanyDetailActivity_;
import com.jalvara.cloud.activity.DownloadHistoryActivity_;
import com.jalvara.cloud.activity.GerenInformationActivity;
import com.jalvara.cloud.activity.GerenInformationActivity_;
import com.jalvara.cloud.activity.LoginActivity;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.MyPointActivity;
import com.jalvara.cloud.activity.MyQRCodeActivity_;
import com.jalvara.cloud.activity.RechargeActivity_;
import com.jalvara.cloud.activity.SelectPictureActivity_;
import com.jalvara.cloud.activity.SettingActivity_;
import com.jalvara.cloud.bean.MemberShipBean;
import com.jalvara.cloud.utils.ImageUtils;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.view.SettingItemView;
import com.jalvara.service.XmppConnection;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MemberShipPager extends BasePager implements View.OnClickListener{

	private SettingItemView setting;	//设置
	private SettingItemView accountNumber;	//充值
	private SettingItemView bill;			//账单管理
	private SettingItemView downloadData;	//下载资料
	private ImageView image;			//头像
	private TextView name;			//姓名
	private TextView number;		//储值
	private TextView task;			//公司
	private SettingItemView collect;		//我的收藏
	private ImageView qrcode_iv;	//二维码
	/**
	 * Profile from the last successful load; stays null until then, so the handlers that read it
	 * check for null first.
	 */
	private MemberShipBean.MemberShipBeanItem item;		//bean类
	private RelativeLayout rl1;
	private RelativeLayout rl2;
	private TextView login;
	private TextView logout;
	private SettingItemView myPoint;
	/**
	 * Request codes passed to startActivityForResult on the hosting MainActivity; results carrying
	 * them are expected to come back through changeNickname and changeImage.
	 */
	public static final int TO_CHANGE_NICKNAME = 1;
	
	//更改头像的意图标记
	public final static int TO_SELECT_PHOTO = 2;
	
	//个人信息中心意图标记
	public final static int TO_GEREN_INFORMATION = 4;
	
	public MemberShipPager(Context context) {
		super(context);
	}
	
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.activity_membership_card, null);
		setting = (SettingItemView) view.findViewById(R.id.setting);
		accountNumber = (SettingItemView) view.findViewById(R.id.account_number);
		bill = (SettingItemView) view.findViewById(R.id.bill);
		downloadData = (SettingItemView) view.findViewById(R.id.download_data);
		image = (ImageView) view.findViewById(R.id.image);
		name = (TextView) view.findViewById(R.id.name);
		number = (TextView) view.findViewById(R.id.number);
		task = (TextView) view.findViewById(R.id.task);
		collect = (SettingItemView) view.findViewById(R.id.collect);
		qrcode_iv = (ImageView) view.findViewById(R.id.qrcode_iv);
		rl1 = (RelativeLayout) view.findViewById(R.id.rl1);
		rl2 = (RelativeLayout) view.findViewById(R.id.rl2);
		login = (TextView) view.findViewById(R.id.login);
		logout = (TextView) view.findViewById(R.id.logout);
		myPoint = (SettingItemView) view.findViewById(R.id.my_point);
		
		setting.setOnClickListener(this);
		accountNumber.setOnClickListener(this);
		bill.setOnClickListener(this);
		downloadData.setOnClickListener(this);
		task.setOnClickListener(this);
		collect.setOnClickListener(this);
		qrcode_iv.setOnClickListener(this);
		name.setOnClickListener(this);
		image.setOnClickListener(this);
		login.setOnClickListener(this);
		logout.setOnClickListener(this);
		rl1.setOnClickListener(this);
		myPoint.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		// Identity "2" shows the login block rl2 in place of the profile block rl1.
		if ("2".equals(Global.getUserIdentity())) {
			rl1.setVisibility(View.GONE);
			rl2.setVisibility(View.VISIBLE);
		}else {
			rl1.setVisibility(View.VISIBLE);
			rl2.setVisibility(View.GONE);
		}
		loadData();
	}
	
	private void loadData() {
		// No request is sent when Global.getId() is empty; the response is parsed with Gson into
		// MemberShipBean.
		if (!"".equals(Global.getId())) {
			String url = "http://203.0.113.1/user/getDetailUserInfo?userid="+Global.getId();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							Log.i("TAG", response.toString());
							Gson gson = new Gson();
							MemberShipBean memberinfo = gson.fromJson(
									response.toString(), MemberShipBean.class);
							// Only the first content entry is used, and it is kept in item for the
							// click handlers.
							if ("000000".equals(memberinfo.getResult())) {
								item = memberinfo.getContent().get(0);
								name.setText(item.getNickname());
								number.setText(context.getString(R.string.my_stored_value) + ":" + item.getGoldcount());
								task.setText(context.getString(R.string.my_company) + ":" + item.getCompanyname());
								String picUrl = item.getPicurl();
								if (picUrl != null && !"".equals(picUrl)) {
									ImageUtils.load(image, "http://203.0.113.1" + picUrl);
									// The avatar path is cached under the username followed by
									// "picurl", so each account keeps its own entry.
									SPUtil.setStringData(context, Global.getUsername() + "picurl", picUrl);
								}
								// Stored value is copied to Global so other screens can read it
								// without another request.
								Global.setGoldcount(item.getGoldcount());
							} else {
								// Any other result code is passed on to the application's
								// main-thread handler.
								BaseApplication.sendResultToMainThreadHandler(memberinfo.getResult());
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i("onErrorResponse", error.toString());
						}
					});
			BaseApplication.getQueue().add(jsonObjectRequest);
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.my_point:
			// Points need both a non-tourist user and a loaded profile, since the name, picture
			// and points come from item.
			if (!login() && item != null) {
				MyPointActivity.runAction(context, item.getNickname(), item.getPicurl(), item.getPoints());
			}
			break;
		case R.id.setting:
			startActivity(SettingActivity_.class);
			break;
		case R.id.account_number:
			startActivity(RechargeActivity_.class);
			break;
		case R.id.bill:
			startActivity(BillActivity_.class);
			break;
		case R.id.download_data:
			startActivity(DownloadHistoryActivity_.class);
			break;
		case R.id.collect:
			startActivity(CollectActivity_.class);
			break;
		case R.id.qrcode_iv:
			startActivity(MyQRCodeActivity_.class);
			break;
		case R.id.name:
			// Nickname and company taps do nothing until the profile has loaded.
			if (item == null) {
				break;
			}
			// The context must be a MainActivity; the cast throws ClassCastException otherwise.
			intent = new Intent(context, ChangeNicknameActivity_.class);
			intent.putExtra("nickname", item.getNickname());
			((MainActivity)context).startActivityForResult(intent, TO_CHANGE_NICKNAME);
			break;
		case R.id.image:
			intent = new Intent(context, SelectPictureActivity_.class);
			((MainActivity)context).startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.login:
			login();
			break;
		case R.id.logout:
			logout();
			break;
		case R.id.task:
			if (item == null) {
				break;
			}
			intent = new Intent(context, CompanyDetailActivity_.class);
			intent.putExtra("info", item.getCompanyinfo());
			context.startActivity(intent);
			break;
		case R.id.rl1:
			// Opens even before the profile loads; the nickname and picture extras are only added
			// when item is present.
			intent = new Intent(context, GerenInformationActivity_.class);
			if (item != null) {
				intent.putExtra(GerenInformationActivity.NICKNAME, item.getNickname());
				intent.putExtra(GerenInformationActivity.HEAD_PORTRAIT, item.getPicurl());
			}
			((MainActivity)context).startActivityForResult(intent, TO_GEREN_INFORMATION);
			break;
		
		}
	}
	
	/**
	 * Opens clazz only for users that login() lets through; identity "2" gets the login screen
	 * instead.
	 */
	private void startActivity(Class clazz) {
		if (!login()) {
			Intent intent = new Intent(context, clazz);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 更改昵称
	 * @param nickname
	 */
	public void changeNickname(String nickname) {
		// The name view always updates; item is updated only when loaded, so later screens get the
		// new nickname.
		name.setText(nickname);
		if (item != null) {
			item.setNickname(nickname);
		}
	}
	
	/**
	 * 更改头像
	 * @param path
	 */
	public void changeImage(String path) {
		// Decodes the picture scaled to the avatar view's current size, then shows the bitmap.
		Bitmap bitmap = ImageUtils.decodeSampleBitmapFromPath(path, image.getWidth(), image.getHeight());
		image.setImageBitmap(bitmap);
		
	}
	
	/**
	 * Returns true when it has redirected identity "2" to the login screen, so callers proceed
	 * only on false.
	 */
	private boolean login() {
		if ("2".equals(Global.getUserIdentity())) {
			Intent intent = new Intent(context, LoginActivity.class);
			context.startActivity(intent);
			return true;
		}
		return false;
	}
	
	/**
	 * Closes the XMPP connection, clears the stored username and password, sets identity "2", then
	 * opens the main screen with the "main" extra set to true.
	 */
	private void logout() {
		XmppConnection.closeConnection();
		SPUtil.setStringData(context, "username", "");
		SPUtil.setStringData(context, "password", "");
		Global.setUserIdentity("2");
		//回到首页
		Intent intent = new Intent(context, MainActivity_.class);
		intent.putExtra("main", true);
		
		context.startActivity(intent);
	}
}
