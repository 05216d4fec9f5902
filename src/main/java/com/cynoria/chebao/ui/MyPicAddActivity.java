/*
 * Lets the member pick a photo, write a description and choose visibility, then uploads them to
 * the album. The picture icon opens the photo selector, and onActivityResult builds imagesPath
 * from the returned photos and shows a scaled preview. Pressing 发布 checks the text and path,
 * disables the button and runs SubmitShowOrder on a worker thread, whose result reaches the
 * handler. On success the screen returns result code 2 and finishes, which the album screen uses
 * to reload.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.photoselector.util.Bimp;
import com.photoselector.util.CommonUtils;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.BaseO;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.togglebutton.ToggleButton;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 添加相册
 * 
 */
public class MyPicAddActivity extends BaseActivity {

	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;

	private String imagesPath;
	private EditText et_my_pic_add;
	private ImageView iv_my_pic_add;
	private ToggleButton tb_group_pic;

	private String strActivity;
	protected Base base;
	private AppContext appContext;
	private User.UserInfo user;
	private LoadingDialog loading;

	public String strContent;
	// 1不限 0只限圈子
	public String theirVisibleFlag = "1";

	/**
	 * Runs on the main thread for upload results and re-enables the publish button for every
	 * message, undoing the setEnabled(false) done before submitting.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loading != null)
				loading.dismiss();
			ll_top_sure.setEnabled(true);
			if (msg.what == 3) {
				// what 3 means code 200; result code 2 tells MyPicActivity to fetch the album
				// again once this screen closes.
				BaseO base = (BaseO) msg.obj;
				if (base != null) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					Intent intent = new Intent();
					setResult(2, intent);
					finish();
				}
			} else if (msg.what == 2) {
				if (msg.obj != null) {
					BaseO base = (BaseO) msg.obj;
					// Only codes of 101 or above produce a toast; a lower non-200 code just
					// re-enables the button.
					if (base.getCode() >= 101) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
				}
			} else if (msg.what == -1) {
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(MyPicAddActivity.this);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pic_add);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		init();

	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("添加相片");
		tv_top_sure.setText("发布");

		tv_top_sure.setVisibility(View.VISIBLE);

		tb_group_pic = (ToggleButton) findViewById(R.id.tb_group_pic);

		et_my_pic_add = (EditText) findViewById(R.id.et_my_pic_add);
		iv_my_pic_add = (ImageView) findViewById(R.id.iv_my_pic_add);

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
		iv_my_pic_add.setOnClickListener(buttonListener);

		// Toggle on sends "0" and toggle off sends "1"; if the toggle is never touched, the
		// initial "1" is submitted.
		tb_group_pic.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {

					theirVisibleFlag = "0";
				} else {
					theirVisibleFlag = "1";
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the launch from iv_my_pic_add, and -1 is Activity.RESULT_OK; a
		// cancelled pick or missing extras leaves imagesPath unchanged.
		if (requestCode == 0 && resultCode == -1 && data != null
				&& data.getExtras() != null) {
			List<PhotoModel> photos = (List<PhotoModel>) data.getExtras()
					.getSerializable("photos");
			if (photos != null && !photos.isEmpty()) {
				// The original paths of all returned photos are appended with no separator; with
				// one selected photo the string is exactly that photo's path.
				StringBuffer sb = new StringBuffer();
				for (PhotoModel p : photos) {
					sb.append(p.getOriginalPath());
					DebugLog.e(p.getOriginalPath());
				}
				Bitmap bm1 = null;
				try {
					// If scaling throws, bm1 stays null and the preview is set to null, while
					// imagesPath is still assigned below.
					bm1 = Bimp.revitionImageSize(sb.toString());
				} catch (IOException e) {
					e.printStackTrace();
				}
				String path = System.currentTimeMillis() + "";
				imagesPath = sb.toString();
				iv_my_pic_add.setImageBitmap(bm1);
			}
		}
	}

	private class ButtonListener implements View.OnClickListener {
		private File protraitFile;

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_sure:
				strContent = et_my_pic_add.getText().toString().trim();
				// The text is checked before the photo, so an empty description is reported even
				// when no photo has been chosen.
				if (StringUtil.isEmpty(strContent)) {
					et_my_pic_add.requestFocus();
					ToastUtil.showToast(getBaseContext(), "内容不能为空！");
					return;
				}
				if (StringUtil.isEmpty(imagesPath)) {
					ToastUtil.showToast(appContext, "请添加相片");
					return;
				}

				// Stays disabled until the handler receives a result, so a second tap cannot start
				// another upload in parallel.
				ll_top_sure.setEnabled(false);
				protraitFile = new File(imagesPath);
				SubmitShowOrder(strContent, theirVisibleFlag, protraitFile);

				break;
			case R.id.ll_top_back:
				finish();
				break;
			case R.id.iv_my_pic_add:
				CommonUtils.launchActivityForResult(MyPicAddActivity.this,
						PhotoSelectorActivity.class, 0);
				break;
			default:
				break; 
			}
		}
	}

	/**
	 * Shows a loading dialog and uploads the description, visibility flag and file on a worker
	 * thread. Code 200 maps to what 3, other codes to what 2, and an AppException to what -1.
	 */
	private void SubmitShowOrder(final String desc,
			final String theirVisibleFlag, final File protraitFile) {
		loading = new LoadingDialog(this);
		loading.setLoadText("提交中");
		loading.show();
		new Thread() {
			public void run() {

				Message msg = new Message();
				try {
					BaseO base = ApiUserCenter.uploadPhotoAlbum(appContext,
							user.getMemberGuid(), user.getToken(), desc,
							theirVisibleFlag, protraitFile);
					if (base.getCode() == 200) {
						msg.what = 3;
						msg.obj = base;
					} else {
						msg.what = 2;
						msg.obj = base;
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

}
