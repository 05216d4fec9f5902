/*
 * Lists a user's wallet history in three tabs: transactions (type 1), consumption points (type 2)
 * and commission (type 3), opening on commission. Each tab click restyles the three tab
 * containers, labels and underline views to highlight the chosen tab, then calls GetCashDetail
 * with that tab's type. GetCashDetail shows a loading dialog and calls the matching ApiUserCenter
 * method on a worker thread. The thread posts the outcome to handler with code 1, 0 or -1 and puts
 * the request's sequence number in arg1. handler drops any reply whose number is not the latest
 * requestSeq, then replaces the list adapter or shows a toast.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.WalletDetailAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.entity.WalletDetail;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyWalletDetailActivity extends BaseActivity{
	 private LinearLayout ll_top_back; 
	 private LinearLayout ll_top_sure;
	 private TextView tv_top_title;
	 private TextView tv_top_sure; 
	 private LinearLayout ll_wallet_left;
	 private LinearLayout ll_wallet_center;
	 private LinearLayout ll_wallet_right;
	 private TextView tv_wallet_left; // 交易明细
	 private TextView tv_wallet_center; // 消费积分明细
	 private TextView tv_wallet_right; // 佣金明细
	 private View view_wallet_left;
	 private View view_wallet_center;
	 private View view_wallet_right;
	 private WalletDetailAdapter mAdapter;
	 private ListView mListView;
	 private AppContext appContext; 
	 private List<String> groupList = new ArrayList<String>();
	 private User.UserInfo user;
	 /**
	  * Replaced by the result list on each successful reply rather than filled in place, and the
	  * adapter is rebuilt around the new list at the same time.
	  */
	 private List<WalletDetail.WalletDetailModel> mList = new ArrayList<WalletDetail.WalletDetailModel>(); 
	 private LoadingDialog loading;
	 /**
	  * Incremented by GetCashDetail and compared in handleMessage, both on the main thread, so no
	  * locking is involved.
	  */
	 private int requestSeq; // 最新请求序号
	 private LinearLayout ll_my_diamonds_no; // 还没有钻石标签
	 private TextView tv_my_diamonds; // 钻石
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet_detail);
		appContext = (AppContext)getApplication();
		user = appContext.getLoginInfo();
		init();
		
		// The first load uses type 3, so commission entries are shown before any tab is tapped.
		GetCashDetail(user.getMemberGuid(),user.getToken(),3); // 初始化佣金明细
	}
 
	// 初始化  
	private void init() {
		ll_top_back = (LinearLayout)this.findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout)this.findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView)this.findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView)this.findViewById(R.id.tv_top_sure);
		tv_top_title.setText("交易明细");
		tv_top_sure.setText("");
		tv_top_sure.setVisibility(View.GONE);
 
		ll_my_diamonds_no = (LinearLayout)this.findViewById(R.id.ll_my_diamonds_no);
		// 明细选项
		ll_wallet_left = (LinearLayout)this.findViewById(R.id.ll_wallet_left);
		ll_wallet_center = (LinearLayout)this.findViewById(R.id.ll_wallet_center);
		ll_wallet_right = (LinearLayout)this.findViewById(R.id.ll_wallet_right);
 	 		
		tv_wallet_left = (TextView)this.findViewById(R.id.tv_wallet_left);
		tv_wallet_center = (TextView)this.findViewById(R.id.tv_wallet_center);
		tv_wallet_right = (TextView)this.findViewById(R.id.tv_wallet_right);
		 
		view_wallet_left = this.findViewById(R.id.view_wallet_left);
		view_wallet_center = this.findViewById(R.id.view_wallet_center);
		view_wallet_right = this.findViewById(R.id.view_wallet_right); 
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_wallet_left.setOnClickListener(buttonListener);
		ll_wallet_center.setOnClickListener(buttonListener);
		ll_wallet_right.setOnClickListener(buttonListener);
		
		// The first adapter wraps the empty mList, so the list stays blank until the first reply
		// arrives.
		mAdapter = new WalletDetailAdapter(getApplicationContext(),
				mList, mListView);

		mListView = (ListView)this.findViewById(R.id.lv_wallel_detail);
		mListView.setAdapter(mAdapter);
	}
	
	
	// 请求(type :1 交易明细, 2: 消费积分明细 3:佣金明细)
	private void GetCashDetail(final String strGuid, final String strToken,final int type) {
		 // Tab clicks are not blocked while loading, so rapid switching starts several threads
		 // whose results can arrive in any order; only the latest request's reply is shown.
		 if (loading != null) {
			 // Dismissing the previous dialog before creating a new one keeps a single dialog on
			 // screen when tabs are switched quickly.
			 loading.dismiss();
		 }
		 // Example: the onCreate load gets seq 1, tapping left gets 2 and tapping center gets 3.
		 // Replies tagged 1 or 2 are then dropped and only reply 3 updates the list. seq is final
		 // so the worker thread can stamp its message with it.
		 final int seq = ++requestSeq;
		 loading = new LoadingDialog(this);
		 loading.setLoadText("正在加载");
		 loading.show();
		new Thread() {
	 		public void run() {
	 			Message msg = new Message();
	 			WalletDetail walletDetail = null;
	 			try {
	 				// type selects the endpoint, and the callers in this class pass only 1, 2 or
	 				// 3.
	 				if (type == 1) {
	 					walletDetail = ApiUserCenter.GetCashDetail(appContext, strGuid, strToken);
	 				}
	 				else if (type == 2)  {
	 					walletDetail = ApiUserCenter.GetConsumptionPointsDetail(appContext, strGuid, strToken);
	 				}
	 				else if (type == 3) {
	 					walletDetail = ApiUserCenter.GetCommissionDetail(appContext, strGuid, strToken);
	 				}
	 				// 请求成功					
	 				if (walletDetail.getCode() == 200) {	
	 					msg.what = 1;						
	 					msg.obj = walletDetail;
	 				}
	 				else {	// 请求失败
	 					msg.what = 0;
	 					msg.obj = walletDetail;
	 				}
	 			}
	 			catch (AppException e) {
	 				e.printStackTrace();
	 				msg.what = -1;
	 				msg.obj = e;
				} 				
 	 			
	 			// Set after the try/catch so that success, failure and exception messages all
	 			// carry the sequence number.
	 			msg.arg1 = seq;
	 			handler.sendMessage(msg);
	 		}
	 	}.start();
	}

	// 异步回调显示界面
	final Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// A stale reply returns before touching the dialog, so the newer request's dialog
			// stays up until that request's own reply arrives.
			if (msg.arg1 != requestSeq) {
				return;
			}
			if(loading!=null){
				loading.dismiss();
			}
			if (msg.what == 1) {
				WalletDetail walletDetail = (WalletDetail)msg.obj;
				// Clearing first empties the list the current adapter holds before mList switches
				// to the new result.
				mList.clear();
				mList = walletDetail.result;
				mAdapter = new WalletDetailAdapter(getApplicationContext(),
						mList, mListView);
				// A fresh adapter is attached instead of updating the old one, because mList now
				// refers to a different list object.
				mListView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
				// An empty result still replaces the list, which blanks the view, and also shows a
				// no-data toast.
				if (mList.size() <= 0) {
					ToastUtil.showToast(getApplicationContext(), "暂无数据");
				}
				 
			}
			else if (msg.what == 0) {
				WalletDetail walletDetail = (WalletDetail)msg.obj;
				ToastUtil.showToast(getBaseContext(), walletDetail.getMsg());
			}
			else if (msg.what == -1 ) {
				if (msg.obj != null) {
					AppException e = (AppException)msg.obj;
					e.makeToast(MyWalletDetailActivity.this);
				}
			}
			
			
		}
	};

	private class ButtonListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {  
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) { 
			case R.id.ll_wallet_left: // 交易明细
				// Each tab case puts its own container, label and underline in the highlighted
				// state and the other two in the plain state, then requests its own type.
				ll_wallet_left.setBackgroundColor(Color.parseColor("#ededed"));
				ll_wallet_center.setBackgroundColor(Color.parseColor("#f6f8f7"));
				ll_wallet_right.setBackgroundColor(Color.parseColor("#f6f8f7"));
			 
				tv_wallet_left.setTextColor(Color.parseColor("#4c9dc8"));
				tv_wallet_center.setTextColor(Color.parseColor("#000000"));
				tv_wallet_right.setTextColor(Color.parseColor("#000000"));
				 
				view_wallet_left.setVisibility(View.VISIBLE);
				view_wallet_center.setVisibility(View.GONE);
				view_wallet_right.setVisibility(View.GONE);
				
				GetCashDetail(user.getMemberGuid(),user.getToken(),1);
				break;
				
			case R.id.ll_wallet_center: // 消费积分明细
				ll_wallet_center.setBackgroundColor(Color.parseColor("#ededed"));
				ll_wallet_left.setBackgroundColor(Color.parseColor("#f6f8f7"));
				ll_wallet_right.setBackgroundColor(Color.parseColor("#f6f8f7"));
				 
				tv_wallet_center.setTextColor(Color.parseColor("#4c9dc8"));
				tv_wallet_left.setTextColor(Color.parseColor("#000000"));
				tv_wallet_right.setTextColor(Color.parseColor("#000000"));
				 
				view_wallet_center.setVisibility(View.VISIBLE);
				view_wallet_left.setVisibility(View.GONE);
				view_wallet_right.setVisibility(View.GONE);
				 
				GetCashDetail(user.getMemberGuid(),user.getToken(),2);
				break;
			case R.id.ll_wallet_right: // 佣金明细

				ll_wallet_right.setBackgroundColor(Color.parseColor("#ededed"));
				ll_wallet_left.setBackgroundColor(Color.parseColor("#f6f8f7"));
				ll_wallet_center.setBackgroundColor(Color.parseColor("#f6f8f7"));
				 
				tv_wallet_right.setTextColor(Color.parseColor("#4c9dc8"));
				tv_wallet_left.setTextColor(Color.parseColor("#000000"));
				tv_wallet_center.setTextColor(Color.parseColor("#000000"));
				 
				view_wallet_right.setVisibility(View.VISIBLE);
				view_wallet_left.setVisibility(View.GONE);
				view_wallet_center.setVisibility(View.GONE);
				
				// Tapping the tab that is already active still refetches, and the sequence check
				// discards any earlier reply still in flight.
				GetCashDetail(user.getMemberGuid(),user.getToken(),3);
				break;
			case R.id.ll_top_back: 
				finish();
				break;
			default:
				break;
			} 
		}
		
	} 
}
