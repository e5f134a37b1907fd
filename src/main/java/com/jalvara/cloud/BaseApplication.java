package com.jalvara.cloud;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jalvara.cloud.bean.NewMessageCount;
import com.jalvara.cloud.bean.OneFridenMessages;
import com.jalvara.cloud.fragment.LanguageFragment;
import com.jalvara.cloud.utils.SPUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.db.DbHelper;
import com.jalvara.service.XmppService;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class BaseApplication extends Application {
	
	public static BaseApplication mBaseApplication = null;
	public static ConcurrentHashMap<String, OneFridenMessages> AllFriendsMessageMapData;
	
	public static final String XMPP_UP_MESSAGE_ACTION = "com.tarena.xmpp.chat.up.message.action";
	
	public static final String BFG = "bfg";
	public static final String MSY = "msy";
	public static final String SYSMSG = "sysMsg"; //新加入的好友系统消息
	
	
	private static Handler mMainThreadHandler = null;
	private static Looper mMainThreadLooper = null;
	private static Thread mMainThread = null;
	private static int mMainThreadId;
	
	private static RequestQueue mQueue;

	
	@Override
	public void onCreate() {
		super.onCreate();
		// User data below is read from Global at process start, so values set after a later login
		// are not reflected here.
		CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID", true);
		CrashReport.putUserData(getApplicationContext(), "username", Global.getUsername());
		CrashReport.putUserData(getApplicationContext(), "nickname", Global.getNickname());
		CrashReport.putUserData(getApplicationContext(), "userIdentity", Global.getUserIdentity());
		
		mBaseApplication = this;
		initHandler();
		mMainThreadLooper = getMainLooper();
		// onCreate runs on the main thread, so this records the main thread's id.
		mMainThreadId = android.os.Process.myTid();
		mMainThread = Thread.currentThread();
		mQueue = Volley.newRequestQueue(this);
		AllFriendsMessageMapData = new ConcurrentHashMap<String, OneFridenMessages>();
		dbHelper = DbHelper.getInstance(getApplicationContext());
		// Backs every new-message counter method, so none of them may be called before this line.
		sharedPreferences = getApplicationContext().getSharedPreferences("newMsgCount", Context.MODE_PRIVATE);
		startService(new Intent(this, XmppService.class));
		
		setLanguage();

	}
	
	
	/**
	 * Reads the first line of /proc/<pid>/cmdline. trim() also strips trailing NUL characters,
	 * because String.trim removes every char up to U+0020. Any failure returns null.
	 */
	private static String getProcessName(int pid) {
	    BufferedReader reader = null;
	    try {
	        reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
	        String processName = reader.readLine();
	        if (!TextUtils.isEmpty(processName)) {
	            processName = processName.trim();
	        }
	        return processName;
	    } catch (Throwable throwable) {
	        throwable.printStackTrace();
	    } finally {
	        try {
	            if (reader != null) {
	                reader.close();
	            }
	        } catch (IOException exception) {
	            exception.printStackTrace();
	        }
	    }
	    return null;
	}
	
	/**
	 * Synchronized because this is a read-add-write on shared preferences. The result is clamped
	 * at zero, e.g. a stored 2 with addCount -5 saves 0. commit() writes synchronously, so the new
	 * value is persisted before returning.
	 */
	public static synchronized void updateNewMessageCount(int addCount) {
		int allNewMessageCount = sharedPreferences.getInt(Global.getUsername() + "allNewMessageCount", 0);
		allNewMessageCount += addCount;
		if (allNewMessageCount < 0) {
			allNewMessageCount = 0;
		}
		sharedPreferences.edit().putInt(Global.getUsername() + "allNewMessageCount", allNewMessageCount).commit();
	}
	
	/**
	 * Updates the per-contact counter and, unless jid is BFG, MSY or SYSMSG, the overall counter
	 * by the same amount, so those three channels never feed the overall total. Keys are the
	 * username followed by the jid, e.g. user "a" and jid "b" give key "ab". The nested call
	 * re-enters the same class lock, so the two updates are not interleaved with other
	 * synchronized counter calls.
	 */
	public static synchronized void updateNewMessageCount(String jid, int addCount) {
		int allNewMessageCount = sharedPreferences.getInt(Global.getUsername() + jid, 0);
		allNewMessageCount += addCount;
		if (allNewMessageCount < 0) {
			allNewMessageCount = 0;
		}
		sharedPreferences.edit().putInt(Global.getUsername() + jid, allNewMessageCount).commit();
		if (!BFG.equals(jid) && !MSY.equals(jid) && !SYSMSG.equals(jid)) {
			updateNewMessageCount(addCount);
		}
	}
	
	public static int getNewMessageCount() {
		return sharedPreferences.getInt(Global.getUsername() + "allNewMessageCount", 0);
	}
	
	public static int getNewMessageCount(String jid) {
		return sharedPreferences.getInt(Global.getUsername() + jid, 0);
	}
	
	
	public static DbHelper dbHelper;
	public static SharedPreferences sharedPreferences;

	/**
	 * Read-add-write keyed by questionId. If there is no row, a new one is saved with addCount as
	 * its count. Unlike the preference counters, there is no clamp at zero. A DbException is only
	 * printed.
	 */
	public static void updateNewMessageCountInDB(String questionId, int addCount) {
		DbUtils db = DbUtils.create(getApplication());
		try {
			NewMessageCount nmc = db.findFirst(Selector.from(NewMessageCount.class).where("questionId", "=", questionId));
			
			if (nmc != null) {
				int count = nmc.getCount();
				count += addCount;
				nmc.setCount(count);
				db.update(nmc, "count");
			} else {
				nmc = new NewMessageCount();
				nmc.setQuestionId(questionId);
				nmc.setCount(addCount);
				db.save(nmc);
			}
			
		} catch (DbException e) {
			e.printStackTrace();
		}
		db.close();
	}
	
	/**
	 * Returns 0 both when no row exists and when the query throws.
	 */
	public static int getNewMessageCountInDB(String questionId) {
		int count = 0;
		DbUtils db = DbUtils.create(getApplication());
		try {
			NewMessageCount nmc = db.findFirst(Selector.from(NewMessageCount.class).where("questionId", "=", questionId));
			
			if (nmc != null) {
				count = nmc.getCount();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	/**
	 * Only resets an existing row and never creates one.
	 */
	public static void clearNewMessageCountInDB(String questionId) {
		DbUtils db = DbUtils.create(getApplication());
		try {
			NewMessageCount nmc = db.findFirst(Selector.from(NewMessageCount.class).where("questionId", "=", questionId));
			
			if (nmc != null) {
				nmc.setCount(0);
				db.update(nmc, "count");
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static String user = ""; //用来记录当前与谁私聊
	
	private void initHandler() {
		// Created in onCreate, which runs on the main thread, so this Handler binds to the main
		// looper. Toasts posted through it from any thread are shown there.
		mMainThreadHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String result = (String) msg.obj;
				// 操作成功 
				if ("000000".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
					
				} else if ("111111".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.operation_failed, Toast.LENGTH_SHORT).show();
					
				} else if ("100001".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.sorry_your_credit_is_running_low, Toast.LENGTH_SHORT).show();
					
					// 账号不存在
				} else if ("200000".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.account_dose_not_exist, Toast.LENGTH_SHORT).show();
					
					// 密码错误
				} else if ("200001".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.password_error, Toast.LENGTH_SHORT).show();
					
				} else if ("200002".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.the_account_is_temporarily_locked, Toast.LENGTH_SHORT).show();
					
				} else if ("200009".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.the_account_is_permanently_locked, Toast.LENGTH_SHORT).show();
					// 账号未审核
				} else if ("200003".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.account_not_audited, Toast.LENGTH_SHORT).show();
					
				} else if ("200004".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.account_already_exists, Toast.LENGTH_SHORT).show();
					
				} else if ("200005".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.the_enterprise_serial_number_does_not_exists, Toast.LENGTH_SHORT).show();
					
				} else if ("200006".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.enterprise_serial_number_is_used_up, Toast.LENGTH_SHORT).show();
					
				} else if ("200008".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.request_error, Toast.LENGTH_SHORT).show();
					
				} else if ("200010".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
					
				} else if ("200011".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.successful_operation, Toast.LENGTH_SHORT).show();
					
				} else if ("200012".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.hint_validate_device_fail, Toast.LENGTH_SHORT).show();
					
					// 文件不存在
				} else if ("400000".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.file_does_not_exist, Toast.LENGTH_SHORT).show();
					
				} else if ("111112".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.parameter_error, Toast.LENGTH_SHORT).show();
					
				} else if ("700000".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.wait_for_expert_reply_cannot_delete, Toast.LENGTH_SHORT).show();
					
				} else if ("301".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.username_password_cannot_be_empty, Toast.LENGTH_SHORT).show();
					
				} else if ("302".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.http_fail, Toast.LENGTH_SHORT).show();
					
				} else if ("303".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.logon_failed_please_try_again, Toast.LENGTH_SHORT).show();
					
				} else if ("304".equals(result)) {

					Toast.makeText(BaseApplication.this, R.string.validation_code_failed, Toast.LENGTH_SHORT).show();
					
				} else if ("900002".equals(result)) {
					Toast.makeText(mBaseApplication, UIUtils.getString(R.string.jifenbuzu), Toast.LENGTH_SHORT).show();
					
				} else if ("900007".equals(result)) {
					Toast.makeText(mBaseApplication, R.string.exceed_the_answer_time, Toast.LENGTH_SHORT).show();
				} else if ("300011".equals(result)) {
					Toast.makeText(mBaseApplication, R.string.the_amount_of_red_envelopes_is_less_than_the_number_of_envelopes, Toast.LENGTH_SHORT).show();
				} else if ("000001".equals(result)) {
					Toast.makeText(BaseApplication.this, R.string.the_best_answer_has_been_selected, Toast.LENGTH_SHORT).show();
				}
			};
		};
	}

	public BaseApplication() {
	}
	
	public static RequestQueue getQueue() {
		return mQueue;
	}
	
	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}
	
	public static Looper getMainThreadLooper() {
		return mMainThreadLooper;
	}
	
	public static Context getApplication() {
		return mBaseApplication;
	}
	
	public static Thread getMainThread() {
		return mMainThread;
	}
	
	public static int getMainThreadId() {
		return mMainThreadId;
	}
	
	
	/**
	 * Creates and stores an empty entry on the first lookup, so callers never get null.
	 */
	public static OneFridenMessages getOneFridenMessages(String friendName) {
		OneFridenMessages data = AllFriendsMessageMapData.get(friendName);
		if (data == null) {
			data = new OneFridenMessages();
			AllFriendsMessageMapData.put(friendName, data);
		}
		return data;
	}

	
	/**
	 * Works only after onCreate has run initHandler, because the handler is null before that.
	 */
	public static void sendResultToMainThreadHandler(String result) {
		Message msg = Message.obtain();
		msg.obj = result;
		mMainThreadHandler.sendMessage(msg);
	}
	
	//提示当前使用的是游客账号
	public static void showTouristHint() {
		Toast.makeText(mBaseApplication, R.string.hint_tourist, Toast.LENGTH_SHORT).show();
	}
	
	public static void showGeRenHint() {
		Toast.makeText(mBaseApplication, R.string.hint_geren, Toast.LENGTH_SHORT).show();
	}
	
	public static void showToast(int resId) {
		Toast.makeText(mBaseApplication, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * An empty stored language keeps the system locale. A value other than "zh" or "en" reapplies
	 * the current configuration unchanged.
	 */
	private void setLanguage() {
		String language = SPUtil.getStringData(this, LanguageFragment.LANGUAGE, "");
		if (!TextUtils.isEmpty(language)) {
			Resources resources = getResources();
			Configuration configuration = resources.getConfiguration();
			DisplayMetrics displayMetrics = resources.getDisplayMetrics();
			if (LanguageFragment.CHINESE.equals(language)) {
				configuration.locale = Locale.CHINA;
			} else if (LanguageFragment.ENGLISH.equals(language)) {
				configuration.locale = Locale.ENGLISH;
			}
			resources.updateConfiguration(configuration, displayMetrics);
		}
	}
	
}
