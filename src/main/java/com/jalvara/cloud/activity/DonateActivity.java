/*
 * Shows a donation screen whose only logic is setting the title text and closing on the back
 * button. runAction starts it from any Context.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalvara.cloud.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 捐赠界面
 */
@EActivity(R.layout.activity_donate)
public class DonateActivity extends Activity {
    @ViewById(R.id.title_name)
    TextView titleName;

    @AfterViews
    void init() {
        titleName.setText(R.string.donate);

    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    /**
     * Opens DonateActivity_ with a bare intent, since the screen reads no extras.
     */
    public static void runAction(Context context) {
        Intent intent = new Intent(context, DonateActivity_.class);
        context.startActivity(intent);
    }
}
