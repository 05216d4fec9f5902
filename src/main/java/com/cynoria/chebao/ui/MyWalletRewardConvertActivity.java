/*
 * Shows the logged-in member's referral-reward exchange screen and lets them submit the exchange.
 * onCreate loads the login info and binds the views, then CastMoneyConfirm fetches the exchange
 * breakdown on a worker thread. Each worker posts a Message to the shared handler, and its what
 * code picks the UI step: 9 fills the rule and amount views and stores cashModel, while 8, 6 and 4
 * toast the server message. Tapping the exchange row reads cashModel and, after a confirmation
 * dialog, calls CastMoney. A code-200 reply there sets result 2 and finishes. The loading field
 * always holds the latest request's dialog, and the handler dismisses it.
 */
package com.cynoria.chebao.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.RewardConfirm;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

public class MyWalletRewardConvertActivity extends BaseActivity{
	private AppContext appContext;
	private LoadingDialog loading;
	private String strGuid;
	private String strToken;
	private User.UserInfo user;
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private ImageView iv_top_set;
	private ImageView iv_top_back;
	
	private TextView tv_invite;
	private TextView tv_wallet_reward_money;
	private TextView tv_wallet_exchange_balance;
	private TextView tv_wallet_exchange_coupon;
	private RelativeLayout rl_wallet_exchange;
	
	private TextView tv_wallet_type;  
	private TextView tv_wallet_castlimit;
	private TextView tv_wallet_castpercent;
	@SuppressWarnings("unused")
	private String strReward;
	
