/*
 * Checks the QR cards by decoding their images with ZXing instead of trusting the screen text.
 * read() takes the bitmap from the qrcode ImageView, copies its pixels into an int array and
 * decodes them. The personal card must hold only the member id, while a group card must hold a
 * JSON object. A second test only checks that the home tab's scan button starts the capture
 * activity.
 */
package com.jalvara.cloud.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalvara.cloud.Jobs;
import com.jalvara.cloud.R;
import com.jalvara.cloud.activity.MainActivity_;
import com.jalvara.cloud.activity.MyQRCodeActivity;
import com.jalvara.cloud.activity.MyQRCodeActivity_;
import com.tcp.qr_codescan.MipcaActivityCapture;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My QR card and a group's, read back from the image; the home tab opens the scanner. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

	@Test
	public void myCardAndAGroupCardCarryTheirIds() throws Exception {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		Me.tab().findViewById(R.id.qrcode_iv).performClick();
		Activity mine = Jobs.next(MyQRCodeActivity_.class);
		assertEquals(mine.getString(R.string.my_qr_code), Me.text(mine, R.id.title_name));
		// The personal card encodes the bare id 1001, with nothing around it.
		assertEquals("1001", read(mine));

		// as the group details' title button does
		MyQRCodeActivity.runAction(mine, MyQRCodeActivity.TYPE_QUN, "g42");
		// The personal card activity is the context for runAction, so the next started activity is
		// the group card.
		Activity group = Jobs.next(MyQRCodeActivity_.class);
		assertEquals(group.getString(R.string.group_qr_code), Me.text(group, R.id.title_name));
		// The group card parses as JSON with the group id, the accessType, and the creator, who
		// here is the logged-in member 1001.
		JSONObject card = new JSONObject(read(group));
		assertEquals("g42", card.getString("groupId"));
		assertEquals("addGroupUser", card.getString("accessType"));
		assertEquals("1001", card.getString("createUserid"));
	}

	@Test
	public void scannerOpensFromTheHomeTab() {
		assertEquals("success", Jobs.login("13800000001", "123456"));
		MainActivity_ main = Me.tab();
		// Switches to the main tab first, because saoyisao is reached from there.
		main.findViewById(R.id.main).performClick();
		main.findViewById(R.id.saoyisao).performClick();
		Jobs.started(MipcaActivityCapture.class);
	}

	private static String read(Activity a) throws Exception {
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.qrcode)).getDrawable()).getBitmap();
		// One ARGB int per pixel, row by row, with a stride equal to the width; RGBLuminanceSource
		// expects exactly this layout.
		int[] pixels = new int[b.getWidth() * b.getHeight()];
		b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer turns luminance into black and white. decode throws if it finds no QR
		// code, which fails the test.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
	}
}
