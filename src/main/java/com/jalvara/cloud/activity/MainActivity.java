/*
 * Hosts the app's main screen: a swipeable pager of five pages driven by four bottom image
 * buttons, with a silent auto-login on first display. init() runs the login, builds the page list
 * and registers a broadcast receiver, and every later callback reaches a page through
 * pagerList.get(Pager.X.getIndex()), so the list order must match the Pager enum. Login state,
 * user identity and profile fields live in the static Global holder, which is written here and
 * saved and restored through the instance-state Bundle. Results from child activities are routed
 * back to the matching page, and a picked avatar is also uploaded and then reported to the server.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageButton;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.ViewPagerAdapter;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.manager.LoginManager;
import com.jalvara.cloud.pager.BaoGuangTaiPager;
import com.jalvara.cloud.pager.BasePager;
import com.jalvara.cloud.pager.ExpertPager;
import com.jalvara.cloud.pager.MainPager;
import com.jalvara.cloud.pager.MemberShipPager;
import com.jalvara.cloud.pager.YunPanPager;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.upload.BaseFileUpload;
import com.jalvara.cloud.utils.upload.UserDataFileUploadUtils;
import com.jalvara.cloud.view.LazyViewPager;
import com.jalvara.cloud.view.MyViewPager;
import com.jalvara.service.XmppConnection;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_main)
public class MainActivity extends Activity {

    public static final String MAIN = "main";
    public static final String LANGUAGE = "language";
    /**
     * Time of the last back press, compared by onBackPressed against a three-second window; it
     * starts at 0, so the first press always only shows the hint.
     */
    private long lastTimeMills; // 上次按返回按钮的毫秒数

    @ViewById
    ImageButton main;
    @ViewById(R.id.viewpager)
    MyViewPager viewPager;
    @ViewById(R.id.yunpan)
    ImageButton yunpan;
    @ViewById(R.id.baoguangtai)
    ImageButton baoguangtai;
    @ViewById
    ImageButton wode;


    /**
     * Pages in the order MAIN, YUNPAN, BAOGUANGTAI, MEMBERSHIP, EXPERT, so that each Pager index
     * casts to the right page class.
     */
    private List<BasePager> pagerList;
    private UpMessageReceiver receiver;
    private ProgressDialog mProgressDialog;
    /**
     * Static handle to the latest instance, set in init(); getMainActivity returns null until the
     * first init() has run.
     */
    private static MainActivity activity;
    /**
     * Set only in the login success callback, so the guest and failure paths leave it false.
     */
    private boolean loginState; // 是否自动登录过

    public static MainActivity getMainActivity() {
        return activity;
    }

    @Click
    void main() {
        // Each tab handler switches the page first, then clears all four icons and marks its own;
        // the reset must come before the select or the new icon would be overwritten.
        setCurrentItem(Pager.MAIN);
        resetImageButton();
        main.setImageResource(R.drawable.main_select);
    }

    @Click(R.id.yunpan)
    void yunpan() {
        // Identity "2" is the value login() assigns when there are no saved credentials or login
        // fails; such users get a hint instead of this page.
        if("2".equals(Global.getUserIdentity())) {
            BaseApplication.showTouristHint();
        } else {
            setCurrentItem(Pager.YUNPAN);
            resetImageButton();
            yunpan.setImageResource(R.drawable.yunpan_select);
        }
    }

    @Click
    void baoguangtai() {
        setCurrentItem(Pager.BAOGUANGTAI);
        resetImageButton();
        baoguangtai.setImageResource(R.drawable.baoguangtai_select);
    }

    @Click
    void wode() {
        setCurrentItem(Pager.WODE);
        resetImageButton();
        wode.setImageResource(R.drawable.wode_select);
    }

    /**
     * Puts all four tab icons back to their normal drawable; callers then set the one selected
     * icon.
     */
    private void resetImageButton() {
        main.setImageResource(R.drawable.main_normal);
        yunpan.setImageResource(R.drawable.yunpan_normal);
        baoguangtai.setImageResource(R.drawable.baoguangtai_normal);
        wode.setImageResource(R.drawable.wode_normal);
    }


    @AfterViews
    void init(){
        // 音量键控制媒体音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The pager starts on index 0, so the MAIN icon is marked selected by hand.
        main.setImageResource(R.drawable.main_select);
        login();
        // once is static, so the config download runs once per process even if the activity is
        // created again.
        if(once) {
            // 下载配置文件信息
            LoginManager.getInstance(this).downloadConfigInfo();
            once = false;
        }
        // The pages are built after login() returns; the login callbacks below read pagerList, so
        // they rely on it being filled by the time they run.
        activity = this;
        pagerList = new ArrayList<>();
        pagerList.add(new MainPager(this));
        pagerList.add(new YunPanPager(this));
        pagerList.add(new BaoGuangTaiPager(this));
        pagerList.add(new MemberShipPager(this));
        pagerList.add(new ExpertPager(this));
        viewPager.setAdapter(new ViewPagerAdapter(pagerList));
        viewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages load their data lazily, only when the user moves onto them.
                BasePager basePager = pagerList.get(position);
                basePager.initData();
            }

			@Override
			public void onPageScrollStateChanged(int state) {
			}

            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
            }
       });
        receiver = new UpMessageReceiver();
        // The receiver registered here is unregistered in onDestroy, so the two must stay paired.
        IntentFilter f = new IntentFilter(BaseApplication.XMPP_UP_MESSAGE_ACTION);
        registerReceiver(receiver, f);
    }

    private static boolean once = true;
    // 自动登录
    private void login() {
        // The progress dialog blocks input until one of the three exits below dismisses it: guest
        // fallback, success or failure.
        if(!loginState) {
            showProgressDialog();
            String username = SPUtil.getStringData(this, "username", "");
            String password = SPUtil.getStringData(this, "password", "");
            // Missing username or password, with "" as the stored default, means no saved account,
            // so the user becomes a guest with an empty id and no request is sent.
            if("".equals(username) || "".equals(password)) {
                // 游客登录用户
                Global.setUserIdentity("2");
                Global.setId("");
                dismissProgressDialog();
                return;
            }
            // The listener is set before login() so a result cannot arrive with no listener
            // attached.
            LoginManager.getInstance(this).setLoginListener(new LoginManager.loginListener(){
                @Override
                public void success() {
                    MainActivity.this.loginState = true;
                    ((MainPager)pagerList.get(Pager.MAIN.getIndex())).updateMessageCount();
                    dismissProgressDialog();
                    // 游客登录状态不检查,只记录登录状态就行了.
                    checkNickname();
                }

                @Override
                public void fail(String result) {
                    // 登录失败后设置为游客登录
                    Global.setUserIdentity("2");
                    Global.setId("");
                    dismissProgressDialog();
                    BaseApplication.sendResultToMainThreadHandler(result);
                }
            });
            LoginManager.getInstance(this).login(username, password);

        }
    }

    /**
     * Opens SettingNicknameActivity for a logged-in, non-guest user whose nickname is empty or
     * whose Global.activestate is "2"; guests are never sent there.
     */
    private void checkNickname() {
        // 检查当前用户是否有昵称，没有则强制设置一个
        if(!"2".equals(
                Global.getUserIdentity())) {
            // 非游客身份
            if(TextUtils.isEmpty(Global.getNickname()) || "2".equals(Global.activestate)) {
                // 昵称为空或需要重新设置
                SettingNicknameActivity.runAction(this);
            }
        }
    }

    private void showProgressDialog() {
        // A new non-cancelable spinner is made on each call and assigned to the field, which is
        // the one dismissProgressDialog closes.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Converts the enum to its fixed index, which also indexes pagerList.
     */
    public void setCurrentItem(Pager p) {
        viewPager.setCurrentItem(p.getIndex());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK; a cancelled child activity changes nothing. The request
        // code picks which page to update.
        if(resultCode == RESULT_OK && requestCode == MemberShipPager.TO_CHANGE_NICKNAME) {
            String result= data.getStringExtra("nickname");
            System.out.println("result:"+result);
            ((MemberShipPager)pagerList.get(Pager.WODE.getIndex())).changeNickname(result);
        } else if(resultCode == RESULT_OK && requestCode == MemberShipPager.TO_SELECT_PHOTO) {
            String picPath = data.getStringExtra("photo_path");
            ((MemberShipPager)pagerList.get(Pager.WODE.getIndex())).changeImage(picPath);
            List<String> picList = new ArrayList<>();
            picList.add(picPath);
            // A picked photo is shown on the profile page at once, then uploaded; the field keeps
            // the uploader so its URL and progress dialog can be reached later.
            camera = new UserDataFileUploadUtils(this, picList);
            camera.uploadFile();
            camera.setListener(new BaseFileUpload.UploadListener(){

                @Override
                public void success() {
                    // Once the upload succeeds, its resulting URL is sent to the server as the
                    // user's new avatar.
                    updatePicUrl(camera.getUrl());
                }

                @Override
                public void fail() {
                }
                
            });
        } else if(resultCode == RESULT_OK && requestCode == MemberShipPager.TO_GEREN_INFORMATION) {
            // The profile screen may return either extra, both or neither; only the non-empty ones
            // are applied.
            String picPath = data.getStringExtra("photo_path");
            String nickname = data.getStringExtra("nickname");
            // 图片修改了
            if(!TextUtils.isEmpty(picPath)){
                ((MemberShipPager)pagerList.get(Pager.WODE.getIndex())).changeImage(picPath);
            }
            // 昵称修改了
            if(!TextUtils.isEmpty(nickname)){
                ((MemberShipPager)pagerList.get(Pager.WODE.getIndex())).changeNickname(nickname);
            }
        } else if(resultCode == RESULT_OK && requestCode == BaoGuangTaiPager.REQUESTCODE_WOYAOBAOGUANG) {
            ((BaoGuangTaiPager)pagerList.get(Pager.BAOGUANGTAI.getIndex())).refreshGeRenBaoGuang();
        } else if(resultCode == RESULT_OK && requestCode == YunPanPager.REQUEST_MOVE) {
            ((YunPanPager)pagerList.get(Pager.YUNPAN.getIndex())).refresh();
        }
    }

    private UserDataFileUploadUtils camera;
    /**
     * Closes the uploader's dialog; it is called from both response paths of updatePicUrl so the
     * dialog is dismissed on success, on a known failure code and on a network error.
     */
    private void dismissCameraProgressDialog() {
        if(camera!=null) {
            camera.dismissProgressDialog();;
        }
    }
    // 修改个人头像
    private void updatePicUrl(final String picurl) {
        // The request body holds the current user id and the new picture URL.
        JSONObject json = new JSONObject();
        try {
            json.put("id", Global.getId());
            json.put("picurl", picurl);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/user/updateUserInfo", json,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response.toString());
                        Result result = GsonUtil.fromjson(response.toString(), Result.class);
                        // Only the first result code shows success and caches the URL in
                        // preferences under the key username + "picurl"; the second shows a
                        // failure toast, and any other code shows nothing.
                        if("000000".equals(result.getResult())) {
                            Toast.makeText(MainActivity.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();;
                            SPUtil.setStringData(MainActivity.this, Global.getUsername() + "picurl", picurl);
                        } else if("111111".equals(result.getResult())) {
                            Toast.makeText(MainActivity.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
                        }
                        dismissCameraProgressDialog();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        System.out.println(error.toString());
                        Toast.makeText(MainActivity.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
                        dismissCameraProgressDialog();
                    }
                });
        // Volley sends the request on its shared queue and calls back on the main thread, where
        // the toasts are shown.
        BaseApplication.getQueue().add(request);
    }

    @Override
    public void onBackPressed() {
        long currentTimeMills = System.currentTimeMillis();
        // Two presses within three seconds end the process. For example, a press at 10000 ms shows
        // the hint and stores 10000; a press at 11500 gives 1500, which is not over 3000, so
        // System.exit(0) runs. A press at 14000 instead would give 4000, so the hint shows again
        // and the window restarts.
        if(currentTimeMills - lastTimeMills > 3*1000) {
            Toast.makeText(MainActivity.this, R.string.click_again_to_exit_the_application, Toast.LENGTH_SHORT).show();
            lastTimeMills = currentTimeMills;
        } else {
            System.exit(0);
        }
    }

    /**
     * Reacts to XMPP up-message broadcasts by refreshing the message count on the main page,
     * passing true only when the key equals BaseApplication.SYSMSG.
     */
    private class UpMessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String key = intent.getStringExtra("key");
            if(BaseApplication.SYSMSG.equals(key)) {
                ((MainPager)pagerList.get(Pager.MAIN.getIndex())).updateMessageCount(true);
            } else {
                ((MainPager)pagerList.get(Pager.MAIN.getIndex())).updateMessageCount(false);
            }
        }

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Both flags default to false, so an intent without extras only re-runs the nickname
        // check.
        boolean main = intent.getBooleanExtra(MAIN, false);
        boolean language = intent.getBooleanExtra(LANGUAGE, false);
        if(language) {
            // 改变语言后重新加载页面
            pagerList.clear();
            pagerList.add(new MainPager(this));
            pagerList.add(new YunPanPager(this));
            pagerList.add(new BaoGuangTaiPager(this));
            pagerList.add(new MemberShipPager(this));
            pagerList.add(new ExpertPager(this));
            viewPager.setAdapter(new ViewPagerAdapter(pagerList));
            yunpan.setImageResource(R.drawable.yunpan_select);
            baoguangtai.setImageResource(R.drawable.baoguangtai_select);
        }
        // Switching to MAIN also resets the tab icons through the same path as a tap.
        if(main) {
            main();
        }
        checkNickname();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        ((MainPager)pagerList.get(Pager.MAIN.getIndex())).updateMessageCount();
        ((MainPager)pagerList.get(Pager.MAIN.getIndex())).startScroll();
    }
    @Override
    protected void onPause() {
        super.onPause();
        ((MainPager)pagerList.get(Pager.MAIN.getIndex())).stopScroll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the XMPP connection along with the activity, then removes the receiver registered
        // in init().
        XmppConnection.closeConnection();
        unregisterReceiver(receiver);
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Global holds this state in statics, which are lost if the process is killed, so they are
        // copied into the Bundle to be restored in onRestoreInstanceState.
        outState.putString("id", Global.getId());
        outState.putString("username", Global.getUsername());
        outState.putString("nickname", Global.getNickname());
        outState.putString("goldcount", Global.getGoldcount());
        outState.putString("imDataPath", Global.getImDataPath());
        outState.putString("userDataPath", Global.getUserDataPath());
        outState.putString("cloudDataPath", Global.getCloudDataPath());
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Global.setId(savedInstanceState.getString("id"));
        Global.setUsername(savedInstanceState.getString("username"));
        Global.setNickname(savedInstanceState.getString("nickname"));
        Global.setGoldcount(savedInstanceState.getString("goldcount"));
        Global.setImDataPath(savedInstanceState.getString("imDataPath"));
        Global.setUserDataPath(savedInstanceState.getString("userDataPath"));
        Global.setCloudDataPath(savedInstanceState.getString("cloudDataPath"));
        // The restored username is copied into BaseApplication.user as well as into Global.
        BaseApplication.user = savedInstanceState.getString("username");
    }
    /**
     * Fixed page indices into pagerList; WODE is the membership page at index 3, and changing any
     * index requires reordering the list in init() and onNewIntent to match.
     */
    public enum Pager {
        MAIN(0),
        YUNPAN(1),
        BAOGUANGTAI(2),
        WODE(3),
        EXPERT(4);
        private int index;

        private Pager(int index){
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

    }

}
