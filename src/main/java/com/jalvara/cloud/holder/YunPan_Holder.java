/*
 * Renders one cloud-drive entry, a file or a folder, as a list row with a collapsible bar of
 * download, delete, rename and move actions. Rename and move do no work here: they send a Message
 * whose obj is "code#position" to the Handler supplied by the list owner. Download asks the server
 * for the file's remote path, then hands it to DownloadManager only if the local target lies
 * inside FileUtils.getFileDir() and does not yet exist. Delete calls the server itself and reports
 * the outcome through the same Handler as "1#id#result#isDir". refreshView collapses the bar on
 * every bind because rows are reused.
 */
package com.jalvara.cloud.holder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.FileInfo;
import com.jalvara.cloud.manager.DownloadManager;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件管理 ListView的item Holder
 */
public class YunPan_Holder extends BaseHolder<FileInfo> implements
		View.OnClickListener {
	private ImageView head;
	private TextView name;
	private TextView time;
	private TextView size;
	private ImageView arrow_bottom;
	private LinearLayout ll;
	private ImageView download;
	private ImageView delete;
	private ImageView rename;
	private ImageView move;
	/**
	 * Receives every action message from this row; its owner splits obj on '#' and switches on the
	 * first field.
	 */
	private Handler mHandler;
	/**
	 * The leading field of each message string, telling the receiver which action produced it.
	 */
	public static final String DELETE = "1";
	public static final String RENAME = "2";
	public static final String MOVE = "3";

	public YunPan_Holder(Context context, Handler handler) {
		super(context);
		mHandler = handler;
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.item_yunpan);
		head = (ImageView) view.findViewById(R.id.head);
		name = (TextView) view.findViewById(R.id.name);
		time = (TextView) view.findViewById(R.id.time);
		size = (TextView) view.findViewById(R.id.size);
		arrow_bottom = (ImageView) view.findViewById(R.id.arrow_bottom);
		ll = (LinearLayout) view.findViewById(R.id.ll);
		download = (ImageView) view.findViewById(R.id.download);
		delete = (ImageView) view.findViewById(R.id.delete);
		rename = (ImageView) view.findViewById(R.id.rename);
		move = (ImageView) view.findViewById(R.id.move);

		// Listeners are attached once per inflated view; the handlers read getData() and
		// getPosition() at click time, so they act on whatever item the row currently shows.
		arrow_bottom.setOnClickListener(this);
		download.setOnClickListener(this);
		delete.setOnClickListener(this);
		rename.setOnClickListener(this);
		move.setOnClickListener(this);

		return view;
	}

	@Override
	public void refreshView() {
		// Reused rows would otherwise keep the expanded bar and up arrow left over from a previous
		// item.
		ll.setVisibility(View.GONE);
		arrow_bottom.setImageResource(R.drawable.arrow_down);
		FileInfo data = getData();
		// Folders get no download button; only files can be fetched.
		if (data.isDir()) {
			download.setVisibility(View.GONE);
		} else {
			download.setVisibility(View.VISIBLE);
		}
		name.setText(data.getName());
		time.setText(data.getUptime());
		size.setText(data.getSize());
		String suffixName = FileUtils.getFileSuffixName(data.getName());
		if (data.isDir()) { // 是文件夹
			head.setImageResource(R.drawable.file);
		} else {
			// For files the icon comes from the suffix mapping in FileUtils; folders always use
			// the folder icon.
			head.setImageResource(FileUtils.getResourceIdBySuffix(suffixName));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 下拉箭头
		case R.id.arrow_bottom:
			// The arrow image follows the bar's state: down while collapsed, up while expanded.
			if (ll.getVisibility() == View.GONE) {
				ll.setVisibility(View.VISIBLE);
				arrow_bottom.setImageResource(R.drawable.arrow_up);
			} else {
				ll.setVisibility(View.GONE);
				arrow_bottom.setImageResource(R.drawable.arrow_down);
			}
			break;
		// 下载
		case R.id.download:
			downloadFile();
			break;
		// 删除
		case R.id.delete:
			deleteFiles();
			break;
		// 重命名
		case R.id.rename:
			rename();
			break;
		// 移动
		case R.id.move:
			move();
			break;
		}
	}

	private void move() {
		Message msg = Message.obtain();
		// For a row at position 4 the message is "3#4"; the position is read when the button is
		// tapped.
		msg.obj = MOVE+"#"+getPosition();
		mHandler.sendMessage(msg);
	}

	private void rename() {
		Message msg = Message.obtain();
		msg.obj = RENAME+"#"+getPosition();
		mHandler.sendMessage(msg);
	}

	/**
	 * 下载文件
	 */
	private void downloadFile() {
		// The name is captured before the asynchronous request, so the response uses the item that
		// was clicked even if the row is rebound meanwhile.
		final String fileName = getData().getName();
		String url = "http://203.0.113.1"
				+ "/yunpan/getFilePath?userID="
				+ Global.getId() + "&yunID=" + getData().getYunid();
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				try {
					String result = response.getString("result");
					// Only the result "000000" leads to a download; any other result string goes
					// to the application's main handler as the message obj.
					if ("000000".equals(result)) {
						JSONObject content = response
								.getJSONObject("content");
						String filePath = content.getString("filepath");
						String baseDir = FileUtils.getFileDir();
						// The local path is the base directory with the entry name appended, e.g.
						// a name "../x" resolves outside the base and is refused by isInsideDir
						// below.
						String dirPath = baseDir + fileName;
						File file = new File(dirPath);
						// The containment check runs first, so a path outside the base never
						// reaches the existence check or the download.
						if (!isInsideDir(file, baseDir)) {
							Toast.makeText(context,
									R.string.download_failed,
									Toast.LENGTH_SHORT).show();
						} else if (file.exists()) {
							Toast.makeText(context,
									R.string.file_already_exist,
									Toast.LENGTH_SHORT).show();
						} else {
							// 通过下载管理 下载文件
							DownloadManager.getInstance(context)
									.downloadFile(filePath, dirPath);
						}
					} else {
						Message msg = Message.obtain();
						msg.obj = result;
						BaseApplication.getMainHandler().sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Canonicalizes both paths, which resolves "." and ".." segments and symbolic links, then
	 * tests the prefix. The trailing separator keeps a sibling such as base "/a/files" from
	 * accepting "/a/files2/x". If canonicalization throws, the file is treated as outside.
	 */
	private static boolean isInsideDir(File file, String baseDir) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			if (!base.endsWith(File.separator)) {
				base += File.separator;
			}
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 删除文件
	 */
	private void deleteFiles() {
		// Captured before the request so the callback reports the entry that was clicked, not
		// whatever the row shows when the response arrives.
		final FileInfo info = getData();
		String url = "http://203.0.113.1"
				+ "/yunpan/delFiles?userID="
				+ Global.getId();
		// Folders and files are deleted through different query parameters, dirID or fileID.
		if (getData().isDir()) {
			url += "&dirID=" + getData().getId();
		} else {
			url += "&fileID=" + getData().getId();
		}
		VolleyUtils.jsonObject(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				try {
					String result = response.getString("result");
					Message msg = Message.obtain();
					// 带上被删条目的id和是否文件夹，应答到来时条目的位置可能已经变了
					msg.obj = DELETE+"#"+info.getId()+"#"+result+"#"+info.isDir();
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
