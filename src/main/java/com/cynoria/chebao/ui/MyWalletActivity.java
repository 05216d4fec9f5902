/*
 * Shows the logged-in user's wallet totals and links to the help, detail and reward-conversion
 * screens. onCreate reads the login info from AppContext, wires the header and action views to one
 * shared ButtonListener, then calls GetMyWallet. GetMyWallet shows a loading dialog and fetches
 * the statistics on a background thread. The thread reports through handler with codes 9
 * (success), 8 (server code other than 200) and -1 (AppException), and handleMessage fills the
 * text views or shows a toast. The commission it stores is passed to the conversion screen, and a
 * result code of 2 from that screen triggers a reload.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUrl;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.MyCash;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

public class MyWalletActivity extends BaseActivity {
	private LinearLayout ll_top_back, ll_top_sure;
	private TextView tv_top_title, tv_top_sure;
	private ImageView iv_top_set, iv_top_back;
	private TextView tv_my_wallet_help; // 帮助中心
	private TextView tv_my_wallet_tx; // 提现
	private TextView tv_my_wallet_cz; // 充值
	private TextView tv_my_wallet_dh; // 个人金额-> 奖励卡兑换
	private TextView tv_my_totalmoney; // 总金额
	private TextView tv_my_reward; // 佣金奖励
	private TextView tv_my_cash_money; // 现金账户
	private TextView tv_my_coupon; // 积分耗费
	private AppContext appContext;
	private LoadingDialog loading;
	/**
	 * Set only by the success branch of handler, so it stays null until the first successful load
	 * and keeps its old value after a failed reload.
	 */
	protected String strReward; 
	private String strGuid;
	private String strToken;
	private User.UserInfo user;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		appContext = (AppContext)getApplication();
		// Runs before getLoginInfo is read, and user is read once here and reused by every later
		// GetMyWallet call, including reloads after conversion.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		init();
		// init must come first because handleMessage writes into the text views that init looks
		// up.
		GetMyWallet();
 
 	}
 
	// 初始化
	private void init() {
		ll_top_back = (LinearLayout)this.findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout)this.findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView)this.findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView)this.findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView)this.findViewById(R.id.iv_top_set);
		iv_top_back = (ImageView)this.findViewById(R.id.iv_top_back);
		tv_top_title.setText("我的钱包");
		// The right-hand header text is shown and relabelled here, and taps on its ll_top_sure
		// container open MyWalletDetailActivity.
		tv_top_sure.setVisibility(View.VISIBLE);
		tv_top_sure.setText("明细");
		
 
		tv_my_wallet_help = (TextView)this.findViewById(R.id.tv_my_wallet_help);
		tv_my_totalmoney = (TextView)this.findViewById(R.id.tv_my_totalmoney);
		tv_my_cash_money = (TextView)this.findViewById(R.id.tv_my_cash_money);
		tv_my_coupon = (TextView)this.findViewById(R.id.tv_my_coupon);
		tv_my_reward = (TextView)this.findViewById(R.id.tv_my_reward);
        // One listener instance serves all six clickable views and picks its action by view id.
        ButtonListener buttonListener = new ButtonListener();
        tv_my_wallet_tx = (TextView)this.findViewById(R.id.tv_my_wallet_tx);
        tv_my_wallet_cz = (TextView)this.findViewById(R.id.tv_my_wallet_cz);
        tv_my_wallet_dh = (TextView)this.findViewById(R.id.tv_my_wallet_dh);
        ll_top_sure.setOnClickListener(buttonListener);
        tv_my_wallet_help.setOnClickListener(buttonListener);
        ll_top_back.setOnClickListener(buttonListener);
        tv_my_wallet_tx.setOnClickListener(buttonListener);
        tv_my_wallet_cz.setOnClickListener(buttonListener);
        tv_my_wallet_dh.setOnClickListener(buttonListener);
	}
	
	// 请求我的钱包
	private void GetMyWallet() {
		 // A new dialog is created on every call, and handleMessage dismisses whichever dialog
		 // loading refers to when the reply arrives.
		 loading = new LoadingDialog(this);
		 loading.setLoadText("正在加载");
		 loading.show();
		new Thread() {
	 		public void run() {
	 			// The network call runs off the main thread, and its outcome goes back through
	 			// handler because views may only be changed on the main thread.
	 			Message msg = new Message();

	 			try {
	 					MyCash myCash = ApiUserCenter.GetUserMoneyStatistics(appContext,user.getMemberGuid(), user.getToken());
	 					// Only server code 200 counts as success. Any other code still carries a
	 					// MyCash whose message is shown as a toast.
	 					if (myCash.getCode() == 200) {
	 						msg.what = 9;						
	 						msg.obj = myCash;
		 				}
		 				else {
		 					msg.what = 8;
		 					msg.obj = myCash;
		 				}
	 			}
	 			catch (AppException e) {
	 				e.printStackTrace();
	 				msg.what = -1;
	 				msg.obj = e;
				} 				

	 			handler.sendMessage(msg);
	 		}
	 	}.start();
	}
 
	// 异步回调 
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(loading!=null){
				loading.dismiss();
			}
			if (msg.what == 9) {
				if (msg.obj != null) {
					 MyCash  myCash= (MyCash)msg.obj;
					 strReward = myCash.result.getCommission(); // 佣金奖励
					 tv_my_totalmoney.setText(myCash.result.getTotalMoney());
					 // The total is also saved as an app-wide property under the key user.money,
					 // not only shown.
					 appContext.setProperty("user.money", myCash.result.getTotalMoney());
					 tv_my_reward.setText(myCash.result.getCommission());
					 tv_my_cash_money.setText(myCash.result.getCashMoney());
					 tv_my_coupon.setText(myCash.result.getConsumptionPoints());
				}
			}
			else if (msg.what == 8) {
				if (msg.obj != null) {
					 MyCash  myCash= (MyCash)msg.obj;
					 ToastUtil.showToast(MyWalletActivity.this, myCash.getMsg());
				}
			}
			else if (msg.what == -1) {
				if (msg.obj != null) {
					 AppException e = (AppException)msg.obj;
					 e.makeToast(MyWalletActivity.this);
				}
			}
		}
	 };
 
	// 监听类
	private class ButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.tv_my_wallet_help: // 帮助中心
				intent.setClass(MyWalletActivity.this, WebActivity.class);
				bundle.putString("url", ApiUrl.HELP_CENTER);
				bundle.putString("name", "帮助中心");
				intent.putExtras(bundle);
				MyWalletActivity.this.startActivity(intent);
				break;
			case R.id.tv_my_wallet_tx: // 提现
				// Withdraw and top-up both show the same toast and start no screen.
				ToastUtil.showToast(getApplicationContext(), "即将推出，敬请期待!");
				break;
			case R.id.tv_my_wallet_dh: // 个人金额-> 奖励卡兑换
				intent.setClass(MyWalletActivity.this,
						MyWalletRewardConvertActivity.class);
				// Passes the commission last stored by handler, which is null if no load has
				// succeeded yet.
				bundle.putString("reward", strReward);
				intent.putExtras(bundle);
				// Request code 1 is matched in onActivityResult, where a result code of 2
				// refetches the wallet.
				MyWalletActivity.this.startActivityForResult(intent,1);
				break;
			case R.id.tv_my_wallet_cz:  // 充值
				ToastUtil.showToast(getApplicationContext(), "即将推出，敬请期待!");
				break;
			case R.id.ll_top_sure: // 进入我的钱包明细
				intent.setClass(MyWalletActivity.this,MyWalletDetailActivity.class);
				MyWalletActivity.this.startActivity(intent);
				break;
			case R.id.ll_top_back:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * These lifecycle overrides only log each transition through DebugLog and add no other
	 * behaviour.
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
	}
	
	@Override
	public void onResume() {
		super.onResume();
		DebugLog.e("start onResume~~~");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		DebugLog.e("start onPause~~~");
	}
	
	@Override
	public void onStop() {
		super.onStop();
		DebugLog.e("start onStop~~~");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.e("start onDestroy~~~");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other pair, such as RESULT_CANCELED when the user backs out of conversion, leaves
		// the figures on screen unchanged.
		if(requestCode == 1 && resultCode == 2){
			GetMyWallet();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
