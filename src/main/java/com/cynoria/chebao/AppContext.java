package com.cynoria.chebao;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.StringUtil;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.syvalio.chebao.FucUtil;

import io.jchat.android.receiver.LockScreenReceiver;
import io.jchat.android.receiver.NotificationClickEventReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;

/**
 * 全局应用程序类: keeps the login info and other settings as properties in the file "config" of
 * the app's files directory, and caches server replies as serialized files.
 */
public class AppContext extends Application {

	/**
	 * File name under getFilesDir(). props() reads it once, and store() rewrites it whole.
	 */
	private static final String CONFIG = "config";

	/**
	 * Keys that screens use for the same value under two names; each is stored under the second.
	 */
	private static final String[][] SAME_KEYS = {
			{ "user.photo", "user.avatar" },
			{ "user.mobileNumber", "user.mobile" } };

	/**
	 * 当前主页标签: 0 home, 1 friend, 2 discover, 3 my, 4 voice.
	 */
	public int iType = 0;

	/**
	 * 唤醒门限, from the server's wake-up config; read when the wake-up engine starts.
	 */
	public static String wakeUpLevel;
	public static String wakeDiscriminateLevel;

	/**
	 * In-memory login state. initLoginInfo sets it from the saved GUID and token when the app
	 * starts.
	 */
	private boolean login = false;
	private Properties props;

