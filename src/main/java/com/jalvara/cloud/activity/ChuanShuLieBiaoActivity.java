/*
 * Shows two switchable lists, downloads and uploads. Each list is flat: a bean with only a title
 * set acts as a section header, and its entries follow it. Downloads come from DownloadManager's
 * map and the files in the download folder. Uploads come from UploadManager's map and the
 * FileUploadSuccess table. The adapters hold these same list objects, so the refresh methods
 * rebuild them in place and then notify. The camera icon and uploadFileToYunPan both start an
 * upload and switch to the upload tab.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.DownloadListAdapter;
import com.jalvara.cloud.adapter.UploadListAdapter;
import com.jalvara.cloud.bean.DownloadListBean;
import com.jalvara.cloud.bean.FileUploadSuccess;
import com.jalvara.cloud.bean.UploadListBean;
import com.jalvara.cloud.manager.DownloadManager;
import com.jalvara.cloud.manager.UploadManager;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.FileUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_chuanshuliebiao)
public class ChuanShuLieBiaoActivity extends Activity {

	/**
	 * Request code for SelectPictureActivity_, matched again in onActivityResult.
	 */
	public static final int TO_SELECT_PHOTO = 2;
	@ViewById(R.id.download_tv)
	TextView download_tv;

	@ViewById(R.id.upload_tv)
	TextView upload_tv;

	@ViewById(R.id.download_lv)
	ListView download_lv;

	@ViewById(R.id.upload_lv)
	ListView upload_lv;

	@ViewById(R.id.shoucang)
	ImageView shoucang;

	@ViewById(R.id.title_name)
	TextView title_name;

	private List<DownloadListBean> downloadDatas;

	private List<UploadListBean> uploadDatas;

	private DownloadListAdapter downloadAdapter;

	private UploadListAdapter uploadAdapter;

	/**
	 * Set by initDownloadData from FileUtils.getFileDir. loadFile and both download handlers build
	 * paths from it, so it must be set before any click.
	 */
	private String fileDir;

	@AfterViews
	void init() {
		title_name.setText(R.string.chuanshuliebiao);
		shoucang.setImageResource(R.drawable.camera2);
		// Both lists must exist before the adapters are built. The init methods create them on the
		// first call and clear them on later calls, so each adapter keeps pointing at the same
		// object.
		initDownloadData();
		initUploadData();
		downloadAdapter = new DownloadListAdapter(downloadDatas, this);
		download_lv.setAdapter(downloadAdapter);
		uploadAdapter = new UploadListAdapter(uploadDatas, this);
		upload_lv.setAdapter(uploadAdapter);
		initEvent();
	}

	private void initEvent() {
		download_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DownloadListBean data = downloadDatas.get(position);
				// Rows with no name, such as the title-only headers, are ignored. Other rows are
				// opened through FileUtils.openFile as fileDir + "/" + name.
				if (data.getName() == null || "".equals(data.getName())) {
					return;
				}
				String path = fileDir + "/" + data.getName();
				Intent intent = FileUtils.openFile(path);
				startActivity(intent);
			};
		});
		download_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				DownloadListBean data = downloadDatas.get(position);
				if (data.getName() == null || "".equals(data.getName())) {
					return true;
				}
				DialogUtils.showBuilder(ChuanShuLieBiaoActivity.this, getString(R.string.remove_file), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The name is read again by position when the dialog is confirmed. The row
						// is removed only when a file exists at that path, and the result of
						// delete is not checked. A missing file leaves the row in place and only
						// redraws the list.
						String name = downloadDatas.get(position).getName();
						File file = new File(fileDir + "/" + name);
						if (file.exists()) {
							file.delete();
							downloadDatas.remove(position);
						}
						downloadAdapter.notifyDataSetChanged();
						DialogUtils.dismiss();
					}
				});
				return true;
			};
		});
		upload_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final UploadListBean data = uploadDatas.get(position);
				// Only rows marked uploadSuccess, which initUploadData builds from the table, can
				// be deleted. Returning false leaves the long press unconsumed.
				if (!data.isUploadSuccess()) {
					return false;
				}
				DialogUtils.showBuilder(ChuanShuLieBiaoActivity.this, getString(R.string.delete_record), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DbUtils db = DbUtils.create(ChuanShuLieBiaoActivity.this);
						try {
							// The database row is found by matching its time column against the
							// bean's time, which was copied from that same record. The list row is
							// removed even if the lookup or delete throws.
							FileUploadSuccess f = db.findFirst(Selector.from(FileUploadSuccess.class).where("time", "=", data.getTime()));
							db.delete(f);
						} catch (DbException e) {
							e.printStackTrace();
						}
						uploadDatas.remove(position);
						uploadAdapter.notifyDataSetChanged();
						DialogUtils.dismiss();
					}
				});
				return false;
			};
		});
	}

	/**
	 * 初始化正在下载的数据
	 */
	private void initDownloadData() {
		fileDir = FileUtils.getFileDir();
		// Clearing instead of replacing keeps downloadAdapter's reference valid when
		// refreshDownloadData calls this again.
		if (downloadDatas == null) {
			downloadDatas = new ArrayList<DownloadListBean>();
		} else {
			downloadDatas.clear();
		}
		Map<String, DownloadListBean> map = DownloadManager.getInstance(this).getDownloadMap();
		// The downloading header is added only when the manager has entries. The map values follow
		// it in the map's iteration order, and loadFile then appends the downloaded section after
		// them.
		if (map.size() > 0) {
			DownloadListBean bean = new DownloadListBean();
			bean.setTitle(getString(R.string.downloading));
			downloadDatas.add(bean);
			Set<Map.Entry<String, DownloadListBean>> entrySet = map.entrySet();
			for (Iterator<Map.Entry<String, DownloadListBean>> iterator = entrySet.iterator(); iterator.hasNext();) {
				Map.Entry<String, DownloadListBean> next = iterator.next();
				downloadDatas.add(next.getValue());
			}
		}
		loadFile();
	}

	/**
	 * 初始化上传的数据
	 */
	private void initUploadData() {
		if (uploadDatas == null) {
			uploadDatas = new ArrayList<UploadListBean>();
		} else {
			uploadDatas.clear();
		}
		Map<String, UploadListBean> map = UploadManager.getInstance(this).getUploadMap();
		if (map.size() > 0) {
			UploadListBean bean = new UploadListBean();
			bean.setTitle(getString(R.string.private_upload));
			uploadDatas.add(bean);
			Set<Map.Entry<String, UploadListBean>> entrySet = map.entrySet();
			for (Iterator<Map.Entry<String, UploadListBean>> iterator = entrySet.iterator(); iterator.hasNext();) {
				Map.Entry<String, UploadListBean> next = iterator.next();
				uploadDatas.add(next.getValue());
			}
		}

		// Each FileUploadSuccess row becomes a bean with uploadSuccess set, so the long-press
		// handler accepts it. A DbException is printed and keeps whatever rows were added before
		// it.
		DbUtils db = DbUtils.create(this);
		try {
			List<FileUploadSuccess> list = db.findAll(FileUploadSuccess.class);
			if (list != null && list.size() > 0) {
				UploadListBean bean = new UploadListBean();
				bean.setTitle(getString(R.string.upload_completed));
				uploadDatas.add(bean);
				for (int i = 0; i < list.size(); i++) {
					FileUploadSuccess fileUploadSuccess = list.get(i);
					UploadListBean uploadedBean = new UploadListBean();
					uploadedBean.setUploadSuccess(true);
					uploadedBean.setName(fileUploadSuccess.getFileName());
					uploadedBean.setTime(fileUploadSuccess.getTime());
					uploadedBean.setSize(fileUploadSuccess.getSize());
					uploadDatas.add(uploadedBean);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取目录下的文件
	 */
	private void loadFile() {
		File f = new File(fileDir);
		// File.list gives null for a missing or unreadable directory and an empty array for an
		// empty one. Both skip the downloaded section. Two files give one header row plus two
		// name-only rows.
		String[] list = f.list();
		if (list != null && list.length > 0) {
			DownloadListBean bean = new DownloadListBean();
			bean.setTitle(getString(R.string.downloaded));
			downloadDatas.add(bean);
			for (String s : list) {
				DownloadListBean downloadedBean = new DownloadListBean();
				downloadedBean.setName(s);
				downloadDatas.add(downloadedBean);
			}
		}
	}

	/**
	 * Must run after init, since downloadAdapter is created there.
	 */
	public void refreshDownloadData() {
		initDownloadData();
		downloadAdapter.notifyDataSetChanged();
	}

	public void refreshUploadData() {
		initUploadData();
		uploadAdapter.notifyDataSetChanged();
	}

	/**
	 * Tabs switch by hiding one list and showing the other, with the active label in green.
	 */
	@Click(R.id.download_tv)
	void downloadTv() {
		download_lv.setVisibility(View.VISIBLE);
		download_tv.setTextColor(Color.GREEN);
		upload_lv.setVisibility(View.GONE);
		upload_tv.setTextColor(Color.BLACK);
	}

	@Click(R.id.upload_tv)
	void uploadTv() {
		upload_lv.setVisibility(View.VISIBLE);
		upload_tv.setTextColor(Color.GREEN);
		download_lv.setVisibility(View.GONE);
		download_tv.setTextColor(Color.BLACK);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

	@Click(R.id.shoucang)
	void camera() {
		Intent intent = new Intent(this, SelectPictureActivity_.class);
		startActivityForResult(intent, TO_SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carries photo_path. After the path goes to UploadManager, the upload
		// list is rebuilt right away from the manager's map and the table.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_PHOTO: // 从图库选择图片
				String picPath = data.getStringExtra("photo_path"); // 获取图片的完整路径
				UploadManager.getInstance(this).uploadFile(picPath);
				refreshUploadData();
				uploadTv();
				break;
			}
		}
	}

	/**
	 * Same path as the photo result, but for any file path.
	 */
	public void uploadFileToYunPan(String path) {
		UploadManager.getInstance(this).uploadFile(path);
		refreshUploadData();
		uploadTv();
	};
}
