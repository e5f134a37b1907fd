/*
 * Draws a QR code either for the signed-in user or for a group invitation. For the personal type
 * the encoded text is just the user id. For the group type it is a JSON object naming the app, its
 * version, the platform, an addGroupUser access type, the creation time, the creator id and the
 * group id. The bitmap is sized from the ImageView's layout params, so the view needs fixed width
 * and height in its layout.
 */
package com.jalvara.cloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvara.cloud.Global;
import com.jalvara.cloud.R;
import com.jalvara.cloud.utils.DateUtil;
import com.jalvara.cloud.utils.QRCodeUtils;
import com.google.zxing.WriterException;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 二维码名片
 */
@EActivity(R.layout.activity_my_qrcode)
public class MyQRCodeActivity extends Activity {

    @ViewById(R.id.title_name)
    TextView titleName;
    @ViewById(R.id.qrcode)
    ImageView qrcode;

    private int type;
    private String groupId;

    /**
     * Values for the TYPE extra; a missing extra defaults to the personal card.
     */
    public static final int TYPE_GEREN = 1;
    public static final int TYPE_QUN = 2;
    public static final String TYPE = "type";
    public static final String GROUP_ID = "groupId";

    @AfterViews
    void init() {
        type = getIntent().getIntExtra(TYPE, TYPE_GEREN);
        groupId = getIntent().getStringExtra(GROUP_ID);

        String content = "";
        // An unknown type leaves content empty and the title untouched, but an image is still
        // generated from the empty text.
        if (TYPE_GEREN == type) {
            titleName.setText(R.string.my_qr_code);
            content = Global.getId();
        } else if (TYPE_QUN == type) {
            titleName.setText(R.string.group_qr_code);
            // Without a group id the screen shows an error toast and returns before drawing any
            // code.
            if (TextUtils.isEmpty(groupId)) {
                Toast.makeText(this, R.string.groupid_error, Toast.LENGTH_SHORT).show();
                return;
            }

            // If the package lookup fails, appVersion is encoded as an empty string.
            String versionName = "";
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getApplication().getPackageName(), 0);
                versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            String createTime = DateUtil.now_yyyy_MM_dd_HH_mm();
            // The JSON text is assembled by hand. Every field is a string, and the appName value
            // is fixed.
            StringBuilder sb = new StringBuilder();
            sb.append("{");
            sb.append("\"appName\":\"esstcloudenterprise\",");
            sb.append("\"appVersion\":\"").append(versionName).append("\",");
            sb.append("\"appSystem\":\"android\",");
            sb.append("\"accessType\":\"addGroupUser\",");
            sb.append("\"createTime\":\"").append(createTime).append("\",");
            sb.append("\"createUserid\":\"").append(Global.getId()).append("\",");
            sb.append("\"groupId\":\"").append(groupId).append("\"");
            sb.append("}");
            content = sb.toString();
        }

        try {
            ViewGroup.LayoutParams layoutParams = qrcode.getLayoutParams();
            // Width and height come straight from the layout params, so they are whatever sizes
            // the layout declares for the view.
            Bitmap erweima = QRCodeUtils.makeQRImage(content, layoutParams.width, layoutParams.height);
            qrcode.setImageBitmap(erweima);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Click(R.id.back)
    void back() {
        finish();
    }

    /**
     * Opens this screen; groupId is only read when type is TYPE_QUN, so callers may pass null for
     * a personal card.
     */
    public static void runAction(Context context, int type, String groupId) {
        Intent intent = new Intent(context, MyQRCodeActivity_.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(GROUP_ID, groupId);
        context.startActivity(intent);
    }

}
