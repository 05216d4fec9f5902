/*
 * Shows the logged-in user's profile, filled from the app context's login info, stored properties
 * and the "position" preferences, and opens an editor screen for each row. Editors are started
 * with request code 1 and report back through onActivityResult, where the result code picks which
 * label and property to update. Worker threads fetch the inviter and the inviter's member record
 * and post to one shared Handler, told apart by message what codes. Changing the avatar goes from
 * a list dialog to the camera (request 11) or the gallery (12), then to the system crop (10), then
 * to uploadNewPhoto. The fields origUri, protraitPath, protraitFile, cropUri and protraitBitmap
 * carry state between those steps.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.core.UIHelper;
import com.cynoria.chebao.entity.BaseO;
import com.cynoria.chebao.entity.Inviter;
import com.cynoria.chebao.entity.Member;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.FileUtils;
import com.cynoria.chebao.util.ImageUtil;
import com.cynoria.chebao.util.SharedPreferencesUtil;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.Dialog;
import com.cynoria.chebao.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

//个人资料
public class MyDataActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure,tv_mydata_nickname,tv_mydata_city,tv_mydata_invite;
	private TextView tv_mydata_chebaoid, tv_mydata_sex,tv_mydata_signature,tv_mydata_mobile;
	private ImageView iv_mydata_head,iv_top_set;
	private RelativeLayout rl_mydata_icon,rl_mydata_nickname,rl_mydata_exit,rl_mydata_qrcode;
	private RelativeLayout rl_mydata_invite,rl_mydata_sex,rl_mydata_chebaoid,rl_mydata_signature;
	private RelativeLayout rl_mydata_area,rl_mydata_pwd,rl_mydata_mobile,rl_mydata_address;
	private String strCity,strNickname,strAge,strGender,strUserPhoto,strInvite;
	/**
	 * Set only when the inviter fetch succeeds; while it is null or empty the invite row opens the
	 * scanner instead of loading the inviter's profile.
	 */
	protected String strInviteMemberGuid,strInviteNickName;
	/**
	 * user is read once in onCreate; its member guid and token go with every API call made here.
	 */
	private User.UserInfo usreModel,user;
	protected Inviter.InviterModel inviteModel;

	/**
	 * Every editor screen shares this request code, so onActivityResult tells their replies apart
	 * by result code alone.
	 */
	public int requestCode = 1;// 请求码
	private AppContext appContext;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Set by startTakePhoto and read when the camera result for request 11 arrives, which crops
	 * from this file.
	 */
	private Uri origUri; // 从相机中原始拍摄的照片
	private String theLarge; // 原始拍摄的照片路径
	/**
	 * Evaluated once at class load; it ends with a slash, so a file name is appended directly.
	 */
	private static final String FILE_SAVEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/CheBao/Portrait/";
	private Uri cropUri; // 裁剪所用于接受的文件

	/**
	 * Used for both outputX and outputY in the crop intent, so the cropped avatar is 200 by 200
	 * pixels.
	 */
	private static final int CROP = 200;
	/**
	 * protraitBitmap is decoded on the upload thread and then drawn by the upload handler on the
	 * main thread.
	 */
	private Bitmap protraitBitmap; // 上传图片
	private File protraitFile; // 上传图片文件
	/**
	 * protraitPath and protraitFile are assigned in getUploadTempFile before cropping, and
	 * uploadNewPhoto reads and uploads them afterwards.
	 */
	private String protraitPath; // 上传图片路径
	public static final int ACTION_TYPE_ALBUM = 0;
	public static final int ACTION_TYPE_PHOTO = 1;
	private LoadingDialog loading;
	private DisplayImageOptions options;
	/**
	 * Replaced in init and on result code 7, and handed to the signature editor so it opens with
	 * the current text.
	 */
	private String strSignature = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_data);
		appContext = (AppContext) this.getApplication();
		// Rounded corners of radius 10, the default gravatar while loading and on failure, memory
		// and disk caching, and RGB_565 at 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_login_gravatar)
				.showImageOnFail(R.drawable.icon_login_gravatar).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565) 
                .displayer(new RoundedBitmapDisplayer(10)).build();
		// initLoginInfo runs before getLoginInfo so that user is filled; init dereferences user
		// right away and would throw on null.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		init();
		loading = new LoadingDialog(this);
		

		// Started after init because the shared handler writes into tv_mydata_invite once the
		// reply arrives.
		getInviter();
	}

	/**
	 * Binds the views, wires one click listener to every row and fills the labels from the login
	 * info, the properties and the preferences.
	 */
	private void init() {
		Intent intent = this.getIntent();
		intent.getExtras();
	

		strGender = user.getGender();
		strSignature = user.getSignature();
		strNickname = user.getNickName();

		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		tv_top_title.setText("个人资料");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);

		tv_mydata_nickname = (TextView) findViewById(R.id.tv_mydata_nickname );
		tv_mydata_city = (TextView) findViewById(R.id.tv_mydata_city);
		iv_mydata_head=(ImageView)findViewById(R.id.iv_mydata_head);
		tv_mydata_sex = (TextView) findViewById(R.id.tv_mydata_sex );
		tv_mydata_invite = (TextView) findViewById(R.id.tv_mydata_invite);
		tv_mydata_signature = (TextView) findViewById(R.id.tv_mydata_signature );
		tv_mydata_chebaoid = (TextView) findViewById(R.id.tv_mydata_chebaoid);
		tv_mydata_mobile=(TextView)findViewById(R.id.tv_mydata_mobile);

		rl_mydata_icon = (RelativeLayout)findViewById(R.id.rl_mydata_icon);
		rl_mydata_nickname = (RelativeLayout)findViewById(R.id.rl_mydata_nickname);
		rl_mydata_invite = (RelativeLayout)findViewById(R.id.rl_mydata_invite);
		rl_mydata_qrcode = (RelativeLayout)findViewById(R.id.rl_mydata_qrcode);
		rl_mydata_exit = (RelativeLayout)findViewById(R.id.rl_mydata_exit);
		rl_mydata_sex = (RelativeLayout)findViewById(R.id.rl_mydata_sex);
		rl_mydata_chebaoid = (RelativeLayout)findViewById(R.id.rl_mydata_chebaoid);
		rl_mydata_signature = (RelativeLayout)findViewById(R.id.rl_mydata_signature);
		rl_mydata_area = (RelativeLayout)findViewById(R.id.rl_mydata_area);
		rl_mydata_pwd = (RelativeLayout)findViewById(R.id.rl_mydata_pwd);
		rl_mydata_mobile = (RelativeLayout)findViewById(R.id.rl_mydata_mobile);

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		
		rl_mydata_icon.setOnClickListener(buttonListener);
		rl_mydata_nickname.setOnClickListener(buttonListener);
		rl_mydata_exit.setOnClickListener(buttonListener);
		rl_mydata_invite.setOnClickListener(buttonListener);
		rl_mydata_sex.setOnClickListener(buttonListener);
		rl_mydata_signature.setOnClickListener(buttonListener);
		rl_mydata_mobile.setOnClickListener(buttonListener);
		rl_mydata_area.setOnClickListener(buttonListener);
		rl_mydata_pwd.setOnClickListener(buttonListener);
		rl_mydata_qrcode.setOnClickListener(buttonListener);

		tv_mydata_nickname.setText(strNickname);
		tv_mydata_chebaoid.setText(user.getCBAccount());
		
		// These preference values, with fixed defaults, are only shown when the stored
		// user.province or user.city is blank.
		String strProvince=(String) SharedPreferencesUtil.getParam(this,"position","Province", "湖南省");
		String strCity=(String) SharedPreferencesUtil.getParam(this,"position","City", "长沙市");
		// Both properties must be non-empty after trimming; for example, a set province with a
		// blank city still falls back to the preference pair.
		if(!StringUtil.isEmpty(appContext.getProperty("user.province").trim())
				&&!StringUtil.isEmpty(appContext.getProperty("user.city").trim())){
			String str = appContext.getProperty("user.province")+" "+appContext.getProperty("user.city");
			tv_mydata_city.setText(str);
		}else{
			tv_mydata_city.setText(strProvince+" "+strCity);
		}
		
		
		String _strUsername= appContext.getProperty("user.mobileNumber");
		// Only the label shows the formatted number; the property keeps the raw value.
		String strMobile=StringUtil.FormartMobile(_strUsername);
		
		tv_mydata_mobile.setText(strMobile);
		
		
		// An empty signature leaves whatever text the layout already shows.
		if(!StringUtil.isEmpty(strSignature)){
			tv_mydata_signature.setText(strSignature);
		}
		
		if(StringUtil.isEmpty(user.getAvatar())){
			iv_mydata_head.setImageResource(R.drawable.icon_login_gravatar);
		}else{
			imageLoader.displayImage(user.getAvatar(), iv_mydata_head,
					options);
		}
		
		
		// "1" shows female and any other non-empty value shows male, matching the mapping
		// onActivityResult writes (女 to "1", 男 to "2"); an empty gender leaves the label
		// unchanged.
		if (!StringUtil.isEmpty(strGender)){
			if(strGender.equals("1")){
				tv_mydata_sex.setText("女");
			}else{
				tv_mydata_sex.setText("男");
			}
		}
	}



	/**
	 * Looks up the member with the given guid on a worker thread and posts what 1 for code 200,
	 * what 0 with the server reply for any other code, or what -1 with the AppException.
	 */
	private void getMemberInfo(final String guid) {
		new Thread() {

			public void run() {
				Message msg = new Message();
				try {
					Member userCenter = ApiUserCenter.findUserByMemberGuid(
							appContext, user.getMemberGuid(),
							user.getToken(), guid);
					if (userCenter.getCode() == 200) {// 成功
						msg.what = 1;
						msg.obj = userCenter;
					} else {
						msg.what = 0;
						msg.obj = userCenter;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Same pattern as getMemberInfo but with codes 3 for success and 2 for failure, so both
	 * fetches can share one handler without clashing.
	 */
	private void getInviter() {
		new Thread() {

			public void run() {
				Message msg = new Message();
				try {
					Inviter inviter = ApiUserCenter.getInviter(
							appContext, user.getMemberGuid(),
							user.getToken());
					if (inviter.getCode() == 200) {// 成功
						msg.what = 3;
						msg.obj = inviter;
					} else {
						msg.what = 2;
						msg.obj = inviter;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created on the main thread during construction, so handleMessage runs there and may touch
	 * the views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				Member userCenter = (Member) msg.obj;

				Intent intent = new Intent();
				
				Bundle bundle = new Bundle();
				intent.setClass(MyDataActivity.this,
						FriendInfoActivity.class);
				
				// The member object and type "1" go to FriendInfoActivity; its reply comes back
				// under request code 1.
				bundle.putSerializable("Member", userCenter);
				bundle.putString("type", "1");
				intent.putExtras(bundle);

				startActivityForResult(intent, requestCode);
			} else {
				if (msg.what == 0 && msg.obj != null) {
					Member user = (Member) msg.obj;
					ToastUtil.showToast(getBaseContext(), user.getMsg());
				}
				if (msg.what == 3 && msg.obj != null) {
					Inviter inviter = (Inviter) msg.obj;
					inviteModel = inviter.result;
					strInviteMemberGuid = inviteModel.getMemberGuid()
							.trim();
					strInviteNickName = inviteModel.getNickName().trim();
					// A successful reply can still carry an empty guid; the placeholder is shown
					// and strInviteMemberGuid stays empty, so the next tap opens the scanner.
					if (StringUtil.isEmpty(inviteModel.getMemberGuid())) {

						tv_mydata_invite.setText("无(扫一扫)");
					} else {

						tv_mydata_invite.setText(strInviteNickName);
					}
				}
				// On a failed lookup strInviteMemberGuid keeps its earlier value, which is null
				// until a lookup succeeds.
				if (msg.what == 2 && msg.obj != null) {
					Inviter obj = (Inviter) msg.obj;

					tv_mydata_invite.setText("无(扫一扫)");

				}
				// what -1 can come from either fetch or from neither specifically, so only the
				// exception's own toast is shown.
				if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(MyDataActivity.this);
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result codes under request 1: 2 nickname, 5 sex, 6 mobile, 1 area, 7 signature, 8 reload
		// the inviter; any other code is ignored.
		if (requestCode == 1) {
			if (resultCode == 2) {

				String nickName = data.getExtras().getString("nickName");
				// The nickname is written to both the "position" preferences and the user.nickname
				// property.
				SharedPreferencesUtil.setParam(getApplication(), "position",
						"nickName", nickName);

				tv_mydata_nickname.setText(nickName);
				appContext.ModifyProperty("user.nickname", nickName);
			}
			else if (resultCode == 5) {

				String _sexname =data.getExtras().getString("sexname");
				
				tv_mydata_sex.setText(_sexname);
				// Text other than 女 or 男 changes only the label and stores nothing.
				if("女".equals(_sexname)){
					appContext.ModifyProperty("user.sex","1");
					
					
				}else if("男".equals(_sexname)){
					appContext.ModifyProperty("user.sex","2");
				}
				
				StringUtil.isEmpty(strUserPhoto);
				
				
			}
			else if (resultCode == 6) {// 返回手机号码
				if (data != null) {

					String _strUsername= data.getExtras().getString("mobile");
					String strMobile=StringUtil.FormartMobile(_strUsername);
					
					tv_mydata_mobile.setText(strMobile);
					// The raw number is stored so that init can format it again on the next
					// launch.
					appContext.setProperty("user.mobileNumber", _strUsername);
				}

			}
			else if (resultCode == 1) {// 返回所在地
				if (data != null) {

					String _province = data.getExtras().getString("province");
					String _city = data.getExtras().getString("city");
					// Only the label changes in this branch; no property or preference is written.
					tv_mydata_city.setText(_province + " " + _city);
				}

			}
			else if (resultCode == 7) {// 返回个性签名
				String sign = data.getExtras().getString("sign");
				// Kept in the field so that reopening the signature editor shows the new text.
				strSignature = sign;

				tv_mydata_signature.setText(sign);
				appContext.ModifyProperty("user.signature", sign);
			}
			else if (resultCode == 8) {// 重新获取邀请人

				getInviter();
			}
		}
		else if (requestCode == 11) { // 拍照获取相片
			// -1 is Activity.RESULT_OK; a cancelled capture returns without cropping.
			if (resultCode != -1)
				return;
			
			// Crops from origUri, the file the camera was told to write, rather than from the
			// result Intent.
			startActionCrop(origUri);// 拍照后裁剪
			
			
			
		}else if (requestCode == 10) { // 裁剪相片
			
			// By this point the crop has written to cropUri, which is the file that protraitPath
			// names and the upload reads.
			if (resultCode != -1)
				return;
			
			uploadNewPhoto();
			
			
			
		}
		else if (requestCode == 12) {// 从相册选图

			if (resultCode != -1)
				return;
			// The gallery's chosen image URI comes back in the result Intent.
			startActionCrop(data.getData());// 选图后裁剪
			
			
		}
		// Reached for every request code, except the early returns on a non-OK camera, crop or
		// gallery result.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The chosen label is matched against these same strings, so renaming an option means changing
	 * both places.
	 */
	private void initImage() {

		String[] item=new String[]{"拍照","从手机相册选择"};
		Dialog.showListDialog(this, "更换头像", item, new Dialog.DialogItemClickListener() {
			
			@Override
			public void confirm(String result) {
				
				if(result.equals("拍照")){
					goToSelectPicture(ACTION_TYPE_PHOTO);
				}else if(result.equals("从手机相册选择")){
					goToSelectPicture(ACTION_TYPE_ALBUM);
				}
			}
		});
	}
	private void goToSelectPicture(int position) {
		 
		// Values other than the two action constants do nothing.
		switch (position) {
		case ACTION_TYPE_ALBUM:// 相册
			 startImagePick();
			break;
		case ACTION_TYPE_PHOTO:// 拍照
			 startTakePhoto();
			break;
		}

	}

	

	/**
	 * 选择图片裁剪
	 */
	private void startImagePick() {
		// Below API 19 it asks for any image content; from 19 on it picks from external image
		// media. Both use request code 12.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 12);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"), 12);
		}
	}
	
	/**
	 * 拍照获取相片
	 */
	private void startTakePhoto() {
		String savePath = "";
		// savePath stays empty when external storage is not mounted, which triggers the toast and
		// return below.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+ "/CheBao/Camera/";
			File savedir = new File(savePath);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		}

		// 没有挂载SD卡，无法保存文件
		if (StringUtil.isEmpty(savePath)) {
			ToastUtil.showToast(getApplicationContext(), "无法保存照片，请检查SD卡是否挂载");
			return;
		}
		// Names the file by local time to the second, using the pattern yyyyMMddHHmmss.
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String fileName = "CheBao_" + timeStamp + ".jpg";// 照片命名
		File out = new File(savePath, fileName);
		Uri uri = Uri.fromFile(out);
		// Stored in a field because the request-11 branch crops from it.
		origUri = uri;
		theLarge = savePath + fileName;// 该照片的绝对路径
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 11);
		
	}
	
	/**
	 * 临时文件保存路径
	 * @param uri
	 * @return
	 */
	private Uri getUploadTempFile(Uri uri) {
		// Returns null after a toast when storage is not mounted, leaving the portrait fields as
		// they were.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			ToastUtil.showToast(getApplicationContext(), "无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
		
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// 非标准Uri时取路径
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);

		// 取不到时按媒体库Uri查询路径
		if (StringUtil.isEmpty(thePath))
			thePath = ImageUtil.getAbsoluteImagePath(MyDataActivity.this, uri);

		String ext = FileUtils.getFileFormat(thePath);
		ext = StringUtil.isEmpty(ext) ? "jpg" : ext;

		// 照片命名
		String cropFileName = "CheBao_crop_" + timeStamp + "." + ext;

		// 裁剪头像的绝对路径
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		// As side effects this sets protraitPath, protraitFile and cropUri, which uploadNewPhoto
		// and the crop result depend on.
		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;
	}
	
	/**
	 * 裁剪图片
	 * @param data
	 */
	private void startActionCrop(Uri data) {
		// Starts the system crop action with a 1:1 frame, 200-pixel output and scale-up allowed,
		// writes into the temp file, and returns under request code 10.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", this.getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 输出图片大小
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, 10);
	}
	
	/**
	 * 上传新的头像并更新本地缓存
	 */
	private void uploadNewPhoto() {
		// Dismisses the loading dialog on any message before looking at the result.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (loading != null)
					loading.dismiss();
				if (msg.what == 1 && msg.obj != null) {
					BaseO base = (BaseO) msg.obj;
					
					ToastUtil.showToast(MyDataActivity.this, base.getMsg());
					// Any code other than 1 stops here, after the server's message is shown.
					if (base.getCode() != 1)
						return;
					iv_mydata_head.setImageBitmap(protraitBitmap);
					// The server's common data is stored as the new avatar property.
					appContext.setProperty("user.avatar",base.getCommonData());
					
					// The same cropped file is also sent as the JMessage user avatar; only a
					// status of 0 is logged.
					JMessageClient.updateUserAvatar(protraitFile, new BasicCallback() {
						@Override
						public void gotResult(int status, String desc) {
							if (status == 0) {
								DebugLog.e("极光上传图像成功");
							}
						}
					});
					
				} else if (msg.what == -1 && msg.obj != null) {
					((AppException) msg.obj).makeToast(MyDataActivity.this);
				}
			}
		};
		
		if (loading != null) {
			loading.setLoadText("正在上传头像···");
			loading.show();
		}
		new Thread() {
			public void run() {

				// Decodes only when the path is set and the file exists; an upload is attempted
				// and a message sent only when a bitmap is present.
				if (!StringUtil.isEmpty(protraitPath) && protraitFile.exists()) {
					protraitBitmap = ImageUtil
					.getBitmapByPath(protraitPath);
				}
				
				if (protraitBitmap != null) {
					Message msg = new Message();
					try {
						BaseO res = ApiUserCenter.updatePortrait(appContext, user.getMemberGuid(),
								user.getToken(), protraitFile);
						// Only a code of 1 counts as upload success here, unlike the 200 checked
						// by the profile requests. Either way, what 1 is sent; the handler
						// shows the server message and updates the avatar only on success.
						if (res != null && res.getCode() == 1) {
							// On success a copy of the bitmap is saved locally under the cropped
							// file's name.
							String filename = FileUtils.getFileName(protraitPath);
							ImageUtil.saveImage(MyDataActivity.this, filename, protraitBitmap);
						}
						msg.what = 1;
						msg.obj = res;
					} catch (AppException e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					} catch (IOException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * One listener serves every row and switches on the view id; each click builds a fresh Intent
	 * and Bundle.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {// 点击事件
			
			case R.id.rl_mydata_icon:
				initImage();
				break;
			case R.id.ll_top_back:
				MyDataActivity.this.finish();
				break;
			case R.id.rl_mydata_nickname:
				intent.setClass(MyDataActivity.this, MyNicknameActivity.class);
				// Passes the label's current text and the caller's name; the editor's reply is
				// handled as result code 2.
				bundle.putString("nickname", tv_mydata_nickname.getText()
						.toString());
				
				bundle.putString("Activity", "MyDataActivity");
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
				break;
			
			case R.id.rl_mydata_qrcode:
				intent.setClass(MyDataActivity.this, MyQRCodeActivity.class);
				intent.putExtras(bundle);
				
				// Started without a result, so nothing on this screen refreshes when it returns.
				startActivity(intent);
				
				break;
			case R.id.rl_mydata_invite:

				// A null or empty guid opens the scanner with type "3" under request code 1;
				// otherwise the inviter's member record is fetched and the shared handler opens
				// their profile.
				if (StringUtil.isEmpty(strInviteMemberGuid)) {// 未产生绑定关系

					intent.setClass(MyDataActivity.this, CaptureActivity.class);
					bundle.putString("type", "3");
					intent.putExtras(bundle);
					startActivityForResult(intent, requestCode);

				}

				else {
					getMemberInfo(strInviteMemberGuid);
				}
				break;
			case R.id.rl_mydata_sex:
				intent.setClass(MyDataActivity.this, MySexActivity.class);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.rl_mydata_signature:

				intent.setClass(MyDataActivity.this,
						PersonalitySignActivity.class);
				bundle.putString("sign", strSignature);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.rl_mydata_pwd:
				intent.setClass(MyDataActivity.this, MyPasswordActivity.class);
				startActivity(intent);
				break;
			
			case R.id.rl_mydata_mobile:
				intent.setClass(MyDataActivity.this, MyMobileActivity.class);
				startActivityForResult(intent, requestCode);
				break;
			case R.id.rl_mydata_area:

				intent.setClass(MyDataActivity.this, MyProvinceActivity.class);
				// A reply with result code 1 carries province and city for the area label.
				bundle.putString("type", "2");
				intent.putExtras(bundle);

				startActivityForResult(intent, requestCode);

				break;
			case R.id.rl_mydata_exit:
				
				// UIHelper.Logout handles sign-out; this screen does nothing else on exit.
				UIHelper.Logout(MyDataActivity.this);
				
				break;

			}
		}

	}
}