	@Override
	public void onCreate() {
		super.onCreate();
		// The image loader is set up once here, before any screen can show an image through it.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
		// Runs before the first screen, so isLogin is already valid when that screen asks.
		initLoginInfo();
		FucUtil.appContext = this;
		// 锁屏语音唤醒: the screen going off starts the voice wake-up, coming on stops it.
		IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screen.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(new LockScreenReceiver(), screen);
		// 好友请求和聊天消息: IM events reach the new-friend list, the friends table and notifications.
		new NotificationClickEventReceiver(this, getApplicationContext());
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 判断当前版本是否兼容目标版本的方法
	 */
	public static boolean isMethodsCompat(int VersionCode) {
		return android.os.Build.VERSION.SDK_INT >= VersionCode;
	}

	/**
	 * 获取App安装包信息
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo info = null;
		try {
			// Never returns null. When the lookup fails, an empty PackageInfo comes back with
			// default fields (versionName null, versionCode 0).
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info == null) {
			info = new PackageInfo();
		}
		return info;
	}

	/**
	 * 手机设备号: the IMEI, or the Android ID where the IMEI may not be read.
	 */
	public String getMobileIMEI() {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Reading the device id can throw SecurityException without the phone permission; the
			// Android ID is the fallback.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (StringUtil.isEmpty(imei)) {
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		// Never null: "" when neither id is available.
		return imei == null ? "" : imei;
	}

	/**
	 * 用户是否登录
	 */
	public boolean isLogin() {
		return login;
	}

	/**
	 * 初始化用户登录信息: logged in when a member GUID and token are saved, else logged out.
	 */
	public void initLoginInfo() {
		// getLoginInfo fills unsaved fields with "", so the check is for empty, not null.
		User.UserInfo loginUser = getLoginInfo();
		if (!StringUtil.isEmpty(loginUser.getMemberGuid())
				&& !StringUtil.isEmpty(loginUser.getToken())) {
			this.login = true;
		} else {
			// Rewrites the config file even when nothing was saved.
			this.Logout();
		}
	}

	/**
	 * 保存登录信息; account is the mobile number the user logged in with.
	 */
	public void saveLoginInfo(User.UserInfo user, String account) {
		// The flag is set before the write, so a failed store still leaves this run logged in.
		this.login = true;
		Properties p = props();
		put(p, "user.memberGuid", user.getMemberGuid());
		put(p, "user.token", user.getToken());
		put(p, "user.mobile", account);
		put(p, "user.avatar", user.getAvatar());
		put(p, "user.nickname", user.getNickName());
		put(p, "user.nickNameType", user.getNickNameType());
		put(p, "user.CBAccount", user.getCBAccount());
		put(p, "user.money", user.getRMBMoney());
		put(p, "user.VIPInvalidTime", user.getVIPInvalidTime());
		put(p, "user.sex", user.getGender());
		put(p, "user.province", user.getProvince());
		put(p, "user.city", user.getCity());
		put(p, "user.signature", user.getSignature());
		put(p, "user.speakType", user.getSpeakType());
		put(p, "user.identifyLanguage", user.getIdentifyLanguage());
		store();
	}

	private static void put(Properties p, String key, String value) {
		// Properties refuses null values, so a missing field is saved as "".
		p.setProperty(key, value == null ? "" : value);
	}

	/**
	 * 清除登录信息. The mobile number stays, so the login screen can offer it again.
	 */
	public void cleanLoginInfo() {
		// "user.mobile" is left out of the removals on purpose, so loginMobile still returns it.
		this.login = false;
		Properties p = props();
		p.remove("user.memberGuid");
		p.remove("user.token");
		p.remove("user.avatar");
		p.remove("user.nickname");
		p.remove("user.nickNameType");
		p.remove("user.CBAccount");
		p.remove("user.money");
		p.remove("user.VIPInvalidTime");
		p.remove("user.sex");
		p.remove("user.province");
		p.remove("user.city");
		p.remove("user.signature");
		p.remove("user.speakType");
		p.remove("user.identifyLanguage");
		store();
	}

	/**
	 * 获取登录信息, rebuilt from the properties; every field is "" when it was never saved.
	 */
	public User.UserInfo getLoginInfo() {
		User.UserInfo user = new User.UserInfo();
		user.setMemberGuid(getProperty("user.memberGuid"));
		user.setToken(getProperty("user.token"));
		user.setMobile(getProperty("user.mobile"));
		user.setAvatar(getProperty("user.avatar"));
		user.setNickName(getProperty("user.nickname"));
		user.setNickNameType(getProperty("user.nickNameType"));
		user.setCBAccount(getProperty("user.CBAccount"));
		user.setRMBMoney(getProperty("user.money"));
		user.setVIPInvalidTime(getProperty("user.VIPInvalidTime"));
		user.setGender(getProperty("user.sex"));
		user.setProvince(getProperty("user.province"));
		user.setCity(getProperty("user.city"));
		user.setSignature(getProperty("user.signature"));
		user.setSpeakType(getProperty("user.speakType"));
		user.setIdentifyLanguage(getProperty("user.identifyLanguage"));
		return user;
	}

	/**
	 * 上次登录的手机号码
	 */
	public String loginMobile() {
		return getProperty("user.mobile");
	}

	/**
	 * 注销: forgets the login info, so the next initLoginInfo finds no user.
	 */
	public void Logout() {
		cleanLoginInfo();
	}

	/**
	 * The value saved under key, or "" when there is none.
	 */
	public String getProperty(String key) {
		// The alias is mapped first, so "user.photo" and "user.avatar" read the same entry.
		return props().getProperty(sameKey(key), "");
	}

	public void setProperty(String key, String value) {
		// value must not be null, because Properties refuses null.
		props().setProperty(sameKey(key), value);
		store();
	}

	/**
	 * 修改登录信息中的一项
	 */
	public void ModifyProperty(String key, String value) {
		setProperty(key, value);
	}

	/**
	 * Maps an alias to its stored key; other keys pass through unchanged. For example,
	 * "user.mobileNumber" becomes "user.mobile".
	 */
	private static String sameKey(String key) {
		for (int i = 0; i < SAME_KEYS.length; i++) {
			if (SAME_KEYS[i][0].equals(key)) {
				return SAME_KEYS[i][1];
			}
		}
		return key;
	}

	/**
	 * Loaded from the file only on first use. After that, the in-memory copy is what store()
	 * writes back.
	 */
	private synchronized Properties props() {
		if (props == null) {
			props = new Properties();
			File file = new File(getFilesDir(), CONFIG);
			// With no file yet, the set stays empty and every getProperty returns "".
			if (file.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(file);
					props.load(fis);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (fis != null) {
							fis.close();
						}
					} catch (Exception e) {
					}
				}
			}
		}
		return props;
	}

	/**
	 * Expects props() to have run first. Every caller calls it before store.
	 */
	private synchronized void store() {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(new File(getFilesDir(), CONFIG));
			props.store(fos, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 保存对象 to the file named key in the files directory.
	 */
	public boolean saveObject(Serializable ser, String key) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces any earlier file saved under the same key.
			fos = openFileOutput(key, MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(ser);
			oos.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (oos != null) {
					// Closing the object stream also closes fos, so the second close has nothing
					// left to do.
					oos.close();
				}
			} catch (Exception e) {
			}
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取对象; null when nothing was saved under key or it cannot be read back. A file written by
	 * an older form of the class is deleted.
	 */
	public Serializable readObject(String key) {
		// This is the same file that openFileInput opens below.
		File data = getFileStreamPath(key);
		if (!data.exists()) {
			return null;
		}
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			fis = openFileInput(key);
			ois = new ObjectInputStream(fis);
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			// A class mismatch would fail on every later read, so that file is removed. Other
			// errors keep the file.
			if (e instanceof InvalidClassException) {
				data.delete();
			}
		} finally {
			try {
				if (ois != null) {
					ois.close();
				}
			} catch (Exception e) {
			}
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}
		// Reached after any exception in the read.
		return null;
	}
}
