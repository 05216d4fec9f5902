/*
 * Renders the invite QR code on MyQRCodeActivity for a login saved directly, without the server,
 * and decodes it back with the ZXing reader. Decoding must give Down_URL followed by ?CbNO= and
 * the account number, the link shared elsewhere.
 */
package com.cynoria.chebao.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.entity.User;
import com.google.gson.Gson;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyQRCodeActivityTest {

	@Test
	public void qrCodeDecodesToTheInviteLink() throws Exception {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// Only the GUID, the token and the account are filled in. The account is the part that
		// ends up in the code.
		app.saveLoginInfo(new Gson().fromJson("{memberGuid:'g1',token:'t1',CBAccount:'100017'}",
				User.UserInfo.class), "13812345678");

		MyQRCodeActivity screen = Robolectric.setupActivity(MyQRCodeActivity.class);
		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// Pixels are read row by row, in the ARGB layout that RGBLuminanceSource takes. The
		// binarizer then turns them into black and white for the reader.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();

		// The link that MyInviteActivity shares for the same account.
		assertEquals(ApiUrl.Down_URL + "?CbNO=100017", text);
	}
}
