/*
 * Drives the cloud-drive page: it shows one folder's contents, or one file category, in a ListView
 * and sends folder, rename, delete-result and move actions to the server through VolleyUtils.
 * Every server reply is parsed into FileInfo objects. These go into a master list (allDatas) or a
 * per-category cache, and replaceDatas copies the active one into adapterDatas, the list the
 * adapter shows. The shared state is currentType (which list is active), currentDirId (the folder
 * last loaded successfully) and dirIdList (a stack of parent ids that the back button pops). The
 * holder's row menu reports back through mHandler with '#'-separated messages.
 */
package com.jalvara.cloud.pager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.ChuanShuLieBiaoActivity_;
import com.jalvara.cloud.activity.MainActivity;
import com.jalvara.cloud.activity.MoveFileActivity;
import com.jalvara.cloud.activity.MoveFileActivity_;
import com.jalvara.cloud.activity.NewsDetailActivity;
import com.jalvara.cloud.adapter.YunPan_Adapter;
import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.bean.YunPanBean;
import com.jalvara.cloud.bean.YunPanBean2;
import com.jalvara.cloud.holder.YunPan_Holder;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.SystemUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YunPanPager extends BasePager implements View.OnClickListener {

	/**
	 * Folder id sent to the server for the top level; it is loaded first, and "quanbu" and refresh
	 * return to it.
	 */
	public static final String ROOTDIR = "-1";
	public static final int ALL = 0;
	/**
	 * 移动文件的请求code
	 */
	public static final int REQUEST_MOVE = 16;

	private PopupWindow pw;
	private RelativeLayout quanbu, wendang, tupian, shipin, music;
	private ImageView addfile;
	private ListView lv;
	private TextView titleName;

	/**
	 * Index-aligned copy of whichever list is active: removing or renaming by position assumes the
	 * same order as the list returned by getDatasForCurrentType.
	 */
	private List<FileInfo> adapterDatas;// 当前listview使用的数据集合
	private List<FileInfo> allDatas;// 所有
	private List<FileInfo> imageDatas;// 图片
	private List<FileInfo> videoDatas;// 视频
	private List<FileInfo> fileDatas;// 文档
	private List<FileInfo> musicDatas;// 音频
	private YunPan_Adapter adapter;

	/**
	 * Each entry is the folder that was showing when a subfolder was opened, so popping the last
	 * one goes up one level.
	 */
	private List<String> dirIdList = new ArrayList<String>();// 空代表根目录

	/**
	 * Stays empty until the first successful load, then always holds the last folder whose listing
	 * came back with the success code.
	 */
	private String currentDirId = "";// 当前目录的id，刷新和添加文件夹时用

	private ImageView shoucang;

	private ImageView fenlei;

	private ImageView back;

	public YunPanPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View view = LayoutInflater.from(context).inflate(R.layout.pager_yunpan, null);

		addfile = (ImageView) view.findViewById(R.id.addfile);
		TextView addfile2 = (TextView) view.findViewById(R.id.addfile2);
		lv = (ListView) view.findViewById(R.id.lv);
		shoucang = (ImageView) view.findViewById(R.id.shoucang);
		titleName = (TextView) view.findViewById(R.id.title_name);
		back = (ImageView) view.findViewById(R.id.back);
		fenlei = (ImageView) view.findViewById(R.id.fenlei);

		titleName.setText(R.string.my_yunpan);
		shoucang.setImageResource(R.drawable.list);

		fenlei.setOnClickListener(this);
		addfile.setOnClickListener(this);
		addfile2.setOnClickListener(this);
		back.setOnClickListener(this);
		shoucang.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {

		adapterDatas = new ArrayList<FileInfo>();
		allDatas = new ArrayList<FileInfo>();
		imageDatas = new ArrayList<FileInfo>();
		videoDatas = new ArrayList<FileInfo>();
		fileDatas = new ArrayList<FileInfo>();
		musicDatas = new ArrayList<FileInfo>();

		// 获取所有数据
		loadAllData(ROOTDIR);
		// The request is asynchronous, so this copies an empty allDatas; the list fills later when
		// loadAllData's callback calls replaceDatas again.
		replaceDatas(ALL);

		adapter = new YunPan_Adapter(adapterDatas, context, mHandler);
		lv.setAdapter(adapter);

		initEvent();
	}

	private void initEvent() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				FileInfo info = adapterDatas.get(position);
				// Opening a folder pushes its pid (the folder shown now) before loading its
				// children. The push happens even if the load later fails.
				if (info.isDir()) {
					dirIdList.add(info.getPid());
					loadAllData(info.getId());
				} else {
					// 跳转到预览界面
					Intent intent = new Intent(context, NewsDetailActivity.class);
					// The file is previewed by server-side rendering: the URL carries the user id
					// and the file's yunid, not its list id.
					intent.putExtra("url", "http://203.0.113.10/preview/getPreview?userID=" + Global.getId() + "&fileID=" + info.getYunid()
							+ "&fileType=1");
					intent.putExtra("name", context.getString(R.string.preview));
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Type 1 is images, 2 documents, 3 video and 4 audio; the same numbers go to the server as
	 * fileType in loadDataForType. An unknown type leaves adapterDatas empty but still records it
	 * in currentType.
	 */
	private void replaceDatas(int type) {
		currentType = type;
		adapterDatas.clear();
		switch (type) {
		case ALL:
			adapterDatas.addAll(allDatas);
			break;
		case 1:
			adapterDatas.addAll(imageDatas);
			break;
		case 2:
			adapterDatas.addAll(fileDatas);
			break;
		case 3:
			adapterDatas.addAll(videoDatas);
			break;
		case 4:
			adapterDatas.addAll(musicDatas);
			break;
		default:
			break;
		}
	}

	private void loadAllData(final String dirID) {
		VolleyUtils.jsonObject("http://203.0.113.10/yunpan/getFileList?userID=" + Global.getId() + "&dirID=" + dirID + "&usercode="
				+ Global.getUsername() + "&deviceid=" + SystemUtils.getIMEI() + "&usertype=1", null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				try {
					String result = (String) response.get("result");
					// Any other result code leaves currentDirId, allDatas and the view unchanged;
					// the reply is only printed.
					if ("000000".equals(result)) {
						// Set only after success, so addDir and refresh always target a folder the
						// server actually returned.
						currentDirId = dirID;
						allDatas.clear();

						// 把内容转换成bean对象

						YunPanBean bean = GsonUtil.fromjson(response.getString("content"), YunPanBean.class);
						// 把bean对象转换成FileInfo
						List<YunPanBean.DirList> dirList = bean.getDirList();
						// Folders are added before files, so folders always come first in the
						// "all" view.
						int i;
						for (i = 0; i < dirList.size(); i++) {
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
						// 文件列表
						List<YunPanBean.FileList> fileList = bean.getFileList();
						for (i = 0; i < fileList.size(); i++) {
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
						// A successful folder load always switches the view back to "all", even if
						// a category was showing.
						replaceDatas(ALL);
						// The callback can run before initData has created the adapter, which is
						// why it is checked for null.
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

	private void loadDataForType(final int type) {
		VolleyUtils.jsonObject("http://203.0.113.10/yunpan/getFileListByType?userID=" + Global.getId() + "&fileType=" + type, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						YunPanBean2 bean = GsonUtil.fromjson(response.toString(), YunPanBean2.class);
						if ("000000".equals(bean.getResult())) {
							List<YunPanBean2.YunPan> content = bean.getContent();
							// Items are appended without clearing. update only calls this when the
							// category cache is empty, so each category is fetched once per pager.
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
								case 1:
									imageDatas.add(f);
									break;
								case 2:
									fileDatas.add(f);
									break;
								case 3:
									videoDatas.add(f);
									break;
								case 4:
									musicDatas.add(f);
									break;
								default:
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

	private int currentType;
	/**
	 * Message text is fields joined by '#'. For delete it is action#id#resultCode#isDir; for
	 * rename and move it is action#position. For example, DELETE followed by "#12#000000#true"
	 * removes the folder with id 12 from the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String[] split = ((String) msg.obj).split("#");
			if (YunPan_Holder.DELETE.equals(split[0])) {
				// 更多操作pw删除请求返回的数据
				if ("000000".equals(split[2])) {
					Toast.makeText(context, R.string.successful_operation, Toast.LENGTH_SHORT).show();

					for (int position = 0; position < adapterDatas.size(); position++) {
						FileInfo info = adapterDatas.get(position);
						// Both id and dir flag must match, because a folder and a file can share
						// an id. The same index is then removed from the active list and from its
						// copy in adapterDatas.
						if (info.getId().equals(split[1]) && info.isDir() == Boolean.parseBoolean(split[3])) {
							getDatasForCurrentType().remove(position);
							adapterDatas.remove(position);
							break;
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(context, R.string.operation_failed, Toast.LENGTH_SHORT).show();
				}
			} else if (YunPan_Holder.RENAME.equals(split[0])) {
				// 更多操作pw重命名请求

				renameDialog(Integer.parseInt(split[1]));
			} else if (YunPan_Holder.MOVE.equals(split[0])) {
				// 更多操作pw移动操作的请求
				int position = Integer.parseInt(split[1]);
				FileInfo fileInfo = adapterDatas.get(position);
				// The cast below means this pager must be hosted by MainActivity for move to work.
				Intent intent = new Intent(context, MoveFileActivity_.class);
				intent.putExtra(MoveFileActivity.FILEINFO, fileInfo);
				((MainActivity) context).startActivityForResult(intent, REQUEST_MOVE);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fenlei:
			showPopupWindow();
			break;
		case R.id.back:
			// 只有全部界面有这个功能
			if (currentType == ALL) {
				if (dirIdList.size() == 0)
					Toast.makeText(context, R.string.is_already_the_root_directory, Toast.LENGTH_SHORT).show();
				else {
					// The parent is loaded before it is popped; the pop happens at once, whether
					// or not the load succeeds.
					loadAllData(dirIdList.get(dirIdList.size() - 1));
					dirIdList.remove(dirIdList.size() - 1);
				}
			}
			break;
		case R.id.quanbu:
			// At the root the cached allDatas is shown again without a request. Otherwise the root
			// is reloaded and the stack is cleared, since the path no longer applies.
			if (ROOTDIR.equals(currentDirId))
				update(ALL);
			else {
				loadAllData(ROOTDIR);
				dirIdList.clear();
				dismissPopupWindow();
			}

			break;
		case R.id.tupian:
			update(1);
			break;
		case R.id.wendang:
			update(2);
			break;
		case R.id.shipin:
			update(3);
			break;
		case R.id.music:
			update(4);
			break;
		case R.id.addfile2:
		case R.id.addfile:
			// New folders need currentDirId as their parent, which only means something in the
			// "all" view.
			if (currentType != ALL)
				Toast.makeText(context, R.string.the_folder_cannot_be_added_to_the_current_page, Toast.LENGTH_SHORT).show();
			else
				addDirDialog();
			break;
		case R.id.shoucang:
			Intent intent = new Intent(context, ChuanShuLieBiaoActivity_.class);
			context.startActivity(intent);
			break;

		default:
			break;
		}

	}

	private void addDirDialog() {
		final EditText nameInput = new EditText(context);
		nameInput.setHint(R.string.please_enter_a_new_folder_name);
		nameInput.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.adddirectory).setView(nameInput).setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = nameInput.getText().toString();
				// Only the empty string is rejected; whitespace-only names are sent to the server.
				if ("".equals(inputName)) {
					Toast.makeText(context, R.string.folder_name_cannot_be_empty, Toast.LENGTH_SHORT).show();
				} else {
					addDir(inputName);
				}
			}
		});
		builder.show();
	}

	private void renameDialog(final int position) {
		final EditText nameInput = new EditText(context);
		nameInput.setFocusable(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.rename).setView(nameInput).setNegativeButton(R.string.cancel, null);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String inputName = nameInput.getText().toString();
				if ("".equals(inputName)) {
					Toast.makeText(context, R.string.name_cannot_be_empty, Toast.LENGTH_SHORT).show();
				} else {
					rename(position, inputName);
				}
			}
		});
		builder.show();
	}

	protected void rename(final int position, String inputName) {
		FileInfo info = adapterDatas.get(position);
		String type;
		if (!info.isDir()) {
			// 文件，fileType只能是"2"
			newName = inputName + "." + FileUtils.getFileSuffixName(info.getName());
			type = "2";
		} else {
			newName = inputName;
			type = "1";
		}
		// URLEncoder.encode without a charset uses the platform default encoding.
		String url = "http://203.0.113.10/yunpan/rename?userID=" + Global.getId() + "&fileID=" + info.getId() + "&newName="
				+ URLEncoder.encode(newName) + "&fileType=" + type;
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String result = response.getString("result");
					if ("000000".equals(result)) {
						Toast.makeText(context, R.string.successful_operation, Toast.LENGTH_SHORT).show();

						// 修改List中的bean对象
						FileInfo fileInfo = getDatasForCurrentType().get(position);
						fileInfo.setName(newName);
						adapterDatas.get(position).setName(newName);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	// 创建文件夹
	private void addDir(String name) {
		// The new folder's parent is currentDirId; before the first successful load that is still
		// "".
		String url = "http://203.0.113.10/yunpan/addDir?userID=" + Global.getId() + "&dirName=" + URLEncoder.encode(name) + "&pid="
				+ currentDirId;
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					String result = response.getString("result");
					if ("000000".equals(result)) {
						Toast.makeText(context, R.string.successful_operation, Toast.LENGTH_SHORT).show();

						// Reloads the whole folder so the new entry shows up, which also resets
						// the view to "all".
						loadAllData(currentDirId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * @param index
	 *            0 1 2 3 4
	 */
	private void update(int index) {
		switch (index) {
		case ALL:
			replaceDatas(index);
			adapter.notifyDataSetChanged();
			break;
		case 1:
			if (imageDatas.size() <= 0) {
				loadDataForType(index);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		case 2:
			if (fileDatas.size() <= 0) {
				loadDataForType(index);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		case 3:
			if (videoDatas.size() <= 0) {
				loadDataForType(index);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		case 4:
			if (musicDatas.size() <= 0) {
				loadDataForType(index);
			} else {
				replaceDatas(index);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;

		}
		// The popup closes immediately, without waiting for a fetch.
		dismissPopupWindow();
	}

	/**
	 * Returns null when currentType is not 0 to 4.
	 */
	private List<FileInfo> getDatasForCurrentType() {
		List<FileInfo> l = null;
		switch (currentType) {
		case ALL:
			l = allDatas;
			break;
		case 1:
			l = imageDatas;
			break;
		case 2:
			l = fileDatas;
			break;
		case 3:
			l = videoDatas;
			break;
		case 4:
			l = musicDatas;
			break;

		default:
			break;
		}
		return l;
	}

	/**
	 * 显示弹出窗口
	 */
	private void showPopupWindow() {
		// A new popup and new row views are created on every open; the row fields are re-bound
		// each time, and this pager handles their clicks.
		View view = LayoutInflater.from(context).inflate(R.layout.pw_yunpan, null);
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touching outside can dismiss the popup.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.showAsDropDown(fenlei);

		quanbu = (RelativeLayout) view.findViewById(R.id.quanbu);
		wendang = (RelativeLayout) view.findViewById(R.id.wendang);
		tupian = (RelativeLayout) view.findViewById(R.id.tupian);
		shipin = (RelativeLayout) view.findViewById(R.id.shipin);
		music = (RelativeLayout) view.findViewById(R.id.music);

		quanbu.setOnClickListener(this);
		wendang.setOnClickListener(this);
		tupian.setOnClickListener(this);
		shipin.setOnClickListener(this);
		music.setOnClickListener(this);
	}

	private void dismissPopupWindow() {
		if (pw != null && pw.isShowing())
			pw.dismiss();
	}

	/**
	 * Only the folder view reloads; in a category view the cached category is left as it is. With
	 * an empty stack the root is reloaded, otherwise the last successfully loaded folder.
	 */
	public void refresh() {
		if (currentType == ALL) {
			if (dirIdList.size() == 0) {
				loadAllData(ROOTDIR);
			} else {
				loadAllData(currentDirId);
			}
		}

	}

	/**
	 * Written by rename before its request and read when the server replies, so a second rename
	 * started before the first reply overwrites it.
	 */
	private String newName;
}