	/**
	 * Stays null until a code-200 confirm reply arrives, so taps on the exchange row do nothing
	 * before then or after a failed load.
	 */
	protected RewardConfirm.CashModel cashModel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_reward_convert);
		appContext = (AppContext)getApplication();
        // Runs before getLoginInfo; the worker threads later read the member guid and token from
        // user.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();
		init();
		// Runs after init because the handler writes into the views that init looks up.
		CastMoneyConfirm();
	}

	private void init(){
		
		strReward = getIntent().getStringExtra("reward");
		
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		
        tv_top_title.setText("推荐奖励兑换");
        tv_top_sure.setVisibility(View.VISIBLE);
        tv_top_sure.setText("");
        
        tv_invite = (TextView) findViewById(R.id.tv_invite);
        tv_wallet_reward_money = (TextView) findViewById(R.id.tv_wallet_reward_money);
        tv_wallet_exchange_balance = (TextView) findViewById(R.id.tv_wallet_exchange_balance);
        tv_wallet_exchange_coupon = (TextView) findViewById(R.id.tv_wallet_exchange_coupon);
        tv_wallet_type = (TextView) findViewById(R.id.tv_wallet_type);
        tv_wallet_castlimit = (TextView) findViewById(R.id.tv_wallet_castlimit);
        tv_wallet_castpercent = (TextView) findViewById(R.id.tv_wallet_castpercent);
        rl_wallet_exchange = (RelativeLayout) findViewById(R.id.rl_wallet_exchange);
        
        ButtonListener buttonListener = new ButtonListener();
        ll_top_sure.setOnClickListener(buttonListener);
        ll_top_back.setOnClickListener(buttonListener);
        rl_wallet_exchange.setOnClickListener(buttonListener);
        tv_invite.setOnClickListener(buttonListener);
        
	}

	private class ButtonListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				// 返回上一页
				finish();
				break;
			case R.id.rl_wallet_exchange:
				// Null means no confirm data has loaded yet, so the tap is ignored.
				if(null != cashModel){
					
					// A cast flag of 0 blocks the exchange: only the server's reason is shown and
					// no request is sent.
					if(cashModel.getCastFlag() == 0){
						ToastUtil.showToast(MyWalletRewardConvertActivity.this, cashModel.getReason());
					}else{
						
						AlertDialog.Builder builder = new AlertDialog.Builder(MyWalletRewardConvertActivity.this);
						builder.setTitle("提示");
						// Builds the message from the same commission, cash and voucher amounts
						// the handler already showed.
						builder.setMessage("您的推荐奖励为￥"+cashModel.getCommission()+"\n根据兑换规则其中\n兑换现金￥"+cashModel.getCash()+"\n兑换代金券￥"+cashModel.getConsumptionPoints());
						// Add the buttons ,按钮的事件监听
						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int which) {
							     dialog.dismiss();
								// The prompt is dismissed first because CastMoney shows its own
								// loading dialog.
								CastMoney();

							   }
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							   public void onClick(DialogInterface dialog, int id) {
							     // User cancelled the dialog
							    dialog.dismiss();
							   }
							});
						
						builder.create().show();
						
					}

				}
				break;
			case R.id.tv_invite:
				intent.setClass(MyWalletRewardConvertActivity.this, MyInviteActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}    
	
	//奖励兑换确定接口
	final Handler handler = new Handler() {
	   // The handler is created as a field while the activity is built on the main thread, so this
	   // runs on the UI thread and may touch views that the worker threads must not.
	   @Override
	   public void handleMessage(Message msg) {
		   
	    // Dismisses only the dialog of the most recent request, because each request replaces
	    // loading.
	    if(loading != null){
	    	loading.dismiss();
	    }
	    
		if(msg.what == 9 && msg.obj != null){
			RewardConfirm  rewardConfirm = (RewardConfirm) msg.obj;
			cashModel = rewardConfirm.result;
			tv_wallet_type.setText("兑换规则（您是"+cashModel.getRoleName()+"）");
			tv_wallet_castlimit.setText("推荐奖励余额需大于等于"+cashModel.getCastLimit()+"元");
			// The cast percent is a fraction: for example, 0.5 times 100 prints as "50.0%".
			tv_wallet_castpercent.setText("最多允许"+cashModel.getCastPercent()*100.0F+"%的推荐奖励余额兑换为现金");
			
			// Appending "" turns the amount into text; if the getter returns an int, setText(int)
			// would treat it as a resource id instead.
			tv_wallet_exchange_balance.setText(cashModel.getCash()+"");
			tv_wallet_exchange_coupon.setText(cashModel.getConsumptionPoints()+"");
			tv_wallet_reward_money.setText(cashModel.getCommission()+"");
		}else
		if(msg.what == 8 && msg.obj != null){
			RewardConfirm  rewardConfirm = (RewardConfirm) msg.obj;
			ToastUtil.showToast(MyWalletRewardConvertActivity.this, rewardConfirm.getMsg());
		}else
		//奖励兑换接口
		if(msg.what == 7 && msg.obj != null){
			Base  base = (Base) msg.obj;
			ToastUtil.showToast(MyWalletRewardConvertActivity.this, base.getMsg());			
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		}else
		if(msg.what == 6 && msg.obj != null){
			Base  base = (Base) msg.obj;
			ToastUtil.showToast(MyWalletRewardConvertActivity.this, base.getMsg());
		}else
		//代理商推荐奖励兑换接口
		if(msg.what == 5 && msg.obj != null){
			Base  base = (Base) msg.obj;
			ToastUtil.showToast(MyWalletRewardConvertActivity.this, base.getMsg());			
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		}else
		if(msg.what == 4 && msg.obj != null){
			Base  base = (Base) msg.obj;
			ToastUtil.showToast(MyWalletRewardConvertActivity.this, base.getMsg());
		}else
		if(msg.what == -1 && msg.obj != null){
			((AppException)msg.obj).makeToast(MyWalletRewardConvertActivity.this);
		}
	   }
	};   		
	//奖励兑换确定接口
	private void CastMoneyConfirm() {
		// A new dialog is created on each call and stored in the shared field the handler
		// dismisses.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		// The network call runs off the main thread, and the outcome reaches the UI only through
		// handler.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					RewardConfirm  rewardConfirm = ApiUserCenter.CastMoneyConfirm(appContext,
							user.getMemberGuid(), user.getToken());
					// Server code 200 maps to what 9 (fill views); any other code maps to 8 (toast
					// the message).
					if (rewardConfirm.getCode() == 200) {
						msg.what = 9;
						msg.obj = rewardConfirm;
					} else {
						msg.what = 8;
						msg.obj = rewardConfirm;
					}
				} catch (AppException e) {
					e.printStackTrace();
					// An AppException is forwarded as what -1, and the handler turns it into a
					// toast.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	
	//奖励兑换接口
	private void CastMoney() {
		// Follows the same pattern as CastMoneyConfirm, posting 7 on code 200 and 6 otherwise.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在提交");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base  base = ApiUserCenter.CastMoney(appContext,
							user.getMemberGuid(), user.getToken());
					if (base.getCode() == 200) {
						msg.what = 7;
						msg.obj = base;
					} else {
						msg.what = 6;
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
	
    //代理商推荐奖励兑换接口
    private void ProxyCastMoney(final String cash, final String consumptionPoints) {
    	// Sends the given cash and voucher amounts as strings; it posts 5 on code 200 and 4
    	// otherwise.
    	loading = new LoadingDialog(this);
    	loading.setLoadText("正在提交");
    	loading.show();
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                	Base  base = ApiUserCenter.ProxyCastMoney(appContext, user.getMemberGuid(), user.getToken(),
                			cash,consumptionPoints);
                    if (base.getCode() == 200) {
                        msg.what = 5;
                        msg.obj = base;
                    } else {
                        msg.what = 4;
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
	
	/**
	 * The lifecycle overrides from here on call super and then only log through DebugLog.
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
}
