/*
 * Shows the member's profile page: the avatar, nickname, account ID, balance and VIP expiry, plus
 * rows that open other screens. init binds the views and one shared ButtonListener. It then either
 * shows guest placeholders or, when logged in, copies the member GUID and token into fields and
 * calls initData. initData paints from the cached "UserCenters" object first, then userCenterData
 * fetches full info on a worker thread. A Handler passes that result to initMyData, which repaints
 * the views and stores the profile fields as AppContext properties. onResume reloads login info
 * and reruns init, so the page follows logins or profile edits made elsewhere.
 */
package com.cynoria.chebao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.entity.UserInfoResult;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;

/**
 * 我的
 * 
 * @ClassName: MyActivity
 */
public class MyActivity extends BaseActivity {

	private ImageView iv_my_head,iv_top_back,iv_top_set;
	private LinearLayout ll_my_logined,ll_top_back,ll_top_sure;
	private TextView tv_my_cash_amount, tv_my_ad, tv_my_sign_gold,
			tv_my_ad_gold, tv_my_sign_text, tv_my_nickname, tv_my_checkin,
			tv_my_cbnum, tv_my_cash_amount_sum, tv_my_vip_invalid_time,tv_top_title,tv_top_sure;
	private RelativeLayout rl_my_honor, rl_my_photo, rl_my_cash_amount,
			rl_my_cbvip, rl_my_message, rl_my_service, rl_my_about,
			rl_my_invite, rl_my_invite_people;
	private String strGold = "0";
	public String strInvite;
	protected String strUserPhoto, strCity;
	public ImageLoader imageLoader = ImageLoader.getInstance();
	private AppContext appContext;
	/**
	 * Login snapshot from AppContext, taken in onCreate and refreshed in onResume; init's
	 * logged-in texts and initData's avatar come from it.
	 */
	private User.UserInfo user;
	private UserInfoResult userCenter;
	/**
	 * Latest profile from a successful fetch, replaced in userCenterData's handler just before it
	 * is rendered.
	 */
	protected User.UserInfo userCenters = new User.UserInfo();
	/**
	 * strGuid and strToken are the credentials the fetch thread sends; init and onResume set them
	 * from user before initData runs.
	 */
	private String MyAmount, strGuid, strToken;
	/**
	 * Built once in onCreate and shared by every avatar load on this page.
	 */
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);

		// Login info is initialized and read before init, because init dereferences user whenever
		// isLogin is true.
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4; the default gravatar shows
		// while loading and on failure, and corners get radius 10.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_login_gravatar)
				.showImageOnFail(R.drawable.icon_login_gravatar)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片的解码类型
				.displayer(new RoundedBitmapDisplayer(10)) // 设置成圆角图片
				.build();
		// On first show, onResume runs right after onCreate and calls init again.
		init();

	}

	private void initData() {

		// Returns null when nothing is cached, in which case only the network fetch below fills
		// the page.
		userCenter = (UserInfoResult) appContext.readObject("UserCenters");
		if (userCenter != null) {
			User.UserInfo authors = userCenter.result;
			if (authors != null) {

				initMyData(authors);
			}
		}

		// The fetch is asynchronous, so the avatar line below runs before any result arrives.
		userCenterData();
		// Loads the login snapshot's avatar whether or not the cache existed; initMyData may later
		// load the fetched avatar into the same view.
		imageLoader.displayImage(user.getAvatar().trim(), iv_my_head, options);

	}

	/**
	 * 初始化控件点击事件
	 * 
	 * @Title: init
	 */
	private void init() {

		// init can run many times (onCreate and every onResume); each run looks the views up
		// again, and the setOnClickListener calls replace earlier listeners with a new one.
		ll_my_logined = (LinearLayout) findViewById(R.id.ll_my_logined);
		ll_top_back=(LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure=(LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title=(TextView) findViewById(R.id.tv_top_title);
		tv_top_sure=(TextView) findViewById(R.id.tv_top_sure);
		iv_top_set=(ImageView) findViewById(R.id.iv_top_set);
		iv_top_back=(ImageView) findViewById(R.id.iv_top_back);
		tv_top_title.setText("我的");
		
		// The shared title bar hides the back icon and shows the settings icon; taps land on
		// ll_top_sure, which opens MySetActivity.
		iv_top_back.setVisibility(View.GONE);
		iv_top_set.setBackgroundResource(R.drawable.icon_top_set);
		iv_top_set.setVisibility(View.VISIBLE);
		iv_my_head = (ImageView) findViewById(R.id.iv_my_head);
		rl_my_honor = (RelativeLayout) findViewById(R.id.rl_my_honor);
		rl_my_photo = (RelativeLayout) findViewById(R.id.rl_my_photo);
		rl_my_cash_amount = (RelativeLayout) findViewById(R.id.rl_my_cash_amount);
		rl_my_cbvip = (RelativeLayout) findViewById(R.id.rl_my_cbvip);
		rl_my_message = (RelativeLayout) findViewById(R.id.rl_my_message);
		rl_my_service = (RelativeLayout) findViewById(R.id.rl_my_service);
		rl_my_about = (RelativeLayout) findViewById(R.id.rl_my_about);
		rl_my_invite = (RelativeLayout) findViewById(R.id.rl_my_invite);
		rl_my_invite_people = (RelativeLayout) findViewById(R.id.rl_my_invite_people);
		tv_my_cash_amount_sum = (TextView) findViewById(R.id.tv_my_cash_amount_sum);
		tv_my_vip_invalid_time = (TextView) findViewById(R.id.tv_my_vip_invalid_time);
		tv_my_nickname = (TextView) findViewById(R.id.tv_my_nickname);
		tv_my_cbnum = (TextView) findViewById(R.id.tv_my_cbnum);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_sure.setOnClickListener(buttonListener);
		ll_my_logined.setOnClickListener(buttonListener);
		rl_my_honor.setOnClickListener(buttonListener);
		rl_my_photo.setOnClickListener(buttonListener);
		rl_my_cash_amount.setOnClickListener(buttonListener);
		rl_my_cbvip.setOnClickListener(buttonListener);
		rl_my_message.setOnClickListener(buttonListener);
		rl_my_service.setOnClickListener(buttonListener);
		rl_my_about.setOnClickListener(buttonListener);
		rl_my_invite.setOnClickListener(buttonListener);
		rl_my_invite_people.setOnClickListener(buttonListener);

		// The guest branch resets every field, so a page reached after logout drops the previous
		// member's data.
		if (!appContext.isLogin()) {

			tv_my_nickname.setText("登录/注册");
			tv_my_cbnum.setVisibility(View.GONE);
			iv_my_head.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_login_gravatar));
			tv_my_cash_amount_sum.setText("￥0");
			tv_my_vip_invalid_time.setText("有效期至：--");

		} else {

			// The credentials must be set before initData, because the worker thread reads strGuid
			// and strToken.
			strGuid = user.getMemberGuid();
			strToken = user.getToken();
			// initData may paint cached data synchronously; the lines below then overwrite
			// nickname, ID, balance and expiry with the login snapshot until the fetch result
			// repaints them.
			initData();
			tv_my_cbnum.setVisibility(View.VISIBLE);
			// A nickname type of "1" adds a hint inviting the user to change the generated name.
			if (user.getNickNameType().equals("1")) {
				tv_my_nickname.setText(user.getNickName() + "(随机昵称,点我修改)");
			} else {
				tv_my_nickname.setText(user.getNickName());
			}
			tv_my_cbnum.setText("车宝ID：" + user.getCBAccount());
			tv_my_cash_amount_sum.setText("￥" + user.getRMBMoney());
			// The expiry is only replaced when non-empty; otherwise the view keeps its previous
			// text, such as the cached date or "--" from an earlier guest run.
			if (!StringUtil.isEmpty(user.getVIPInvalidTime())) {
				tv_my_vip_invalid_time
						.setText("有效期至：" + user.getVIPInvalidTime());
			}
		}
	}

	/**
	 * 设置数据
	 * 
	 * @Title: initMyData
	 * @param userCenter
	 */
	private void initMyData(User.UserInfo userCenter) {

		// With an empty avatar, the default image is set only when gender is non-empty; if both
		// are empty, the view keeps whatever image it had.
		if (StringUtil.isEmpty(userCenter.getAvatar())) {

			if (!StringUtil.isEmpty(userCenter.getGender())) {
				iv_my_head.setImageResource(R.drawable.icon_login_gravatar);
			}

		} else {
			imageLoader.displayImage(userCenter.getAvatar().trim(), iv_my_head,
					options);
		}

		// Each property maps null to "", so a missing province is stored as "" and never as null.
		appContext
				.setProperty(
						"user.photo",
						userCenter.getAvatar() == null ? "" : userCenter
								.getAvatar());
		appContext
				.setProperty(
						"user.province",
						userCenter.getProvince() == null ? "" : userCenter
								.getProvince());
		appContext.setProperty("user.sex",
				userCenter.getGender() == null ? "" : userCenter.getGender());
		appContext.setProperty("user.city", userCenter.getCity() == null ? ""
				: userCenter.getCity());
		appContext.setProperty("user.signature",
				userCenter.getSignature() == null ? "" : userCenter
						.getSignature());
		appContext.setProperty("user.money",
				userCenter.getRMBMoney() == null ? "" : userCenter
						.getRMBMoney());
		// Unlike init, this sets the nickname without the random-name hint and writes the expiry
		// even when it is empty.
		tv_my_cbnum.setVisibility(View.VISIBLE);
		tv_my_nickname.setText(userCenter.getNickName());

		tv_my_cbnum.setText("车宝ID：" + userCenter.getCBAccount());
		tv_my_cash_amount_sum.setText("￥" + userCenter.getRMBMoney());
		tv_my_vip_invalid_time.setText("有效期至："
				+ userCenter.getVIPInvalidTime());

	}

	@SuppressLint("HandlerLeak")
	private void userCenterData() {

		// A no-argument Handler binds to the creating thread's Looper; init runs from lifecycle
		// callbacks on the main thread, so handleMessage may update views.
		final Handler handler = new Handler() {

			@SuppressWarnings({ "static-access" })
			public void handleMessage(Message msg) {

				// what is 1 for a 200 response, 0 for any other code and -1 for an AppException;
				// messages with a null obj are ignored.
				if (msg.what == 1 && msg.obj != null) {

					UserInfoResult userCenter = (UserInfoResult) msg.obj;
					userCenters = userCenter.result;

					if (userCenters != null) {

						initMyData(userCenters);
					}
				} else if (msg.what == 0 && msg.obj != null) {

					UserInfoResult obj = (UserInfoResult) msg.obj;

				} else if (msg.what == -1 && msg.obj != null) {

					((AppException) msg.obj).makeToast(MyActivity.this);
				}
			}

		};
		// A new thread per call keeps the network request off the main thread; its only way back
		// is handler.sendMessage.
		new Thread() {
			public void run() {

				Message msg = new Message();
				try {

					UserInfoResult userCenter = ApiUserCenter
							.getUserFullInfo(appContext, strGuid, strToken);
					// Only 200 counts as success; a 401, for example, is sent as what = 0 with the
					// response attached.
					if (userCenter.getCode() == 200) {

						msg.what = 1;
						msg.obj = userCenter;
					} else {

						msg.what = 0;
						msg.obj = userCenter;
					}

				} catch (AppException e) {
					e.printStackTrace();
					// The exception itself travels in obj, so the handler can show its toast on
					// the main thread.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * One instance serves every registered view and dispatches on the clicked view's id.
	 */
	private class ButtonListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// A fresh Intent and Bundle per click keeps extras from one tap out of the next.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_sure:
				intent.setClass(MyActivity.this, MySetActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_my_logined:
				// Login-gated rows all follow this pattern: guests go to CBLoginActivity with
				// LoginActivity "" and iType 3, and logged-in users go to the row's own screen.
				if (!appContext.isLogin()) {
					intent.setClass(MyActivity.this, CBLoginActivity.class);
					bundle.putString("LoginActivity", "");
					bundle.putInt("iType", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					intent.setClass(MyActivity.this, MyDataActivity.class);
					startActivity(intent);

				}
				break;
			case R.id.rl_my_photo:
				if (!appContext.isLogin()) {
					intent.setClass(MyActivity.this, CBLoginActivity.class);
					bundle.putString("LoginActivity", "");
					bundle.putInt("iType", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					intent.setClass(MyActivity.this, MyPicActivity.class);
					startActivity(intent);

				}
				break;

			case R.id.rl_my_cash_amount:
				if (!appContext.isLogin()) {
					intent.setClass(MyActivity.this, CBLoginActivity.class);
					bundle.putString("LoginActivity", "");
					bundle.putInt("iType", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					intent.setClass(MyActivity.this, MyWalletActivity.class);
					// The bundle here carries no extras, because only the guest branch fills it.
					intent.putExtras(bundle);
					startActivity(intent);

				}
				break;
			case R.id.rl_my_invite:
				if (!appContext.isLogin()) {
					intent.setClass(MyActivity.this, CBLoginActivity.class);
					bundle.putString("LoginActivity", "");
					bundle.putInt("iType", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					intent.setClass(MyActivity.this, MyInviteActivity.class);
					startActivity(intent);

				}
				break;
			case R.id.rl_my_invite_people:
				if (!appContext.isLogin()) {
					intent.setClass(MyActivity.this, CBLoginActivity.class);
					bundle.putString("LoginActivity", "");
					bundle.putInt("iType", 3);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {

					intent.setClass(MyActivity.this, MyInvitePeopleActivity.class);
					startActivity(intent);

				}
				break;
			case R.id.rl_my_message:
				// Messages and About open without any login check.
				intent.setClass(MyActivity.this, JpushNotificationActivity.class);
				startActivity(intent);
				break;
				
			case R.id.rl_my_about:
				intent.setClass(MyActivity.this, WebActivity.class);
				// WebActivity gets the page URL and its title under the keys "url" and "name".
				bundle.putString("url", ApiUrl.ABOUT_US);
				bundle.putString("name", "关于我们");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			default:
				break;
			}

		}

	}
	
	/**
	 * This and the other lifecycle callbacks below, except onResume, only call super and log.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		DebugLog.e("start onStart~~~");
	}
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		DebugLog.e("start onRestart~~~");
	};

	@Override
	public void onResume() {
		super.onResume();
		// user and the credentials are reloaded before init, so a login or logout made on another
		// screen is picked up; init already calls initData when logged in, and initData is called
		// here as well.
		if (appContext.isLogin()) {
			user = appContext.getLoginInfo();
			strGuid = user.getMemberGuid();
			strToken = user.getToken();
			init();
			 Log.e("mya", String.valueOf(strGuid));
			   initData();
			 DebugLog.e("start onResume islogin");
		} else {
			 Log.e("mya", "nologin");
			  init();
			 DebugLog.e("start onResume nologin");
		}

		DebugLog.e("start onResume~~~");

	}
    
	@Override
	public void onPause()
	{
		super.onPause();
        
		DebugLog.e("start onPause~~~");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		DebugLog.e("start onStop~~~");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DebugLog.e("start onDestroy~~~");
	}
	
}
