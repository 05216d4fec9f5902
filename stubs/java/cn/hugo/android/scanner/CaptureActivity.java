// Stand-in for the QR scanner library (cn.hugo.android.scanner.CaptureActivity), which no registry
// serves. There is no camera: what it sees is the image file that a run or a test names in
// imagePath, read with the JVM's image reader and decoded with ZXing. It answers its callers by
// their extra "type": "1" (car machine number) with result code 2 and the text as extra "result";
// "2" (add friend) and "3" (inviter): the code is a member's invite link (...?CbNO=<车宝ID>, as
// MyQRCodeActivity shows it) or a 车宝ID; that member is looked up with findUser and shown in
// FriendInfoActivity as a search by account shows it (type 2, with 加为车友 or 发信息; for type 3 in
// its referrer mode, extra "from"), whose result (8 once set) is handed back; a code that names
// no member toasts "没有找到该用户", as the search does, and cancels. Any other type answers with
// RESULT_OK and "result".
// When nothing is named or no QR code is found, it closes with RESULT_CANCELED, as a user
// leaving the scanner would.
package cn.hugo.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.FindUser;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.ui.FriendInfoActivity;
import com.cynoria.chebao.util.ToastUtil;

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
		} else if ("2".equals(type) || "3".equals(type)) {
			int at = text.indexOf("CbNO=");
			findMember(at < 0 ? text : text.substring(at + 5), "3".equals(type) ? "CaptureActivity" : null);
			return;
		} else {
			setResult(RESULT_OK, data);
		}
		finish();
	}

	/** Opens the member's card; from, when set, is FriendInfoActivity's referrer mode. */
	private void findMember(final String account, final String from) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.obj == null) {
					ToastUtil.showToast(getApplicationContext(), "没有找到该用户");
					setResult(RESULT_CANCELED);
					finish();
					return;
				}
				Intent intent = new Intent(CaptureActivity.this, FriendInfoActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("FindUser", (FindUser) msg.obj);
				intent.putExtra("from", from);
				startActivityForResult(intent, 1);
			}
		};
		new Thread() {
			public void run() {
				AppContext app = (AppContext) getApplication();
				User.UserInfo me = app.getLoginInfo();
				FindUser found = null;
				try {
					found = ApiUserCenter.findUser(app, me.getMemberGuid(), me.getToken(), account);
				} catch (AppException e) {
					e.printStackTrace();
				}
				boolean one = found != null && found.users != null && !found.users.isEmpty();
				handler.sendMessage(handler.obtainMessage(0, one ? found : null));
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setResult(resultCode);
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
