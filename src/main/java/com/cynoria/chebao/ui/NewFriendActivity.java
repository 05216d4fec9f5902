/*
 * Lists the logged-in member's stored friend requests from the local database and lets the user
 * delete or accept them. getNewFriendList reads the rows on a worker thread and posts them as what
 * 1; the handler then rebuilds the adapter. DoAction sends an accept request to the server. On
 * success it marks the local row with state "1" and posts 3, and the handler then opens a single
 * conversation and reloads the list. The destroyed flag, checked while holding the lock on mgr,
 * stops worker threads from touching the database once onDestroy closes it. Leaving through the
 * back button or the back key sets result 2.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.model.Conversation;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.NewFriendAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Authentication;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Privince;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.Dialog;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/***
 * 添加新朋友页面
 * 
 */
public class NewFriendActivity extends BaseActivity {

	// 退出
	private LinearLayout ll_top_back;
	// 布局中“更多”按钮
	private LinearLayout ll_top_sure;
	// 布局标题
	private TextView tv_top_title;
	// “更多”按钮
	private TextView tv_top_sure;
	private ListView lv_new_friend;
	/**
	 * Reassigned by both the worker thread and the handler; the long-press handler indexes into it
	 * by position, so it must match what the adapter shows.
	 */
	protected List<Authentication> authenticationList = new ArrayList<Authentication>();
	private AppContext appContext;
	private User.UserInfo user;
	private LoadingDialog loading;
	/**
	 * Opened in onCreate and closed in onDestroy; it also serves as the lock that guards each
	 * database access and the destroyed flag.
	 */
	private DBManager mgr;
	public String strNewNickname;

	protected NewFriendAdapter adapter;
	private String cityName;
	protected List<Privince.PrivinceModel> privinces;
	private String provinceName;
	private String strProvinceID;
	private String strCityID;
	/**
	 * Set by DoAction's worker before the reply is checked, and read by the handler for the new
	 * conversation.
	 */
	protected String contactsguid;
	protected Base base;
	// Set in onDestroy while holding mgr, so worker threads can skip the closed database.
	private boolean destroyed;

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after onDestroy are dropped, so no dialog or view of a finished
			// activity is touched.
			if (destroyed) {
				return;
			}

			if (loading != null) {
				loading.dismiss();
			}

			if (msg.what == 1) {
				authenticationList = (ArrayList<Authentication>) msg.obj;
				// An empty list still gets a new adapter, so rows left from an earlier load are
				// cleared.
				if (authenticationList.size() == 0) {
					ToastUtil.showToast(getBaseContext(), "暂无数据");
				}

				adapter = new NewFriendAdapter(NewFriendActivity.this,
						authenticationList, lv_new_friend);
				lv_new_friend.setAdapter(adapter);
			} else if (msg.what == 3 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() == 200) {
					// 添加一个会话
					Conversation.createSingleConversation(contactsguid);
					
					ToastUtil.showToast(getBaseContext(), base.getMsg());
					// Reloads from the database so the row just marked accepted shows its new
					// state.
					getNewFriendList();
				}
			}else if (msg.what == 4 && msg.obj != null) {
				Base base = (Base) msg.obj;
				// Only codes of 201 and above are toasted; a code below that ends here with no
				// feedback.
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(), base.getMsg());
				}
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(NewFriendActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friend);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		mgr = new DBManager(this);
		init();
		// Called after init because the handler needs lv_new_friend to be set.
		getNewFriendList();
	}

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("新的朋友");
		tv_top_sure.setText("");

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		lv_new_friend = (ListView) findViewById(R.id.lv_new_friend);
		lv_new_friend.setOnItemClickListener(new AdapterView.OnItemClickListener(){ 
	        @Override 
	        public void onItemClick(AdapterView<?> parent, View v, 
	            int position, long id) { 
	        }
		});
		//长按事件
		lv_new_friend.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { 
	        @Override 
	        public boolean onItemLongClick(AdapterView<?> parent, 
	            View view, int position, long id) { 
	        	// Both guids are taken from the row at position so the matching database record
	        	// can be deleted.
	        	DoDialog(authenticationList.get(position).getMemberGuid(),authenticationList.get(position).getRequestMemberGuid());   
	            return false;//返回false长按事件会继续调用OnItemClick响应事件 
	        }
		});
	}
	
	private  void DoDialog(final String memberGuid,final String  requestmemberguid) {
		String[] item = {"删除"};
		// A one-item menu leads to a second confirmation dialog; only its confirm callback deletes
		// the row.
		Dialog.showSelectDialogPay(this,
				"", item,
				new Dialog.DialogItemClickListener() {
					@Override
					public void confirm(String result) {
						String strTitle = "确认删除该信息？";
						String strConfirm = "确认";
						String strCancel = "取消";
						Dialog.showSelectDialog(NewFriendActivity.this, "",
								strTitle, strConfirm, strCancel,
								new Dialog.DialogClickListener() {
									@Override
									public void confirm(String parameter,android.app.Dialog dialog) {
										// The row is deleted first, then the list is reloaded so
										// the adapter drops it.
										mgr.deleteAuthentication(memberGuid,requestmemberguid);
										getNewFriendList();
									}

									@Override
									public void cancel() {
									}

									@Override
									public void third() {
									}
								});
					}
				});
	}

	private void getNewFriendList() {
		// The handler dismisses this dialog when the list message arrives.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {

					synchronized (mgr) {
						// After destroy the thread returns without posting, so nothing reaches the
						// handler.
						if (destroyed) {
							return;
						}
						authenticationList = mgr.getAllAuthenticationList(user
								.getMemberGuid());
					}
					msg.what = 1;
					msg.obj = authenticationList;

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
	/***
	 * 同意好友请求
	 * @param receiveMemberGuid
	 */
	public void DoAction(final String receiveMemberGuid){
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.AddFriendConfirm(appContext,
							user.getMemberGuid(),user.getToken(),receiveMemberGuid,"同意","1");
					contactsguid = receiveMemberGuid;
					if (base.getCode() == 200) {
						Authentication authentication = new Authentication();
						// Only the state is set on this record, and update targets the row keyed
						// by both member guids.
						authentication.setState("1");
						synchronized (mgr) {
							if (destroyed) {
								// If the activity was destroyed during the network call, the local
								// update and the message are both skipped.
								return;
							}
							mgr.update(authentication,user.getMemberGuid(),receiveMemberGuid);
						}
						msg.what = 3;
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

	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_top_back:
				// 返回上一页
				Intent intent = new Intent();
				// Result code 2 matches the back-key path in onKeyDown.
				setResult(2, intent);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDestroy() {
		// The database is closed before super.onDestroy. Worker threads check the flag under the
		// same lock, so none touches the closed database.
		synchronized (mgr) {
			// Setting the flag and closing the database while holding the lock means a worker
			// either finishes its access first or sees the flag and stops.
			destroyed = true;
			mgr.closeDB();
		}
		// Drops any message already queued so handleMessage does not run after destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KeyEvent.KEYCODE_BACK; for every key the method returns false, including
		// after finishing on back.
		if (keyCode == 4) {
			// 返回上一页
			Intent intent = new Intent();
			setResult(2, intent);
			finish();
		}
		return false;
	}
}
