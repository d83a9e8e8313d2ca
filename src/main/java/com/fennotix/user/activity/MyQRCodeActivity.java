/*
 * Displays a QR code generated from the string passed in the "DATA" extra, under a fixed "my QR
 * code" title.
 */
package com.fennotix.user.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.google.zxing.WriterException;
import com.fennotix.user.R;
import com.fennotix.user.base.BaseActivity;
import com.fennotix.user.utils.ActivityUtils;

public class MyQRCodeActivity extends BaseActivity {

	private String content;
	
	private boolean showTitle;
	
	private String title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_myqrcode);
		readContent();
		ImageView qrcode=(ImageView) findViewById(R.id.qrcode);
		Bitmap bitmap=null;
		// If encoding throws, the stack trace is printed and the image view is given no bitmap,
		// while the title is still set afterwards.
		try {
			bitmap = ActivityUtils.createQRCode(content);
			qrcode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		setTitleText("我的二维码");
	}
	
	private void readContent() {
		content=getIntent().getStringExtra("DATA");
	}
}
