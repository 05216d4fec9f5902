/*
 * Shows the logged-in user's nickname, CB account and a QR code of the invite link, which is
 * Down_URL plus the CbNO parameter set to that account. createQRCode encodes the text with UTF-8
 * and a one-module margin, then copies each module into a fixed 400-pixel RGB_565 bitmap. If
 * encoding fails, the stack trace is printed and the image is not set.
 */
package com.cynoria.chebao.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.entity.User;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码: the invite link of the logged-in user's CB account, the same link that
 * MyInviteActivity shares.
 */
public class MyQRCodeActivity extends BaseActivity {

	/**
	 * Side of both the encoded matrix and the bitmap in pixels, whatever the screen size.
	 */
	private static final int QR_SIZE = 400;

	private AppContext appContext;
	private User.UserInfo user;
	private LinearLayout ll_top_back;
	private TextView tv_top_title;
	private TextView tv_qrcode_nickname;
	private TextView tv_qrcode_cbnum;
	private ImageView iv_qrcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_qrcode);

		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		// The nickname and account lines below need a non-null user.
		user = appContext.getLoginInfo();

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_qrcode_nickname = (TextView) findViewById(R.id.tv_qrcode_nickname);
		tv_qrcode_cbnum = (TextView) findViewById(R.id.tv_qrcode_cbnum);
		iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);

		tv_top_title.setText("我的二维码");
		ll_top_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyQRCodeActivity.this.finish();
			}
		});

		tv_qrcode_nickname.setText(user.getNickName());
		tv_qrcode_cbnum.setText("车宝ID：" + user.getCBAccount());
		try {
			// For example, account 10086 gives Down_URL followed by ?CbNO=10086.
			iv_qrcode.setImageBitmap(createQRCode(ApiUrl.Down_URL + "?CbNO=" + user.getCBAccount()));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 生成二维码
	 */
	private Bitmap createQRCode(String content) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// Lets non-ASCII content be encoded as UTF-8 bytes.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A one-module quiet zone, narrower than the writer's default of four, so the code fills
		// more of the image.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
		int[] pixels = new int[QR_SIZE * QR_SIZE];
		for (int y = 0; y < QR_SIZE; y++) {
			for (int x = 0; x < QR_SIZE; x++) {
				// Row-major: pixel (x, y) is at y * 400 + x.
				pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// RGB_565 has no alpha channel, which is enough for pure black and white.
		Bitmap bitmap = Bitmap.createBitmap(QR_SIZE, QR_SIZE, Bitmap.Config.RGB_565);
		// The stride equals the width, so each row follows the previous one in the array.
		bitmap.setPixels(pixels, 0, QR_SIZE, 0, 0, QR_SIZE, QR_SIZE);
		return bitmap;
	}
}
