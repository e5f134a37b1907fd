/*
 * Shows the details of one data item, chosen by the "dataid" intent extra, with a paged list of
 * replies below and a popup menu of actions. init requests the details first. Only a successful
 * response sets item and then fetches the first reply page, so every action checks item and does
 * nothing until it is set. Each pull-up appends the next page to mDatas. The download action asks
 * for confirmation and then calls consume; onlyBuy decides whether success only marks the item
 * paid or starts a file download. When the reply screen returns RESULT_OK, the list is cleared and
 * reloaded from the first page.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.adapter.DataDetailsPingLunAdapter;
import com.jalvara.cloud.bean.DataDetailsBean;
import com.jalvara.cloud.bean.DataDetailsReplyBean;
import com.jalvara.cloud.bean.Result;
import com.jalvara.cloud.manager.DownloadManager;
import com.jalvara.cloud.utils.DensityUtil;
import com.jalvara.cloud.utils.DialogUtils;
import com.jalvara.cloud.utils.FileUtils;
import com.jalvara.cloud.utils.GsonUtil;
import com.jalvara.cloud.utils.UIUtils;
import com.jalvara.cloud.utils.VolleyUtils;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshBase;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_data_details)
public class DataDetailsActivity extends Activity {
	/**
	 * Tag for the logcat lines written by the network callbacks.
	 */
	protected static final String TAG = "DataDetailsActivity";
	@ViewById(R.id.ptrlv)
	PullToRefreshListView ptrlv;
	@ViewById(R.id.title)
	TextView title;
	@ViewById(R.id.content)
	TextView content;
	@ViewById(R.id.in_programa)
	TextView inPrograma;
	@ViewById(R.id.file_format)
	TextView fileFormat;
	@ViewById(R.id.update_time)
	TextView updateTime;
	@ViewById(R.id.software_size)
	TextView softwareSize;
	@ViewById(R.id.gold)
	TextView gold;
	@ViewById(R.id.title_name)
	TextView titleName;
	@ViewById(R.id.shoucang)
	ImageView shoucang;

	// 分页功能
	private List<DataDetailsReplyBean.Content> mDatas = new ArrayList<DataDetailsReplyBean.Content>();
	/**
	 * Built over mDatas itself, so appending to that list and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	private DataDetailsPingLunAdapter adapter;
	/**
	 * Replies asked for per request; startIndex is page times this value, so page 2 asks for rows
	 * from index 40.
	 */
	public static final int PAGE_SIZE = 20;
	/**
	 * Number of reply pages appended so far; it grows only when a non-empty page arrives and goes
	 * back to 0 after a new reply is posted.
	 */
	private int page = 0;
	private String dataid;
	// 是否只购买
	private boolean onlyBuy = false;

	/**
	 * These popup rows are reassigned each time showPopupWindow inflates a fresh layout, so they
	 * stay null until the menu has been opened once.
	 */
	private LinearLayout download;
	private LinearLayout collect;
	private LinearLayout share;
	private LinearLayout preview;
	/**
	 * onActivityResult reloads the replies only when this code comes back together with RESULT_OK.
	 */
	public static final int REQUEST_CODE_PINGLUN = 1;
	private PopupWindow pw;
	private LinearLayout pinglun;
	// 列表详情数据实体
	private DataDetailsBean.DataDetailsBeanItem item;

	@AfterViews
	void init() {
		// Sent unchanged in the details request, and later used for favourites, sharing and
		// preview.
		dataid = getIntent().getStringExtra("dataid");
		titleName.setText(R.string.data_details);

		// The top-right icon shows "more" and opens the action popup through shoucang().
		shoucang.setImageResource(R.drawable.more);

		// Volley calls back on the main thread after this method returns, so the adapter created
		// below exists before any replies are appended.
		initData();

		// Only the pull-up gesture loads more; pull-down refresh and automatic loading on scroll
		// are both off.
		ptrlv.setPullLoadEnabled(true);
		ptrlv.setPullRefreshEnabled(false);
		ptrlv.setScrollLoadEnabled(false);

		adapter = new DataDetailsPingLunAdapter(mDatas);
		ptrlv.getRefreshableView().setAdapter(adapter);

		initEvent();
	}

	private void initEvent() {
		ptrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Fetches the page after the last one appended.
				loadReplyData();

			}
		});
	}

	private void initData() {

		loadData();
	}

	/*
	 * 加载评论信息
	 */
	private void loadReplyData() {
		// 详情还没拿到
		if (item == null) {
			// With no item id there is nothing to query, but the pull-up indicator still has to be
			// stopped.
			closePullUpAndDown();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("dataId", item.getId());
			json.put("pageSize", PAGE_SIZE);
			// Offset comes from the pages already loaded; for example page 3 gives startIndex 60.
			json.put("startIndex", page * PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		VolleyUtils.jsonObject("http://203.0.113.10/dataReply/dataReplys", json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						DataDetailsReplyBean bean = GsonUtil.fromjson(response
								.toString(), DataDetailsReplyBean.class);
						// "000000" is the success code checked by every request in this file.
						if ("000000".equals(bean.getResult())) {

							// An empty page means there are no more replies; page is not advanced,
							// so a later pull-up asks for the same offset again.
							if (bean.getContent().size() == 0) {

								Toast.makeText(DataDetailsActivity.this,
										UIUtils.getString(R.string.not_more_data), Toast.LENGTH_SHORT).show();
								closePullUpAndDown();

								return;
							}

							mDatas.addAll(bean.getContent());
							// Advanced only after appending, so the next request starts right
							// after these rows.
							page++;

							adapter.notifyDataSetChanged();
						} else {
							// Non-success codes are passed to the application's main-thread
							// handler.
							BaseApplication.sendResultToMainThreadHandler(bean
									.getResult());

						}
						// Stops the indicator on both the success path and the server-error path.
						closePullUpAndDown();
					}
				});

	}

	/*
	 * 加载详情信息
	 */
	private void loadData() {
		JSONObject json = new JSONObject();
		try {
			json.put("userid", Global.getId());
			json.put("dataid", dataid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/dataCenter/getDataDetailInfo", json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, response.toString());
						DataDetailsBean json = GsonUtil.fromjson(
								response.toString(), DataDetailsBean.class);
						if ("000000".equals(json.getResult())) {

							// Only the first entry is used. Setting item here is what enables
							// reply loading and the popup actions.
							item = json.getContent().get(0);
							title.setText(item.getDataname());
							content.setText(item.getDatadescribe());
							inPrograma.setText(item.getDatatype());
							fileFormat.setText(item.getDatasuffix());
							updateTime.setText(item.getUploaddate());
							softwareSize.setText(item.getSize());
							gold.setText(item.getPrice());

							// Chained here because the reply request needs item's id; page is
							// still 0, so this fetches the first page.
							loadReplyData();

						} else {
							// Passes the server code to the main handler as a Message whose obj is
							// the code.
							Message msg = new Message();
							msg.obj = json.getResult();
							BaseApplication.getMainHandler()
									.sendMessage(msg);

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
					}
				});
		BaseApplication.getQueue().add(request);
	}

	@Click(R.id.back)
	void back() {

		finish();

	}

	/*
	 * 显示弹窗
	 */
	private void showPopupWindow() {
		// A new layout is inflated on every open, so the row fields always point at the latest
		// popup.
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.pw_data_details, null);
		download = (LinearLayout) contentView.findViewById(R.id.load);
		collect = (LinearLayout) contentView.findViewById(R.id.collect);
		share = (LinearLayout) contentView.findViewById(R.id.share);
		preview = (LinearLayout) contentView.findViewById(R.id.preview);
		pinglun = (LinearLayout) contentView.findViewById(R.id.pinglun);
		ImageView iv_load = (ImageView) contentView.findViewById(R.id.iv_load);
		TextView tv_load = (TextView) contentView.findViewById(R.id.tv_load);

		// 只可购买
		if (item != null) {
			// Read-only items can only be bought. If payment is still due, the row reads "buy";
			// once paid, the row is hidden. All other items show "download".
			if (item.getIsreadonly() == DataDetailsBean.DataDetailsBeanItem.READ_ONLY) {

				// 需要消费
				if (item.getNeedmoney() == DataDetailsBean.DataDetailsBeanItem.NEED_MONEY) {

					download.setVisibility(View.VISIBLE);
					tv_load.setText(UIUtils.getString(R.string.buy));
					// 改变购买与分享距离
					setShareMarginTop(0);

				} else {

					download.setVisibility(View.GONE);
					// With the download row gone, share gets a 20dp top margin instead of 0.
					setShareMarginTop(20);
				}

			} else {
				// 可以下载之类的

				download.setVisibility(View.VISIBLE);
				tv_load.setText(UIUtils.getString(R.string.load));
				setShareMarginTop(0);
			}
		}

		initPopupWindowListener();
		pw = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// Giving the popup a background is what lets a touch outside it close it on older Android
		// versions.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(shoucang);
		// The content view must be focusable to receive the back key. The listener returns false,
		// so the event is not consumed after dismissing.
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (pw.isShowing()) {
						pw.dismiss();

					}
				}
				return false;
			}
		});
	}

	/**
	 * 设置分享控件的margin
	 * 
	 * @param dp
	 */
	private void setShareMarginTop(int dp) {
		// Converts dp to pixels for the screen density; the left, right and bottom margins are
		// reset to 0.
		int px = DensityUtil.dip2px(this, dp);
		// 获取LP
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) share
				.getLayoutParams();
		lp.setMargins(0, px, 0, 0);

		share.setLayoutParams(lp);

	}

	/*
	 * 下载文件
	 */
	private void downloadFile(String url, String dirPath) {

		// Backslashes in the server path become forward slashes before the download starts.
		url = url.replace("\\", "/");
		DownloadManager.getInstance(this).downloadFile(url, dirPath);
	}

	/*
	 * 消耗
	 */
	private void consume() {
		// Posts the spend request for item. Which success branch runs depends on the onlyBuy value
		// set by the download click that led here.
		JSONObject json = new JSONObject();
		try {
			json.put("userid", Global.getId());
			json.put("dataid", item.getId());
			json.put("terminal", "1");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JsonObjectRequest request = new JsonObjectRequest(
				"http://203.0.113.10/dataCenter/downloadData", json,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response.toString());
						Result result = GsonUtil.fromjson(response.toString(),
								Result.class);
						if ("000000".equals(result.getResult())) {

							if (onlyBuy) {
								Toast.makeText(
										DataDetailsActivity.this,
										R.string.successful_operation,
										Toast.LENGTH_SHORT).show();
								// Marks the item paid locally, so the next popup hides the buy row
								// without a reload.
								item.setNeedmoney(DataDetailsBean.DataDetailsBeanItem.NOT_NEED_MONEY);
							}

							else {

								String url = item.getDatapath();
								String baseDir = FileUtils.getFileDir();
								// The item name is appended as-is to the app's file directory.
								String dirPath = baseDir + item.getDataname();
								File file = new File(dirPath);
								// A name that resolves outside baseDir, for example one containing
								// "..", is only logged and nothing is written.
								if (!isInsideDir(baseDir, file)) {
									Log.w(TAG, "invalid file name: " + item.getDataname());
								} else if (file.exists()) {

									Toast.makeText(DataDetailsActivity.this,
											R.string.file_already_exist,
											Toast.LENGTH_SHORT).show();
								} else {

									downloadFile(url, dirPath);
								}

							}

						} else {
							Message msg = new Message();
							msg.obj = result.getResult();
							BaseApplication.getMainHandler()
									.sendMessage(msg);

						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println(error.toString());
					}
				});
		BaseApplication.getQueue().add(request);
	}

	/**
	 * Compares canonical paths, so ".." and links are resolved first. The trailing separator makes
	 * "/d/files2/x" fail against base "/d/files". Any IOException counts as outside.
	 */
	private static boolean isInsideDir(String dir, File file) {
		try {
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base
					: base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/*
	 * 初始化弹窗事件
	 */
	private void initPopupWindowListener() {
		// 下载
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content;
				// Does nothing until the details have loaded.
				if (item != null) {

					// 只可购买
					if (item.getIsreadonly() == DataDetailsBean.DataDetailsBeanItem.READ_ONLY) {

						// Read-only item: the dialog quotes the price, and onlyBuy makes consume
						// only mark the item paid.
						content = getString(R.string.buying_requires_consumption)
								+ item.getPrice()
								+ getString(R.string.gold_still_go_on);

						onlyBuy = true;

					}

					else {
						// 下载需要消耗内容
						if (item.getNeedmoney() == DataDetailsBean.DataDetailsBeanItem.NOT_NEED_MONEY) {
							content = getString(R.string.download_again_without_paying);
							onlyBuy = false;
						} else {
							// Uses the price text that loadData put into gold.
							content = getString(R.string.downloads_need_to_be_consumed)
									+ gold.getText()
									+ getString(R.string.gold_still_go_on);

							onlyBuy = false;
						}

					}

					// consume runs only from the confirm button; cancel just closes the dialog.
					DialogUtils.showBuilder(DataDetailsActivity.this, content,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.dismiss();
									consume();
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.dismiss();
								}
							});
				}

			}
		});

		// Adds this item to favourites, keyed by dataid; the popup closes only when the server
		// reports success.
		collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null) {
					JSONObject json = new JSONObject();
					try {
						json.put("collectionid", dataid);
						json.put("collectuserid", Global.getId());
						json.put("content", item.getDataname());
						json.put("collectiontype", "3");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					JsonObjectRequest request = new JsonObjectRequest(
							"http://203.0.113.10/collectibles/addCollect", json,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									System.out.println(response.toString());
									Result result = GsonUtil.fromjson(
											response.toString(), Result.class);
									if ("000000"
											.equals(result.getResult())) {
										Toast.makeText(DataDetailsActivity.this,
												R.string.successful_operation,
												Toast.LENGTH_SHORT).show();
										// pw is the popup this row belongs to, because it was
										// assigned when that popup was shown.
										if (pw.isShowing()) {
											pw.dismiss();
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									System.out.println(error.toString());
								}
							});
					BaseApplication.getQueue().add(request);
				}

			}
		});
		// 分享
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null) {
					JSONObject json = new JSONObject();
					try {
						json.put("userid", Global.getId());
						json.put("title", item.getDataname());
						json.put("contentid", dataid);
						json.put("sharetype", "4");
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					JsonObjectRequest request = new JsonObjectRequest(
							"http://203.0.113.10/friends/addFriendsShare", json,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									System.out.println(response.toString());
									Result result = GsonUtil.fromjson(
											response.toString(), Result.class);
									if ("000000"
											.equals(result.getResult())) {
										Toast.makeText(DataDetailsActivity.this,
												R.string.successful_operation,
												Toast.LENGTH_LONG).show();
										if (pw.isShowing()) {
											pw.dismiss();
										}
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									System.out.println(error.toString());
								}
							});
					BaseApplication.getQueue().add(request);
				}
			}
		});
		// 预览
		preview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null) {
					Intent intent = new Intent(DataDetailsActivity.this,
							NewsDetailActivity.class);
					// Opens the preview page in NewsDetailActivity, with the user id and file id
					// in the query and fileType fixed at 2.
					intent.putExtra("url", "http://203.0.113.10/preview/getPreview?"
							+ "userID=" + Global.getId() + "&fileID=" + dataid
							+ "&fileType=" + 2);
					intent.putExtra("name", getString(R.string.preview));
					startActivity(intent);
				}

			}
		});
		// 评论
		pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item != null) {
					// Opened for a result, so a successful post comes back through
					// onActivityResult.
					DataDetailsPingLunActivity.runAction(
							DataDetailsActivity.this, item.getId(),
							REQUEST_CODE_PINGLUN);

				}

			}
		});

	}

	@Click(R.id.shoucang)
	void shoucang() {
		showPopupWindow();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// After a reply is posted, page and mDatas are reset so the first page is fetched fresh
		// instead of appended after stale rows.
		if (resultCode == RESULT_OK) {

			if (requestCode == REQUEST_CODE_PINGLUN) {

				page = 0;
				mDatas.clear();
				loadReplyData();
			}

		}
	}

	/**
	 * Ends both indicators, whichever gesture started the load.
	 */
	private void closePullUpAndDown() {
		ptrlv.onPullUpRefreshComplete();// 停止加载更多
		ptrlv.onPullDownRefreshComplete();// 停止刷新
	}

}
