/*
 * Screen that reuses the fengxiangtai layout with the "my answers" title. init sets the title and
 * then runs initData, which only calls loadData; ptrlv is injected, but nothing in this class
 * gives it an adapter or rows.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalvara.cloud.R;
import com.jalvara.cloud.view.pulltorefreshview.PullToRefreshListView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fengxiangtai)
public class FengYuXuanWoDeHuiDaActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView titleName;
    @ViewById(R.id.ptrlv)
    PullToRefreshListView ptrlv;

    /**
     * Starts the generated FengYuXuanWoDeHuiDaActivity_ subclass, which performs the view
     * injection and click binding.
     */
    public static void runAction(Context context) {
        Intent intent = new Intent(context, FengYuXuanWoDeHuiDaActivity_.class);
        context.startActivity(intent);
    }

    @AfterViews
    void init() {
        titleName.setText(getResources().getString(R.string.wode_huida));
        initData();
    }

    private void initData() {
        loadData();
    }

    private void loadData() {
    }

    /**
     * The back view in the title bar just closes the screen.
     */
    @Click(R.id.back)
    void back() {
        finish();
    }
}
