/*
 * Loads one customized service item, looked up by the serviceId intent extra, and fills five text
 * views with its fields. init sets the title and queues a GET on the shared Volley queue through
 * loadData. The listener parses the response with GsonUtil and writes the first item's fields only
 * when the result code matches and the content list is not empty. Errors are only printed, so the
 * views keep their layout text.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.jalvara.cloud.BaseApplication;
import com.jalvara.cloud.R;
import com.jalvara.cloud.bean.ProjectDetailsBean;
import com.jalvara.cloud.utils.GsonUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

/**
 * 定制服务项目详细内容页面
 */
@EActivity(R.layout.activity_project_details)
public class ProjectDetailsActivity extends Activity {

	@ViewById(R.id.title_name)
	TextView title_name;
	@ViewById(R.id.service_project)
	TextView service_project;
	@ViewById(R.id.neirongjianjie)
	TextView neirongjianjie;
	@ViewById(R.id.anli)
	TextView anli;
	@ViewById(R.id.shoufeibiaozhun)
	TextView shoufeibiaozhun;
	@ViewById(R.id.fuwujinji)
	TextView fuwujinji;
	/**
	 * Set in init before loadData runs, then appended to the request query string.
	 */
	private String serviceId;

	@AfterViews
	void init() {
		serviceId=getIntent().getStringExtra("serviceId");
		title_name.setText(getResources().getString(R.string.project_details));
		initData();
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		JsonObjectRequest request = new JsonObjectRequest("http://203.0.113.10/customizedServ/findServDetailById?servid="+serviceId, null, new Response.Listener<JSONObject>(){

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response.toString());
				ProjectDetailsBean json = GsonUtil.fromjson(response.toString(), ProjectDetailsBean.class);
				// Both checks guard the writes: a different result code leaves the views
				// untouched, and the isEmpty test keeps get(0) from throwing on an empty list.
				if("000000".equals(json.getResult()) && !json.getContent().isEmpty()){
					// Only the first item is shown; any further items are ignored.
					ProjectDetailsBean.Item item = json.getContent().get(0);
					service_project.setText(item.getServitems());
					neirongjianjie.setText(item.getServinfo());
					anli.setText(item.getServcase());
					shoufeibiaozhun.setText(item.getServcharge());
					fuwujinji.setText(item.getServforbid());
				}
				
			}
			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failure only prints the error and shows nothing to the user.
				System.out.println(error.toString());
			}
		});
		BaseApplication.getQueue().add(request);
	}

	@Click(R.id.back)
	void back() {
		finish();
	}

}
