/*
 * Shows a QR code for a group, with the group's name as the title. It encodes the cbgroupId extra
 * into a square matrix two-thirds of the screen width wide and copies each module into a black or
 * white pixel. A WriterException is only printed.
 */
package com.cynoria.chebao.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynoria.chebao.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 群二维码: the group's server guid ("cbgroupId") as a QR code under the group's name.
 */
public class GroupQRCodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_qrcode);
		((TextView) findViewById(R.id.tv_top_title)).setText(getIntent().getStringExtra("groupName"));
		findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// For example, a screen 1080 pixels wide gives a 720 by 720 code.
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("cbgroupId"), BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// The pixel array is row-major, so row y starts at index y * size.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			((ImageView) findViewById(R.id.iv_group_qrcode)).setImageBitmap(Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			// On failure the image view keeps whatever the layout gave it.
			e.printStackTrace();
		}
	}
}
