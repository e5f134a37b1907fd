// Stand-in for the QR scanner activity (com.tcp.qr_codescan), which drives the camera: a page that opens
// with its layout, scans nothing and closes on back. The tree reads no result from it.
package com.tcp.qr_codescan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalvara.cloud.R;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_capture);
		findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
