// Stand-in for the QR scanner library (cn.hugo.android.scanner.CaptureActivity), which no registry
// serves. There is no camera: what it sees is the image file that a run or a test names in
// imagePath, read with the JVM's image reader and decoded with ZXing. It answers its callers by
// their extra "type": "1" (car machine number) with result code 2 and the text as extra "result";
// "3" (inviter) with result code 8 and no data; any other type with RESULT_OK and "result".
// When nothing is named or no QR code is found, it closes with RESULT_CANCELED, as a user
// leaving the scanner would.
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {

	/** The image file the camera sees, or null for nothing. */
	public static String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = imagePath == null ? null : decode(imagePath);
		if (text == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		String type = getIntent().getStringExtra("type");
		Intent data = new Intent();
		data.putExtra("result", text);
		if ("1".equals(type)) {
			setResult(2, data);
		} else if ("3".equals(type)) {
			setResult(8);
		} else {
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private static String decode(String path) {
		try {
			BufferedImage image = ImageIO.read(new File(path));
			if (image == null) {
				return null;
			}
			int width = image.getWidth();
			int height = image.getHeight();
			int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
			LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (IOException e) {
			return null;
		} catch (ReaderException e) {
			return null;
		}
	}
}
