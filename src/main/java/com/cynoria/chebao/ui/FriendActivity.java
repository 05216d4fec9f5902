/*
 * Shows the logged-in user's friends as a letter-indexed list sorted by pinyin, with live search,
 * and lets each entry open a private chat or be deleted. onCreate loads the login info, wires the
 * views in initView and calls getFriendList. That method's worker thread posts the server result
 * to the handler, which rewrites the local friends table, assigns sort letters, sorts the list and
 * hands it to the adapter. Search typing, side-bar touches and row taps all work on the friendList
 * that the handler last stored. A successful delete, or a return from the new-friend screen with
 * result code 2, reloads the list.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.FriendAdapter;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.stickfilterindexlistview.CharacterParser;
import com.cynoria.chebao.stickfilterindexlistview.PinyinComparator;
import com.cynoria.chebao.stickfilterindexlistview.SideBar;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.ClearEditText;
import com.cynoria.chebao.widget.Dialog;

import io.jchat.android.activity.ChatActivity;
import io.jchat.android.view.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendActivity extends BaseActivity implements
		SideBar.OnTouchingLetterChangedListener ,TextWatcher{
	/**
	 * Turns names into pinyin strings. The handler uses it for sort letters and filterData uses it
	 * for prefix matching, so initView must set it before the first list arrives.
	 */
	private CharacterParser characterParser;
	/**
	 * Starts empty so the adapter built in initView has a list before the first load. After that,
	 * each successful load replaces it wholesale with the server's list.
	 */
	private List<Friend.FriendModel> friendList = new ArrayList<Friend.FriendModel>();
	private PinyinComparator pinyinComparator;
	private FriendAdapter friendAdapter;
	private AppContext appContext;
	private User.UserInfo user;
	protected DBManager mgr;
	 ProgressBar mProgressBar;
	 SideBar mSideBar;
	 TextView mDialog;
	 StickyListHeadersListView mStickListHeadersListView;
	 ClearEditText mClearEditText;
	 private LinearLayout ll_top_back;
	 private LinearLayout ll_top_sure;
	 private TextView tv_top_title;
	 private TextView tv_top_sure;
	 private ImageView iv_top_set;
	 private LinearLayout ll_item_new;
	 private LinearLayout ll_item_group;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置主布局 **/
		setContentView(R.layout.activity_friend);
		appContext = (AppContext) getApplication();
		// initLoginInfo must run before getLoginInfo so that user is set. Every network call and
		// database write below reads the user's member guid and token.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		initView();
		// This is called after initView because the handler needs mProgressBar, characterParser
		// and friendAdapter to exist.
		getFriendList();
	}

	/**
	 * Activities are built on the main thread, so this handler runs its messages there and is the
	 * only place worker results touch the views. Codes sent by this class: 1 is list loaded, 0 is
	 * list refused, 5 is delete succeeded, 4 is delete refused, and -1 is an AppException. Every
	 * message hides the progress bar first.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mProgressBar.setVisibility(View.GONE);
			if (msg.what == 1 && msg.obj != null) {
				Friend friend = (Friend) msg.obj;
				friendList = friend.friends;
				// 创建数据库操作实例
				mgr = new DBManager(FriendActivity.this);
				// 按照表名、条件删除，清空数据
				mgr.clearFriend("friends", user.getMemberGuid());

				// The sort key is the remark when it is non-empty, otherwise the nickname. For
				// example, remark "老王" with nickname "Wang" gives pinyin "laowang" and sort letter
				// "L". When both are empty, the pinyin of "#" is used instead.
				for (Friend.FriendModel friend2 : friendList) {
					String stXengmingPinyin;
					if (StringUtil.isEmpty(friend2.getFriendRemark())) {
						stXengmingPinyin = friend2.getNickName();
					} else {
						stXengmingPinyin = friend2.getFriendRemark();
					}
					String pinyin;
					if (StringUtil.isEmpty(stXengmingPinyin)) {
						pinyin = characterParser.getSelling("#");
					} else {
						pinyin = characterParser.getSelling(stXengmingPinyin);
					}
					String sortString = "";
					// substring throws on an empty pinyin string. The catch then leaves sortString
					// as "", so the friend is still stored and listed.
					try {
						sortString = pinyin.substring(0, 1).toUpperCase();
					} catch (Exception e) {

					}
					friend2.setSortLetter(sortString);
					// Tags each stored row with the current user's guid, which is the same key
					// clearFriend uses to wipe the rows on the next load.
					friend2.setMyGuid(user.getMemberGuid());
					mgr.addFriend(friend2);
				}
				// Sorting happens only after every sortLetter is set, so the comparator sees the
				// final letters.
				Collections.sort(friendList, pinyinComparator);
				friendAdapter.updateList(friendList);
			} else if (msg.what == 0 && msg.obj != null) {
				Friend base = (Friend) msg.obj;
				// Code 0 is only sent for codes other than 200. A toast appears only at 201 or
				// above, so lower codes fail silently.
				if (base.getCode() >= 201) {
					ToastUtil.showToast(FriendActivity.this.getApplicationContext(),
							base.getMsg());
				}
			} else if (msg.what == 3 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() == 100) {
					ToastUtil.showToast(FriendActivity.this.getApplicationContext(),
							base.getMsg());
				}
			} else if (msg.what == 2 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() >= 101) {
					ToastUtil.showToast(FriendActivity.this.getApplicationContext(),
							base.getMsg());
				}
			} 

			else if (msg.what == 5 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(FriendActivity.this.getApplicationContext(),
							base.getMsg());
					// Reloading after a successful delete removes the deleted friend from both the
					// list and the local table.
					getFriendList();
				}
			} else if (msg.what == 4 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() >= 201) {
					ToastUtil.showToast(FriendActivity.this.getApplicationContext(),
							base.getMsg());
				}
			}

			// 异常
			else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(FriendActivity.this);
			}
		}
	};

	private void initView() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		tv_top_title.setText("通讯录");
		tv_top_sure.setVisibility(LinearLayout.INVISIBLE);
		ll_top_back.setVisibility(LinearLayout.VISIBLE);
		iv_top_set.setVisibility(LinearLayout.INVISIBLE);
		ll_item_new = (LinearLayout) findViewById(R.id.ll_item_new);
		ll_item_group = (LinearLayout) findViewById(R.id.ll_item_group);
		ButtonListener bl = new ButtonListener();
		ll_top_back.setOnClickListener(bl);
		ll_item_new.setOnClickListener(bl);
		ll_item_group.setOnClickListener(bl);
		mSideBar = (SideBar) findViewById(R.id.sideBar);
		mStickListHeadersListView = (StickyListHeadersListView) findViewById(R.id.stickListHeadersListView);
		mClearEditText = (ClearEditText) findViewById(R.id.et_contact_search);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		mSideBar.setTextView(mDialog);
		mSideBar.setOnTouchingLetterChangedListener(this);

		friendAdapter = new FriendAdapter(friendList);
		mStickListHeadersListView.setAdapter(friendAdapter);

		/**
		 * 根据输入框输入值的改变来过滤搜索
		 * */
		mClearEditText.addTextChangedListener(this);
		/** 设置列表项点击事件 **/
		mStickListHeadersListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The guid and nickname are read from the tapped row's text views rather than
					// by position. This keeps them matched to what the row shows, even while the
					// list is filtered.
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TextView Contactsguid = (TextView) view
								.findViewById(R.id.tv_contactsguid);
						TextView NickName = (TextView) view
								.findViewById(R.id.tv_nickname);
						String strContactsguid = Contactsguid.getText()
								.toString();
						String strNickname = NickName.getText().toString();
						DebugLog.e(strContactsguid + strNickname);
						DoDialog(strContactsguid, strNickname);
					}
				});
	}

	/**
	 * An empty query shows the full list. Otherwise a friend matches when the query appears in its
	 * nickname or remark, or is a prefix of their pinyin. The pinyin match is case-sensitive. A
	 * null nickname or remark is left out of the match.
	 */
	private void filterData(String filterStr) {
		List<Friend.FriendModel> filterDateList = new ArrayList<Friend.FriendModel>();
		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses friendList itself, so the sort below reorders the stored list
			// in place and the adapter gets the full set back.
			filterDateList = friendList;
		} else {
			filterDateList.clear();
			for (Friend.FriendModel sortModel : friendList) {
				String name = sortModel.getNickName();
				String friendremark = sortModel.getFriendRemark();
				if ((name != null && (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())))
						|| (friendremark != null && (friendremark.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(friendremark).startsWith(
								filterStr.toString())))) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		friendAdapter.updateList(filterDateList);
	}

	@Override
	public void onTouchingLetterChanged(String s) {
		// Only the first character of the touched label is looked up. A result of -1 means no
		// section starts with that letter, and the list stays where it is.
		int position = friendAdapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			mStickListHeadersListView.setSelection(position);
		}
	}
	
	/**
	 * Button 的监听类
	 */
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bl = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				FriendActivity.this.finish();
				break;
			case R.id.ll_item_new:
				intent.setClass(FriendActivity.this, NewFriendActivity.class);
				// Request code 1 pairs with onActivityResult, which reloads the list only when
				// that screen returns result code 2.
				startActivityForResult(intent, 1);
				break;
			case R.id.ll_item_group:
				intent.setClass(FriendActivity.this, GroupListActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}

	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The list is re-filtered on every change to the search text, including deletions back to
		// empty.
		filterData(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * 选择操作
	 * 
	 * @param contactsguid
	 * @param nickname
	 */
	private void DoDialog(final String contactsguid, final String nickname) {
		// The chosen label comes back as result and is tested with contains. Any label other than
		// "私聊" falls into the confirm-and-delete branch.
		final String[] item = { "私聊", "删除" };
		Dialog.showSelectDialogPay(FriendActivity.this, "", item,
				new Dialog.DialogItemClickListener() {

					@Override
					public void confirm(final String result) {
						if (result.contains("私聊")) {
							Conversation conv = Conversation
									.createSingleConversation(contactsguid);
							Intent intent = new Intent();
							String targetId = ((UserInfo) conv.getTargetInfo())
									.getUserName();
							intent.putExtra("targetId", targetId);
							intent.putExtra("targetAppKey",
									conv.getTargetAppKey());
							Log.d("ConversationList", "Target app key from conversation: "
									+ conv.getTargetAppKey());
							intent.putExtra("isGroup", false);
							intent.putExtra("draft", "");
							intent.putExtra("name", nickname);
							intent.setClass(FriendActivity.this,
									ChatActivity.class);
							startActivity(intent);

							FriendActivity.this.finish();
						} else {

							// The prompt is built from the chosen label, for example "确认删除该联系人？".
							String strTitle = "确认" + result + "该联系人？";
							String strConfirm = "确认";
							String strCancel = "取消";
							Dialog.showSelectDialog(FriendActivity.this, "",
									strTitle, strConfirm, strCancel,
									new Dialog.DialogClickListener() {
										@Override
										public void confirm(String parameter,
												android.app.Dialog dialog) {
											// 删除与该联系人的单聊会话记录
											List<Conversation> allConvs = new ArrayList<Conversation>();
											allConvs = JMessageClient
													.getConversationList();
											// Every single-chat conversation whose target username
											// equals the friend's guid is removed locally, before
											// the server delete is started below.
											for (Conversation conversation : allConvs) {
												if (conversation.getType() == ConversationType.single) {
													UserInfo dd = (UserInfo) conversation
															.getTargetInfo();
													if (contactsguid.equals(dd
															.getUserName())) {
														JMessageClient
																.deleteSingleConversation(
																		((UserInfo) conversation
																				.getTargetInfo())
																				.getUserName(),
																		conversation
																				.getTargetAppKey());
													}

												}
											}
											if (result.contains("删除")) {
												// The server delete runs only after the user
												// confirms this second dialog. Its result comes back
												// as code 5 or 4.
												DelFriend(contactsguid);
											}

										}

										@Override
										public void cancel() {
										}

										@Override
										public void third() {
										}
									});
						}
					}
				});

	}

	/**
	 * 用户好友列表
	 */
	private void getFriendList() {
		// The network call runs off the main thread. Code 200 maps to what 1 and any other code to
		// 0, with the Friend object attached; an AppException maps to -1.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Friend friend = ApiUserCenter.getFriendList(appContext,
							user.getMemberGuid(), user.getToken());
					if (friend.getCode() == 200) {

						msg.what = 1;
						msg.obj = friend;
					} else {
						msg.what = 0;
						msg.obj = friend;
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
	 * 用户好友删除
	 */
	private void DelFriend(final String deleteMemberGuid) {
		// The mapping follows getFriendList: code 200 becomes what 5, any other code becomes 4,
		// and an AppException becomes -1.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.DeleteFriend(appContext,
							user.getMemberGuid(), user.getToken(),
							deleteMemberGuid);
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
	 * 从其他界面返回过来
	 * */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the new-friend screen started with request code 1, returning result code 2,
		// triggers a reload. Other results are just passed to super.
		if (requestCode == 1 && resultCode == 2) {
			getFriendList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
