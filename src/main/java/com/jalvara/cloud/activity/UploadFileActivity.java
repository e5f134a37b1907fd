/*
 * Lets the user browse their cloud-drive folders or per-type file lists, tick files, and then hand
 * the choice back to the caller, to a chat, or to a group share, depending on the "type" extra.
 * init reads the extras and starts an asynchronous folder fetch. Volley responses fill allDatas or
 * one of the per-type lists, and replaceDatas copies the chosen list into adapterDatas, the single
 * list the adapter was built on. chooseDatas holds the current selection and is cleared whenever
 * the folder or tab changes. dirIdList is a stack of folder ids that back navigation pops.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.UploadFileAdapter;
import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.bean.Message;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.bean.YunPanBean;
import com.jalvara.cloud.bean.YunPanBean2;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.listener.SendMessageUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 转发到群
 */
@EActivity(R.layout.activity_upload_file)
public class UploadFileActivity extends Activity {

	protected static final String TAG = "UploadFileActivity";
	/**
	 * Tab whose list is showing; only replaceDatas sets it, and back() checks it so folder
	 * navigation works only on the ALL tab.
	 */
	private int currentType;
	public static final int ALL = 0;
	public static final int TUPIAN = 1;
	public static final int WENDANG = 2;
	public static final int SHIPIN = 3;
	public static final int MUSIC = 4;
	@ViewById(R.id.share)
	TextView share;
	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.lv)
	ListView lv;
	@ViewById(R.id.quanbu)
	TextView quanbu;
	@ViewById(R.id.tupian)
	TextView tupian;
	@ViewById(R.id.wendang)
	TextView wendang;
	@ViewById(R.id.shipin)
	TextView shipin;
	@ViewById(R.id.music)
	TextView music;

	@ViewById(R.id.quanbu_line)
	View quanbu_line;
	@ViewById(R.id.tupian_line)
	View tupian_line;
	@ViewById(R.id.shipin_line)
	View shipin_line;
	@ViewById(R.id.wendang_line)
	View wendang_line;
	@ViewById(R.id.music_line)
	View music_line;

	/**
	 * This is the same instance handed to UploadFileAdapter, so it is refilled in place rather
	 * than reassigned; a new list here would leave the adapter showing stale rows.
	 */
	private List<FileInfo> adapterDatas;// 照片/视频/文档/音乐/所有 的数据集合

	private List<FileInfo> allDatas; // 所有文件数据集合
	private List<FileInfo> imageDatas;// 所有照片数据集合
	private List<FileInfo> videoDatas;// 所有视频数据集合
	private List<FileInfo> musicDatas;// 所有音乐数据集合
	private List<FileInfo> fileDatas;// 所有文档数据集合
	/**
	 * Membership tests use FileInfo's equals, so a re-fetched copy of a file counts as selected
	 * only if equals treats it as the same file.
	 */
	private List<FileInfo> chooseDatas;// 所有选择的文件数据集合
	public static final String ROOTDIR = "-1";

	private UploadFileAdapter adapter;

	
	/**
	 * Stack of folder ids to return to. Opening a folder pushes that folder's pid, which is the
	 * folder being left; back() loads the top entry and pops it.
	 */
	private List<String> dirIdList = new ArrayList<String>();
	private FileInfo chooseFileInfo;

	/**
	 * Picks the branch in upload(): TYPE_SELECT_FILE, "fileChat", "fileGroupChat" or
	 * "fileShareGroupChat". With any other value, upload() does nothing once a file is selected.
	 */
	private String type;
	private String groupId;// 群组ID
	private String userId;// 用户Id
	public static final String RESULT_DATA = "data";
	public static final String GROUP_ID = "groupId";
	public static final String USER_ID = "userId";
	public static final String TYPE = "type";
	public static final String TYPE_SELECT_FILE = "selectFile";

	@AfterViews
	void init() {
		title_name.setText(getResources().getString(R.string.upload_file));
		share.setText(getResources().getString(R.string.cancel));
		groupId = getIntent().getStringExtra(GROUP_ID);
		type = getIntent().getStringExtra(TYPE);
		userId = getIntent().getStringExtra(USER_ID);
		// Extras are read before initData because upload() and uploadFile() later depend on type,
		// userId and groupId.
		initData();
	}

	private void initData() {
		chooseDatas = new ArrayList<FileInfo>();
		adapterDatas = new ArrayList<FileInfo>();
		allDatas = new ArrayList<FileInfo>();
		imageDatas = new ArrayList<FileInfo>();
		videoDatas = new ArrayList<FileInfo>();
		fileDatas = new ArrayList<FileInfo>();
		musicDatas = new ArrayList<FileInfo>();
		// The fetch is asynchronous, so replaceDatas(ALL) on the next line copies a still-empty
		// allDatas; rows appear only when the response calls replaceDatas again and notifies the
		// adapter.
		loadAllData(ROOTDIR);
		replaceDatas(ALL);
		adapter = new UploadFileAdapter(adapterDatas);
		lv.setAdapter(adapter);
		initEvent();
	}

	private void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileInfo info = adapterDatas.get(position);
				if (info.isDir()) {
					chooseDatas.clear();//切换目录，清空文件夹文件
					// Pushing the opened folder's pid, the folder now being left, lets back()
					// return here; the stack grows even if the load below later fails.
					dirIdList.add(info.getPid());
					loadAllData(info.getId());
				} else {
					chooseFileInfo = info;
					// Tapping a file toggles it, so a second tap on the same file deselects it.
					if (chooseDatas.contains(info)) {
						chooseDatas.remove(info);
						//取消 选择
						//移除选择的info
					} else {
						chooseDatas.add(info);
					}
					Log.d(TAG,String.valueOf(chooseDatas.size()));
					//找出当前文件集合中在已经click集合中 把Ischoose设成true更新adapter
					for (FileInfo row : adapterDatas) {
						// Every visible row's choose flag is recomputed from chooseDatas rather
						// than flipping only the tapped row, which keeps the checkmarks in step
						// with the selection.
						if (chooseDatas.contains(row)) {
							row.setChoose(true);
						} else {
							row.setChoose(false);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * init relabels this view as cancel, so clicking it closes the screen without setting a
	 * result.
	 */
	@Click(R.id.share)
	void share() {
		finish();
	}

	// 加载dirid对应的目录下所有的目录跟文件
	private void loadAllData(final String dirID) {
		// The query carries the user id, the folder id, the username and the device IMEI; passing
		// ROOTDIR as the folder id loads the top level.
		VolleyUtils.jsonObject("http://203.0.113.10/yunpan/getFileList?userID=" + Global.getId() + "&dirID=" + dirID
				+ "&usercode=" + Global.getUsername() + "&deviceid=" + SystemUtils.getIMEI() + "&usertype=1", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						try {
							String result = (String) response.get("result");
							// On any other result code nothing changes, so currentDirId still
							// names the last folder that loaded successfully.
							if ("000000".equals(result)) { // 返回 即 视为当前的dirid
								currentDirId = dirID;
								allDatas.clear();
								YunPanBean bean = GsonUtil.fromjson(response.getString("content"), YunPanBean.class);
								List<YunPanBean.DirList> dirList = bean.getDirList();
								// Folders are added before files, so on the ALL tab folders always
								// list first.
								for (int i = 0; i < dirList.size(); i++) {
									FileInfo f = new FileInfo();
									YunPanBean.DirList dir = dirList.get(i);
									f.setDir(true);
									f.setId(dir.getId());
									f.setName(dir.getName());
									f.setState(dir.getState());
									f.setUptime(dir.getUptime());
									f.setPid(dir.getPid());
									allDatas.add(f);
								}
								List<YunPanBean.FileList> fileList = bean.getFileList();
								for (int i = 0; i < fileList.size(); i++) {
									FileInfo f = new FileInfo();
									YunPanBean.FileList file = fileList.get(i);
									f.setDir(false);
									f.setId(file.getId());
									f.setName(file.getFilename());
									f.setState(file.getState());
									f.setUptime(file.getUptime());
									f.setSize(file.getViewsize());
									f.setYunid(file.getYunid());
									f.setPid(file.getDirid());
									allDatas.add(f);
								}
								replaceDatas(ALL);
								// Guards against a response that arrives before initData has
								// created the adapter.
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * The same int serves both as the server's fileType parameter and as the selector for which
	 * cached list receives the results.
	 */
	private void loadDataForType(final int type) {
		VolleyUtils.jsonObject("http://203.0.113.10/yunpan/getFileListByType?userID=" + Global.getId() + "&fileType="
				+ type, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				// Unlike loadAllData, the whole response is parsed as YunPanBean2, and results are
				// appended rather than replacing the list. update() only calls this while that
				// list is empty.
				YunPanBean2 bean = GsonUtil.fromjson(response.toString(), YunPanBean2.class);
				if ("000000".equals(bean.getResult())) {
					List<YunPanBean2.YunPan> content = bean.getContent();
					for (int i = 0; i < content.size(); i++) {
						FileInfo f = new FileInfo();
						YunPanBean2.YunPan yunPan = content.get(i);
						f.setDir(false);
						f.setName(yunPan.getFilename());
						f.setId(yunPan.getId());
						f.setUptime(yunPan.getUptime());
						f.setSize(yunPan.getViewsize());
						f.setYunid(yunPan.getYunid());
						f.setPid(yunPan.getDirid());
						switch (type) {
						case TUPIAN:
							imageDatas.add(f);
							break;
						case WENDANG:
							fileDatas.add(f);
							break;
						case SHIPIN:
							videoDatas.add(f);
							break;
						case MUSIC:
							musicDatas.add(f);
							break;
						}
					}
					replaceDatas(type);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * Clears adapterDatas and refills it from the list for the given type without notifying the
	 * adapter, so callers must call notifyDataSetChanged afterwards. A type with no case leaves
	 * adapterDatas empty.
	 */
	private void replaceDatas(int type) {
		currentType = type;
		adapterDatas.clear();
		switch (type) {
		case ALL:
			adapterDatas.addAll(allDatas);
			break;
		case TUPIAN:
			adapterDatas.addAll(imageDatas);
			break;
		case WENDANG:
			adapterDatas.addAll(fileDatas);
			break;
		case SHIPIN:
			adapterDatas.addAll(videoDatas);
			break;
		case MUSIC:
			adapterDatas.addAll(musicDatas);
			break;

		}
	}

	@Click(R.id.back)
	void back() {
		// Folder back applies only on the ALL tab; on the other tabs the click is ignored.
		if (currentType == ALL) {
			if (dirIdList.size() == 0) {
				Toast.makeText(this, "已经是根目录", Toast.LENGTH_SHORT).show();
			} else {
				// Example: root, then folder A (pushes "-1"), then folder B inside A (pushes A's
				// id). Back loads A and pops, leaving ["-1"]. Back again loads the root and
				// empties the stack, so a third back shows the toast.
				loadAllData(dirIdList.get(dirIdList.size() - 1));
				dirIdList.remove(dirIdList.size() - 1);
			}
		}
	}

	/**
	 * Starts empty and is set only when a folder response succeeds, so before the first load
	 * finishes quanbu() refetches the root.
	 */
	private String currentDirId = "";

	@Click(R.id.quanbu)
	void quanbu() {
		chooseDatas.clear(); // 切换文件类型，清空已经选择的文件
		setTextColorAndLineColor(ALL);
		// At the root, the cached allDatas is shown again without a request. Inside a folder, the
		// root is reloaded and the back stack is dropped because navigation restarts there.
		if (ROOTDIR.equals(currentDirId)) {
			update(ALL);
		} else {
			loadAllData(ROOTDIR);
			dirIdList.clear();
		}

	}

	@Click(R.id.tupian)
	void tupian() {
		chooseDatas.clear(); // 切换文件类型，清空已经选择的文件
		setTextColorAndLineColor(TUPIAN);
		update(TUPIAN);
	}

	@Click(R.id.wendang)
	void wendang() {
		chooseDatas.clear(); // 切换文件类型，清空已经选择的文件
		setTextColorAndLineColor(WENDANG);
		update(WENDANG);
	}

	@Click(R.id.shipin)
	void shipin() {
		chooseDatas.clear(); // 切换文件类型，清空已经选择的文件
		setTextColorAndLineColor(SHIPIN);
		update(SHIPIN);
	}

	@Click(R.id.music)
	void music() {
		chooseDatas.clear(); // 切换文件类型，清空已经选择的文件
		setTextColorAndLineColor(MUSIC);
		update(MUSIC);
	}

	@Click(R.id.upload)
	void upload() {
		// 以当前仍选中的文件为准（取消选择、切换目录或类型后不再发送之前点过的文件）
		chooseFileInfo = chooseDatas.isEmpty() ? null : chooseDatas.get(chooseDatas.size() - 1);
		// In every mode except the share mode, only this one file is sent or returned: the last
		// entry still in chooseDatas.
		if (chooseFileInfo == null) {
			Toast.makeText(this, UIUtils.getString(R.string.upload_notification), Toast.LENGTH_SHORT).show();
		} else {
			// The message text is yunid|name|size|. followed by FileUtils.getFileSuffixName(name);
			// uploadFile builds the same string for each selected file.
			String msg = chooseFileInfo.getYunid() + "|" + chooseFileInfo.getName() + "|" + chooseFileInfo.getSize() + "|."
					+ FileUtils.getFileSuffixName(chooseFileInfo.getName());
			if (TYPE_SELECT_FILE.equals(type)) {// 选择文件，返回文件
				// Returns the FileInfo to the caller inside the launching intent, under
				// RESULT_DATA.
				setResult(RESULT_OK, getIntent().putExtra(RESULT_DATA, chooseFileInfo));
				finish();
			} else if ("fileChat".equals(type)) {
				// One-to-one chat sends to userId with the group flag false; the two group modes
				// below send to groupId with true.
				Message prepareMessage = SendMessageUtils.prepareMessage("fileChat", userId,msg, false);
				SendMessageUtils.sendMessage(prepareMessage);
				finish();
			} else if ("fileGroupChat".equals(type)) {
				Message prepareMessage = SendMessageUtils.prepareMessage(type, groupId,msg, true);
				SendMessageUtils.sendMessage(prepareMessage);
				finish();
			} else if ("fileShareGroupChat".equals(type)) {
				if (chooseDatas.size() <= 0) {
					Toast.makeText(UploadFileActivity.this, UIUtils.getString(R.string.upload_notification), Toast.LENGTH_SHORT).show();
				} else {
					uploadFile();
				}

			}
		}
	}

	/**
	 * ALL always redraws from the cache. Other tabs use their cached list if it is non-empty and
	 * otherwise fetch it, and the fetch callback redraws. Because the check is size-based, a type
	 * the server returns no files for is refetched on every tab click, and a filled list is never
	 * refreshed while this screen lives.
	 */
	private void update(int index) {
		switch (index) {
		case ALL:
			replaceDatas(index);
			adapter.notifyDataSetChanged();
			break;
		case TUPIAN:
			if (imageDatas.size() <= 0) {
				loadDataForType(TUPIAN);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		case WENDANG:
			if (fileDatas.size() <= 0) {
				loadDataForType(WENDANG);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		case SHIPIN:
			if (videoDatas.size() <= 0) {
				loadDataForType(SHIPIN);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		case MUSIC:
			if (musicDatas.size() <= 0) {
				loadDataForType(MUSIC);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private void resetTextColorAndLineColor() {
		quanbu.setTextColor(Color.BLACK);
		shipin.setTextColor(Color.BLACK);
		tupian.setTextColor(Color.BLACK);
		wendang.setTextColor(Color.BLACK);
		music.setTextColor(Color.BLACK);

		quanbu_line.setBackgroundColor(UIUtils.getColor(R.color.gray));
		shipin_line.setBackgroundColor(UIUtils.getColor(R.color.gray));
		tupian_line.setBackgroundColor(UIUtils.getColor(R.color.gray));
		wendang_line.setBackgroundColor(UIUtils.getColor(R.color.gray));
		music_line.setBackgroundColor(UIUtils.getColor(R.color.gray));
	}

	/**
	 * Resets every tab to black text and a gray underline, then paints only the chosen one green,
	 * so exactly one tab is highlighted.
	 */
	private void setTextColorAndLineColor(int type) {
		resetTextColorAndLineColor();
		switch (type) {
		case ALL:
			quanbu.setTextColor(UIUtils.getColor(R.color.green));
			quanbu_line.setBackgroundColor(UIUtils.getColor(R.color.green));
			break;
		case TUPIAN:
			tupian.setTextColor(UIUtils.getColor(R.color.green));
			tupian_line.setBackgroundColor(UIUtils.getColor(R.color.green));
			break;
		case WENDANG:
			wendang.setTextColor(UIUtils.getColor(R.color.green));
			wendang_line.setBackgroundColor(UIUtils.getColor(R.color.green));
			break;
		case SHIPIN:
			shipin.setTextColor(UIUtils.getColor(R.color.green));
			shipin_line.setBackgroundColor(UIUtils.getColor(R.color.green));
			break;
		case MUSIC:
			music.setTextColor(UIUtils.getColor(R.color.green));
			music_line.setBackgroundColor(UIUtils.getColor(R.color.green));
			break;
		}
	}

	public static void runAction(Context ctx, String groupId) {
		Intent intent = new Intent(ctx, UploadFileActivity_.class);
		intent.putExtra(GROUP_ID, groupId);
		intent.putExtra(TYPE, "fileGroupChat");
		ctx.startActivity(intent);
	}

	/**
	 * Sends one chat message per file to groupId; the type check makes this a no-op in other
	 * modes.
	 */
	private void sendXMPPMessageForFileShareGroupChatType(List<String> xmppMsgList) {
		if ("fileShareGroupChat".equals(type)) {
			for (String message : xmppMsgList) {
				Message prepareMessage = SendMessageUtils.prepareMessage(type, groupId,message, true);
				SendMessageUtils.sendMessage(prepareMessage);
			}
		}
	}

	private void uploadFile() {
		final List<String> xmppMsgList = new ArrayList<String>();
		StringBuilder yunidStr = new StringBuilder();
		// Builds one chat message per selected file plus a comma-separated yunid list with no
		// trailing comma; for example, yunids a, b and c give "a,b,c".
		for (int i = 0; i < chooseDatas.size(); i++) {
			FileInfo chooseInfo = chooseDatas.get(i);
			String xmppmsg = chooseInfo.getYunid() + "|" + chooseInfo.getName() + "|" + chooseInfo.getSize() + "|."
					+ FileUtils.getFileSuffixName(chooseInfo.getName());
			xmppMsgList.add(xmppmsg);
			if (i < chooseDatas.size() - 1) {
				yunidStr.append(chooseInfo.getYunid() + ",");
			} else {
				yunidStr.append(chooseInfo.getYunid());
			}
		}
		VolleyUtils.jsonObject("http://203.0.113.10/groupshare/addGroupShare?userID=" + Global.getId() + "&yunFileID="
				+ yunidStr + "&groupID=" + groupId, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						Result bean = GsonUtil.fromjson(response.toString(), Result.class);
						// Chat messages go out only after the server accepts the share. On any
						// other result code, that code goes to
						// BaseApplication.sendResultToMainThreadHandler and the screen stays open.
						if ("000000".equals(bean.getResult())) {
							sendXMPPMessageForFileShareGroupChatType(xmppMsgList);
							Toast.makeText(UploadFileActivity.this, UIUtils.getString(R.string.upload_success), Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK);
							finish();
						}else{
							BaseApplication.sendResultToMainThreadHandler(bean.getResult());
						}
					}
				});
	}

}
