/*
 * Shows and edits the settings of one chat, either a group or a single conversation, chosen by the
 * "isGroup" extra. For a group it fetches group info and members from the server through
 * ApiUserCenter, then fills the toggles, labels and member grid; for a single chat it reads the
 * friend row from the local database through DBManager. Toggle changes, member lookups and
 * quitting run on background threads that post a Message with a numeric what to `handler`, which
 * dismisses dialogs, shows toasts, updates the local database and navigates. Local conversations,
 * group creation and member events go through JMessageClient. Leaving hands the caller result code
 * 15 with the display name, member count and a history-deleted flag.
 */
package io.jchat.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.content.EventNotificationContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.android.eventbus.EventBus;
import cn.jpush.im.api.BasicCallback;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.entity.GroupInfo;
import com.cynoria.chebao.entity.Member;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.togglebutton.ToggleButton;
import com.cynoria.chebao.ui.CBMainActivity;
import com.cynoria.chebao.ui.DelGroupMemberActivity;
import com.cynoria.chebao.ui.FriendInfoActivity;
import com.cynoria.chebao.ui.FriendListActivity;
import com.cynoria.chebao.ui.GroupMemberActivity;
import com.cynoria.chebao.ui.GroupNameModifyActivity;
import com.cynoria.chebao.ui.GroupQRCodeActivity;
import com.cynoria.chebao.ui.GroupRemarksActivity;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import io.jchat.android.adapter.GroupMemberGridAdapter;
import io.jchat.android.entity.Event;
import io.jchat.android.tools.DialogCreator;
import io.jchat.android.tools.HandleResponseCode;
import io.jchat.android.view.GroupGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the setting rows and top bar, and as the item listener for
 * the member grid; onClick switches on view id, onItemClick on grid position.
 */
public class ChatDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {
	private static final String TAG = "ChatDetailActivity";
	public static final String START_FOR_WHICH = "which";
	private static final int GROUP_NAME_REQUEST_CODE = 1;
	private static final int ADD_TO_GRIDVIEW = 2048;
	private static final int MY_NAME_REQUEST_CODE = 2;
	private static final int ADD_FRIEND_REQUEST_CODE = 3;
	/**
	 * Upper bound used by initAdapter and refreshMemberList to cap mCurrentNum.
	 */
	private static final int MAX_GRID_ITEM = 40;

	private Context mContext;
	private TextView tv_group_name;
	private GroupGridView mGridView;
	private GroupMemberGridAdapter mGridAdapter;
	private Button mDelGroupBtn;
	private RelativeLayout rl_group_name, rl_group_myname, rl_group_qrcode, rl_group_nickname_show, rl_group_autodel;
	private LinearLayout ll_group_myname, ll_group_name, mAllGroupMemberLL, mGroupNumLL, mGroupChatRecordLL, mGroupChatDelLL;
	private TextView tv_group_myname, tv_top_title, tv_top_sure, mMembersNum, mGroupNum;
	private ToggleButton tb_group_top, tb_group_message, tb_group_readdel, tb_group_nickname_show;
	private ImageView iv_top_back, iv_top_set;
	private LinearLayout ll_top_back, ll_top_sure;
	private View mSplitLine1, mSplitLine2, mDividingLine;
	private String mTargetId;
	private String mMyUsername;
	/**
	 * Numeric JMessage group id, used for local conversations, member events and membership calls,
	 * while mCBGroupID holds the server group guid passed to ApiUserCenter.
	 */
	private long mGroupId;
	private boolean mIsCreator;
	private boolean mIsGroup;
	private String mTargetAppKey;

	private AppContext appContext;
	/**
	 * Logged-in user from AppContext; its member guid and token go with every ApiUserCenter call,
	 * and its guid finds the user's own row in groupMemberList.
	 */
	private User.UserInfo CBUser;
	private LoadingDialog loading;
	/**
	 * Starts empty, so size-based calls give 0 until initAdapter replaces it with the server list;
	 * in a single chat it stays empty and is still passed to FriendListActivity.
	 */
	private List<GroupInfo.GroupDetailInfo.GroupMember> groupMemberList = new ArrayList<GroupInfo.GroupDetailInfo.GroupMember>();
	private GroupInfo.GroupDetailInfo groupDetailInfo;
	/**
	 * The four flags hold "0" or "1" strings, and any value other than "0" shows its toggle as on.
	 * Each toggle handler changes one flag and then resends the whole set, so the other fields
	 * must already hold loaded values.
	 */
	private String strAutoDeleteFlag, strTopFlag, strSilenceFlag, strShowNickNameFlag, strFriendRemark, strGroupNickName, friendMemberGuid;
	private DBManager mgr;
	private String mCBGroupID;
	private Friend.FriendModel friendModel;
	/**
	 * Number of member cells at the head of the grid: 1 in a single chat, otherwise the member
	 * count capped at MAX_GRID_ITEM - 1. onItemClick treats position mCurrentNum as the add cell
	 * and mCurrentNum + 1 as the delete cell.
	 */
	private int mCurrentNum;
	/**
	 * Becomes true once chat history is cleared, and is returned to the caller as "deleteMsg".
	 */
	private boolean mDeleteMsg;
	private String mGroupName;
	/**
	 * Holds whichever confirm dialog is open; its button listeners cancel it through this field.
	 */
	private Dialog mDialog;
	/**
	 * Blocking progress dialog for quitting, adding a member and creating a group, kept apart from
	 * `loading`, which covers lookups.
	 */
	private Dialog mLoadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_chat_detail);
		this.mContext = this;
		// init must run first, because initData writes toggles and sets the adapter on views that
		// init looks up.
		init();
		initData();
	}

	/**
	 * The group branch only starts the async fetch, and the toggles and grid are filled later when
	 * handler gets what 3. The single-chat branch builds everything synchronously from the local
	 * friend row.
	 */
	private void initData() {
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		CBUser = appContext.getLoginInfo();
		Intent intent = getIntent();
		mIsGroup = intent.getBooleanExtra("isGroup", false);
		mGroupId = intent.getLongExtra("groupId", 0);
		mCBGroupID = intent.getStringExtra("cbgroupId");
		Log.i(TAG, "mGroupId" + mGroupId);
		mTargetId = intent.getStringExtra("targetId");
		mTargetAppKey = intent.getStringExtra("targetAppKey");
		// JMessage user name of the logged-in account; initAdapter and onItemClick compare it
		// against member guids.
		mMyUsername = JMessageClient.getMyInfo().getUserName();
		Log.i(TAG, "mTargetId: " + mTargetId);
		mgr = new DBManager(mContext);
		if (mIsGroup) {
			DebugLog.e(mCBGroupID);
			getGroupInfoAndMember(mCBGroupID);
		} else {
			friendModel = mgr.getFriendModel(mTargetId, CBUser.getMemberGuid());
			// A single chat has one member cell, the partner, and hides the group-only rows and
			// the all-members entry.
			mCurrentNum = 1;
			mGridAdapter = new GroupMemberGridAdapter(mContext, mTargetId, mTargetAppKey, friendModel);
			mGridView.setAdapter(mGridAdapter);
			setSingleView();
			dismissAllMembersBtn();

			// "0" turns the toggle off; any other value turns it on.
			if (friendModel.getAutoDeleteFlag().equals("0")) {
				tb_group_readdel.setToggleOff();
			} else {
				tb_group_readdel.setToggleOn();
			}

			if (friendModel.getTopFlag().equals("0")) {
				tb_group_top.setToggleOff();
			} else {
				tb_group_top.setToggleOn();
			}

			if (friendModel.getSilenceFlag().equals("0")) {
				tb_group_message.setToggleOff();
			} else {
				tb_group_message.setToggleOn();
			}
			// Copied into fields so the toggle handlers can resend the full friend settings,
			// remark included, with one flag changed.
			strAutoDeleteFlag = friendModel.getAutoDeleteFlag();
			strTopFlag = friendModel.getTopFlag();
			strSilenceFlag = friendModel.getSilenceFlag();
			strFriendRemark = friendModel.getFriendRemark();
			friendMemberGuid = friendModel.getMemberGuid();

		}
	}

	/**
	 * Looks up every view, sets the top bar and wires listeners; it reads no chat data, so it can
	 * run before initData.
	 */
	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		iv_top_back = (ImageView) findViewById(R.id.iv_top_back);
		iv_top_set = (ImageView) findViewById(R.id.iv_top_set);
		iv_top_set.setBackgroundResource(R.drawable.icon_top_set);
		iv_top_back.setVisibility(View.VISIBLE);
		iv_top_set.setVisibility(View.GONE);

		mAllGroupMemberLL = (LinearLayout) findViewById(R.id.all_member_ll);
		mSplitLine1 = (View) findViewById(R.id.all_member_split_line1);
		mSplitLine2 = (View) findViewById(R.id.all_member_split_line2);

		rl_group_name = (RelativeLayout) findViewById(R.id.rl_group_name);
		rl_group_myname = (RelativeLayout) findViewById(R.id.rl_group_myname);
		rl_group_qrcode = (RelativeLayout) findViewById(R.id.rl_group_qrcode);
		rl_group_nickname_show = (RelativeLayout) findViewById(R.id.rl_group_nickname_show);
		rl_group_autodel = (RelativeLayout) findViewById(R.id.rl_group_autodel);

		ll_group_myname = (LinearLayout) findViewById(R.id.ll_group_myname);
		ll_group_name = (LinearLayout) findViewById(R.id.ll_group_name);
		mGroupNumLL = (LinearLayout) findViewById(R.id.group_num_ll);
		mGroupChatRecordLL = (LinearLayout) findViewById(R.id.group_chat_record_ll);
		mGroupChatDelLL = (LinearLayout) findViewById(R.id.group_chat_del_ll);

		tb_group_top = (ToggleButton) findViewById(R.id.tb_group_top);
		tb_group_message = (ToggleButton) findViewById(R.id.tb_group_message);
		tb_group_readdel = (ToggleButton) findViewById(R.id.tb_group_readdel);
		tb_group_nickname_show = (ToggleButton) findViewById(R.id.tb_group_nickname_show);

		mMembersNum = (TextView) findViewById(R.id.members_num);
		mDelGroupBtn = (Button) findViewById(R.id.chat_detail_del_group);
		tv_group_name = (TextView) findViewById(R.id.tv_group_name);
		mGroupNum = (TextView) findViewById(R.id.chat_detail_group_num);
		mDividingLine = (View) findViewById(R.id.group_num_dividing_line);
		tv_group_myname = (TextView) findViewById(R.id.tv_group_myname);
		mGridView = (GroupGridView) findViewById(R.id.chat_detail_group_gv);

		tv_top_title.setText(mContext.getString(R.string.chat_detail_title));

		// A transparent selector removes the grid's default press highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mAllGroupMemberLL.setOnClickListener(this);

		rl_group_name.setOnClickListener(this);
		rl_group_myname.setOnClickListener(this);
		mGroupNumLL.setOnClickListener(this);
		mGroupChatRecordLL.setOnClickListener(this);
		mGroupChatDelLL.setOnClickListener(this);
		ll_top_back.setOnClickListener(this);

		// Set click listener
		mDelGroupBtn.setOnClickListener(this);
		rl_group_qrcode.setOnClickListener(this);
		rl_group_autodel.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);

		// Each toggle listener follows the same pattern: store "1" or "0" in its flag field, then
		// send every current flag to the server. Group chats go through groupChatSet with the
		// group nickname, single chats through friendChatSet with the remark. The stored field is
		// what handler later writes to the local database on success.
		tb_group_top.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					if (mIsGroup) {
						strTopFlag = "1";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					} else {
						strTopFlag = "1";
						friendChatSet(friendMemberGuid, strFriendRemark, strAutoDeleteFlag, strTopFlag, strSilenceFlag);
					}
				} else {
					if (mIsGroup) {
						strTopFlag = "0";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					} else {
						strTopFlag = "0";
						friendChatSet(friendMemberGuid, strFriendRemark, strAutoDeleteFlag, strTopFlag, strSilenceFlag);
					}
				}
			}
		});
		tb_group_message.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					if (mIsGroup) {
						strSilenceFlag = "1";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					} else {
						strSilenceFlag = "1";
						friendChatSet(friendMemberGuid, strFriendRemark, strAutoDeleteFlag, strTopFlag, strSilenceFlag);
					}
				} else {
					if (mIsGroup) {
						strSilenceFlag = "0";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					} else {
						strSilenceFlag = "0";
						friendChatSet(friendMemberGuid, strFriendRemark, strAutoDeleteFlag, strTopFlag, strSilenceFlag);
					}
				}
			}
		});
		tb_group_readdel.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					if (mIsGroup) {
						strAutoDeleteFlag = "1";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					} else {
						strAutoDeleteFlag = "1";
						friendChatSet(friendMemberGuid, strFriendRemark, strAutoDeleteFlag, strTopFlag, strSilenceFlag);
					}
				} else {
					if (mIsGroup) {
						strAutoDeleteFlag = "0";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					} else {
						strAutoDeleteFlag = "0";
						friendChatSet(friendMemberGuid, strFriendRemark, strAutoDeleteFlag, strTopFlag, strSilenceFlag);
					}
				}
			}
		});
		// Nickname display is a group-only setting, so in a single chat this toggle changes no
		// field and sends nothing.
		tb_group_nickname_show.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				if (on) {
					if (mIsGroup) {
						strShowNickNameFlag = "1";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					}
				} else {
					if (mIsGroup) {
						strShowNickNameFlag = "0";
						groupChatSet(mCBGroupID, strGroupNickName, strTopFlag, strSilenceFlag, strAutoDeleteFlag, strShowNickNameFlag);
					}
				}
			}
		});
	}

	// 设置群组聊天页群聊设置
	private void groupChatSet(final String groupGuid, final String userNickName, final String topFlag, final String silenceFlag, final String autoDeleteFlag, final String showNickNameFlag) {
		// Runs the server call off the main thread. Code 200 posts what 7, any other code what 6,
		// and an AppException what -1; handler toasts the server message and, on 7, mirrors the
		// flags into the local group row.
		new Thread() {
			@Override
			public void run() {

				Message msg = new Message();
				try {
					Base base = ApiUserCenter.groupChatSet(appContext, CBUser.getMemberGuid(), CBUser.getToken(), groupGuid, userNickName, topFlag, silenceFlag, autoDeleteFlag, showNickNameFlag);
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

	// 设置聊天页私聊设置接口
	private void friendChatSet(final String friendMemberGuid, final String friendRemark, final String autoDeleteFlag, final String topFlag, final String silenceFlag) {
		// Same shape as groupChatSet, with what 9 for code 200 and 8 otherwise; the argument order
		// is remark, auto-delete, top, silence, which differs from groupChatSet.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.friendChatSet(appContext, CBUser.getMemberGuid(), CBUser.getToken(), friendMemberGuid, friendRemark, autoDeleteFlag, topFlag, silenceFlag);
					if (base.getCode() == 200) {
						msg.what = 9;
						msg.obj = base;
					} else {
						msg.what = 8;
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

	@Override
	public void onBackPressed() {
		// Gives the caller result code 15 with display name, full member count and delete flag,
		// the same extras the top-bar back button sends.
		Log.i("ChatDetailActivity", "onBackPressed");
		Intent intent = new Intent();
		intent.putExtra("name", getName());
		intent.putExtra("membersCount", getCurrentCount());
		intent.putExtra("deleteMsg", getDeleteFlag());
		this.setResult(15, intent);
		finish();
		super.onBackPressed();
	}

	@SuppressWarnings("unused")
	private void dismissSoftInput() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the window's soft input mode is not already the hidden
		// state and some view holds focus.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void handleMsg(Message msg) {
		// What 3004 comes from onEvent; the bundle carries the event's JMessage group id, and
		// refresh ignores it unless it matches this screen.
		switch (msg.what) {
		case 3004:
			refresh(msg.getData().getLong("groupId", 0));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is used by both the group-name and my-name rows, so the result code tells
		// them apart: 1 brings a new group name, 2 a new group nickname. Result 17 is tested
		// before request codes 21 and 3, so it wins for any request other than 1 and 2.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GROUP_NAME_REQUEST_CODE) {
			if (resultCode == GROUP_NAME_REQUEST_CODE) {
				Log.i(TAG, "resultName = " + data.getStringExtra("groupName"));
				setGroupName(data.getStringExtra("groupName"));
				// Kept in the field so the back extras and the QR and rename screens see the new
				// name.
				mGroupName = data.getStringExtra("groupName");
			} else if (resultCode == MY_NAME_REQUEST_CODE) {
				Log.i(TAG, "myName = " + data.getStringExtra("groupNickName"));
				// Stored before the label so later toggle calls send the new nickname.
				strGroupNickName = data.getStringExtra("groupNickName");
				setMyName(data.getStringExtra("groupNickName"));
			}
		} else if (requestCode == MY_NAME_REQUEST_CODE) {
			Log.i(TAG, "myName = " + data.getStringExtra("groupNickName"));
			setMyName(data.getStringExtra("groupNickName"));
		} else if (resultCode == 17) {
			// With returnChatActivity set, this passes the screen's deleteMsg and name to the
			// caller under result 15 and closes, returning straight to the chat.
			boolean returnChatActivity = data.getBooleanExtra("returnChatActivity", false);
			if (returnChatActivity) {
				data.putExtra("deleteMsg", mDeleteMsg);
				data.putExtra("name", getName());
				this.setResult(15, data);
				finish();
			}
		} else if (requestCode == 21) {
			// refreshMemberList recounts cells from the current list only and does not refetch it.
			refreshMemberList();
		}else if (requestCode == ADD_FRIEND_REQUEST_CODE) {//从群设置界面添加好友 进入联系人列表返回的
			// In a group the launched screen may have changed membership, so info is reloaded from
			// the server; in a single chat an OK result with a picked memberGuid builds a new
			// group of the partner and that friend.
			if (mIsGroup) {
				getGroupInfoAndMember(this.mCBGroupID);
			} else if (resultCode == RESULT_OK) {
				addMemberAndCreateGroup(data.getStringExtra("memberGuid"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In a single chat the friend row is reread and a new adapter built each time the screen
		// returns, so edits written to the local database while away appear; mCurrentNum is reset
		// to 1 with it.
		if (mGridAdapter != null) {
			mGridAdapter.notifyDataSetChanged();
		}
		if (!mIsGroup) {
			friendModel = mgr.getFriendModel(mTargetId, CBUser.getMemberGuid());
			mCurrentNum = 1;
			mGridAdapter = new GroupMemberGridAdapter(mContext, mTargetId, mTargetAppKey, friendModel);
			mGridView.setAdapter(mGridAdapter);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	public void addMemberToGroup(String mCBGroupID, List<GroupInfo.GroupDetailInfo.GroupMember> groupMemberList) {
		// Opens FriendListActivity with the server group guid and the current member list, marking
		// the caller with the "ChatDetailActivity" extra set to 1; the result arrives under
		// ADD_FRIEND_REQUEST_CODE.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.putExtra("ChatDetailActivity", 1);
		intent.putExtra("groupId", mCBGroupID);
		intent.setClass(this, FriendListActivity.class);
		bundle.putSerializable("groupMemberList", (Serializable) groupMemberList);
		intent.putExtras(bundle);
		startActivityForResult(intent, ADD_FRIEND_REQUEST_CODE);
	}

	public void startMainActivity() {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// CLEAR_TOP with SINGLE_TOP reuses a running main activity and removes the activities
		// above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(this, CBMainActivity.class);
		intent.addFlags(131072);
		// appContext.iType is set to 1 before the main screen starts.
		appContext.iType = 1;
		bundle.putInt("type", 1);
		this.startActivity(intent);
	}

	public void startChatActivity(long groupID, String groupName) {
		// Opens the chat for a freshly created group; targetId is the numeric group id as text,
		// and this screen finishes after starting it.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("isGroup", true);
		intent.putExtra("fromGroup", true);
		// A fixed count of 3 is passed rather than one read from the group.
		intent.putExtra("membersCount", 3);
		intent.putExtra("groupId", groupID);
		intent.putExtra("groupName", groupName);
		intent.putExtra("cbgroupId", mCBGroupID);
		intent.putExtra("targetId", String.valueOf(groupID));
		intent.setClass(this, ChatActivity.class);
		this.startActivity(intent);
		finish();
	}

	public void onEvent(MessageEvent event) {
		// EventBus subscriber; only eventNotification messages are handled. For members-added,
		// each new user's info is fetched and the grid is notified on status 0, otherwise the
		// status is reported. Then, for every event notification, a 3004 message goes to mHandler
		// and reaches handleMsg and refresh.
		final cn.jpush.im.android.api.model.Message msg = event.getMessage();
		if (msg.getContentType() == ContentType.eventNotification) {
			EventNotificationContent.EventNotificationType msgType = ((EventNotificationContent) msg.getContent()).getEventNotificationType();
			switch (msgType) {
			case group_member_added:
				List<String> userNames = ((EventNotificationContent) msg.getContent()).getUserNames();
				for (String userName : userNames) {
					JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
						@Override
						public void gotResult(int status, String desc, UserInfo userInfo) {
							if (status == 0) {
								mGridAdapter.notifyDataSetChanged();
							} else {
								HandleResponseCode.onHandle(mContext, status, false);
							}
						}
					});
				}
				break;
			default:
				break;
			}
			Message handleMsg = mHandler.obtainMessage();
			handleMsg.what = 3004;
			Bundle bundle = new Bundle();
			// getTargetInfo is cast to the JMessage GroupInfo, so this branch expects event
			// notifications on group targets.
			bundle.putLong("groupId", ((cn.jpush.im.android.api.model.GroupInfo) msg.getTargetInfo()).getGroupID());
			handleMsg.setData(bundle);
			handleMsg.sendToTarget();
		}
	}

	public void dismissAllMembersBtn() {
		// Hides the all-members entry together with its two split lines.
		mSplitLine1.setVisibility(View.GONE);
		mSplitLine2.setVisibility(View.GONE);
		mAllGroupMemberLL.setVisibility(View.GONE);
	}

	public void setSingleView() {
		// Hides the rows that only apply to groups: my name, group name, group number, its
		// dividing line and the exit button.
		ll_group_myname.setVisibility(View.GONE);
		ll_group_name.setVisibility(View.GONE);
		mGroupNumLL.setVisibility(View.GONE);
		mDividingLine.setVisibility(View.GONE);
		mDelGroupBtn.setVisibility(View.GONE);
	}

	private void initAdapter(GroupInfo groupInfo) {
		// Runs on the main thread from handler what 3 and reads only the first detail entry of the
		// server reply. It loads the four flags into fields and toggles, sets the name with the
		// "unnamed" string when empty, finds the user's own row for the nickname, then builds the
		// grid adapter and counts.
		groupDetailInfo = groupInfo.groupDetailInfo.get(0);
		strShowNickNameFlag = groupDetailInfo.getShowNickNameFlag();
		strSilenceFlag = groupDetailInfo.getSilenceFlag();
		strTopFlag = groupDetailInfo.getTopFlag();
		strAutoDeleteFlag = groupDetailInfo.getAutoDeleteFlag();

		if (strAutoDeleteFlag.equals("0")) {
			tb_group_readdel.setToggleOff();
		} else {
			tb_group_readdel.setToggleOn();
		}

		if (strTopFlag.equals("0")) {
			tb_group_top.setToggleOff();
		} else {
			tb_group_top.setToggleOn();
		}

		if (strSilenceFlag.equals("0")) {
			tb_group_message.setToggleOff();
		} else {
			tb_group_message.setToggleOn();
		}
		if (strShowNickNameFlag.equals("0")) {
			tb_group_nickname_show.setToggleOff();
		} else {
			tb_group_nickname_show.setToggleOn();
		}
		groupMemberList = groupDetailInfo.groupMember;
		String groupOwnerId = groupDetailInfo.getOwnerMemberGuid();
		mGroupName = groupDetailInfo.getGroupName();
		if (TextUtils.isEmpty(mGroupName)) {
			setGroupName(mContext.getString(R.string.unnamed));
		} else {
			setGroupName(mGroupName);
		}
		// mIsCreator is only ever set true here; it decides whether the delete cell works in
		// onItemClick and is passed to the adapter.
		if (groupOwnerId != null && groupOwnerId.equals(mMyUsername)) {
			mIsCreator = true;
		}

		// For the user's own row, an empty group nickname falls back to the trimmed nickname,
		// which also becomes strGroupNickName so later settings calls send it.
		for (int i = 0; i < groupMemberList.size(); i++) {
			if (groupMemberList.get(i).getMemberGuid().equals(CBUser.getMemberGuid())) {
				strGroupNickName = groupMemberList.get(i).getUserGroupNickName();
				if (StringUtil.isEmpty(strGroupNickName)) {
					setMyName(groupMemberList.get(i).getNickName().trim());
					strGroupNickName = groupMemberList.get(i).getNickName().trim();
				} else {
					setMyName(strGroupNickName);
				}
			}
		}
		setTitle(groupMemberList.size());
		if (mGridAdapter != null) {
			mGridAdapter.setCreator(mIsCreator);
		}
		mGridAdapter = new GroupMemberGridAdapter(mContext, groupMemberList, mIsCreator, mAvatarSize);
		// Example: 45 members give mCurrentNum 39 while the count labels still show 45; 12 members
		// give 12.
		if (groupMemberList.size() > MAX_GRID_ITEM) {
			mCurrentNum = MAX_GRID_ITEM - 1;
		} else {
			mCurrentNum = groupMemberList.size();
		}
		setMembersNum(groupMemberList.size());
		mGridView.setAdapter(mGridAdapter);
		mGridView.setFocusable(false);
	}

	@Override
	public void onClick(View v) {
		// Intent and bundle are built up front and filled by whichever case matches.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// 群成员
		case R.id.all_member_ll:
			// Launched under ADD_FRIEND_REQUEST_CODE so that returning from the member list
			// reloads group info from the server.
			intent.putExtra("groupId", mCBGroupID);
			intent.setClass(this, GroupMemberActivity.class);
			bundle.putSerializable("groupMemberList", (Serializable) groupMemberList);
			intent.putExtras(bundle);
			startActivityForResult(intent, ADD_FRIEND_REQUEST_CODE);
			break;

		// 返回//群设置界面
		case R.id.ll_top_back:
			// Same result 15 as onBackPressed, taking the count from the list size directly.
			intent.putExtra("deleteMsg", mDeleteMsg);
			intent.putExtra("name", getName());
			intent.putExtra("membersCount", groupMemberList.size());
			this.setResult(15, intent);
			finish();
			break;

		case R.id.rl_group_autodel: // 删除聊天记录
			// On commit, every message of the group or single conversation is deleted, and
			// mDeleteMsg is set only when that conversation exists; both buttons cancel the dialog
			// through mDialog.
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.commit_btn:
						Conversation conv;
						if (mIsGroup) {
							conv = JMessageClient.getGroupConversation(mGroupId);
						} else {
							conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
						}
						if (conv != null) {
							conv.deleteAllMessage();
							mDeleteMsg = true;
						}
						mDialog.cancel();
						break;
					case R.id.cancel_btn:
						mDialog.cancel();
						break;
					default:
						break;
					}
				}
			};
			mDialog = DialogCreator.createDeleteMessageDialog(this, listener);
			// Dialog width is 80 percent of mWidth and its height wraps the content.
			mDialog.getWindow().setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.show();
			break;

		case R.id.rl_group_name:
			// 修改群名
			intent.putExtra("cbgroupId", mCBGroupID);
			intent.putExtra("groupName", mGroupName);
			intent.putExtra("groupNickName", strGroupNickName);
			intent.putExtra("topFlag", strTopFlag);
			intent.putExtra("silenceFlag", strSilenceFlag);
			intent.putExtra("autoDeleteFlag", strAutoDeleteFlag);
			intent.putExtra("showNickNameFlag", strShowNickNameFlag);
			intent.setClass(mContext, GroupNameModifyActivity.class);
			startActivityForResult(intent, GROUP_NAME_REQUEST_CODE);
			break;
		case R.id.rl_group_qrcode: // 群二维码
			intent.putExtra("cbgroupId", mCBGroupID);
			intent.putExtra("groupName", mGroupName);
			intent.setClass(mContext, GroupQRCodeActivity.class);
			// The QR screen is started without waiting for a result.
			mContext.startActivity(intent);
			break;
		case R.id.rl_group_myname:
			// Also uses GROUP_NAME_REQUEST_CODE; onActivityResult expects result code 2 for a
			// nickname coming back from here.
			intent.putExtra("cbgroupId", mCBGroupID);
			intent.putExtra("groupNickName", strGroupNickName);
			intent.putExtra("topFlag", strTopFlag);
			intent.putExtra("silenceFlag", strSilenceFlag);
			intent.putExtra("autoDeleteFlag", strAutoDeleteFlag);
			intent.putExtra("showNickNameFlag", strShowNickNameFlag);
			intent.setClass(mContext, GroupRemarksActivity.class);
			startActivityForResult(intent, GROUP_NAME_REQUEST_CODE);
			break;
		case R.id.chat_detail_del_group:
			View.OnClickListener listener1 = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.commit_btn:
						// deleteAndExit shows its loading dialog before this confirm dialog is
						// cancelled.
						deleteAndExit();
						mDialog.cancel();
						break;
					case R.id.cancel_btn:
						mDialog.cancel();
						break;
					default:
						break;
					}
				}
			};
			mDialog = DialogCreator.createExitGroupDialog(mContext, listener1);
			mDialog.getWindow().setLayout((int) (0.8 * mWidth), WindowManager.LayoutParams.WRAP_CONTENT);
			mDialog.show();
			break;
		default:
			break;
		}

	}

	/**
	 * Shows a blocking dialog and then quits on the server. The dialog is closed in the handler on
	 * what 4 or 5, and also after an exception (what -1).
	 */
	private void deleteAndExit() {
		mLoadingDialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.exiting_group_toast));
		mLoadingDialog.show();
		quitGroup(mCBGroupID);
	}

	// 退出群聊
	private void quitGroup(final String groupGuid) {
		// Code 200 posts what 5, any other code what 4, and an AppException what -1; on 5 handler
		// removes the local group conversation and returns to the main screen.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.quitGroup(appContext, CBUser.getMemberGuid(), CBUser.getToken(), groupGuid);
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

	@Override
	public void onItemClick(AdapterView<?> viewAdapter, View view, int position, long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// Example for a creator's group of 5: positions 0 to 4 open profiles, 5 adds a member, 6
		// opens DelGroupMemberActivity. With one member the delete cell does nothing, since
		// mCurrentNum > 1 fails, and positions past it respond to nothing.
		if (mIsGroup) {
			if (position < mCurrentNum) { // 成员详情
				// Cells whose member guid equals mMyUsername open no profile.
				if (!groupMemberList.get(position).getMemberGuid().equals(mMyUsername)) {
					getMemberInfo(groupMemberList.get(position).getMemberGuid());
				}
			} else if (position == mCurrentNum) { // 添加成员
				addMemberToGroup(mCBGroupID, groupMemberList);
			} else if (position == mCurrentNum + 1 && (mIsCreator && mCurrentNum > 1)) { // 删除成员
				intent.putExtra("groupId", mCBGroupID);
				intent.setClass(this, DelGroupMemberActivity.class);
				bundle.putSerializable("groupMemberList", (Serializable) groupMemberList);
				intent.putExtras(bundle);
				startActivityForResult(intent, ADD_FRIEND_REQUEST_CODE);
			}
		} else {
			// A single chat has exactly one member cell, the partner. The next cell picks a friend,
			// and onActivityResult makes the group of three with them.
			if (position < mCurrentNum) { // 成员详情
				getMemberInfo(mTargetId);
			} else if (position == mCurrentNum) { // 添加成员
				addMemberToGroup(mCBGroupID, groupMemberList);
			}
		}
	}

	private void getMemberInfo(final String strId) {
		// Handler dismisses this dialog on any message; what 1 opens FriendInfoActivity, 0 toasts
		// the server message, -1 toasts the exception.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Member userCenter = ApiUserCenter.findUserByMemberGuid(appContext, CBUser.getMemberGuid(), CBUser.getToken(), strId);
					if (userCenter.getCode() == 200) {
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

	/***
	 * 查询群信息和群成员列表接口
	 * 
	 * @param groupGuid
	 *            Required
	 */
	private void getGroupInfoAndMember(final String groupGuid) {
		// A new `loading` is made on each call, and handler dismisses whichever instance the field
		// holds; what 3 leads to initAdapter, what 2 to a toast.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			@Override
			public void run() {

				Message msg = new Message();
				try {
					GroupInfo groupInfo = ApiUserCenter.getGroupInfoAndMember(appContext, CBUser.getMemberGuid(), CBUser.getToken(), groupGuid);
					if (groupInfo.getCode() == 200) {
						msg.what = 3;
						msg.obj = groupInfo;
					} else {
						msg.what = 2;
						msg.obj = groupInfo;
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
	 * Created on the main thread while the activity is built, so every result posted by the
	 * background threads is handled there. The shared loading dialog is dismissed before dispatch,
	 * and each branch also needs a non-null obj. What codes: 1 and 0 member lookup, 3 and 2 group
	 * info, 5 and 4 quit, 7 and 6 group settings, 9 and 8 friend settings, -1 any AppException.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1 && msg.obj != null) {
				Member userCenter = (Member) msg.obj;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(mContext, FriendInfoActivity.class);
				bundle.putSerializable("Member", userCenter);
				bundle.putString("type", "1");
				// In a single chat the profile's message button returns here with result 17.
				bundle.putBoolean("returnChatActivity", !mIsGroup);
				intent.putExtras(bundle);
				// Request code 0 matches no request-code branch of onActivityResult, so only
				// result 17 from the profile is acted on.
				startActivityForResult(intent, 0);
			} else if (msg.what == 0 && msg.obj != null) {
				Member user = (Member) msg.obj;
				ToastUtil.showToast(mContext, user.getMsg());
			} else if (msg.what == 3 && msg.obj != null) {
				GroupInfo groupInfo = (GroupInfo) msg.obj;
				initAdapter(groupInfo);
			} else if (msg.what == 2 && msg.obj != null) {
				GroupInfo groupInfo = (GroupInfo) msg.obj;
				ToastUtil.showToast(mContext, groupInfo.getMsg());
			} else if (msg.what == 5 && msg.obj != null) {
				Base base = (Base) msg.obj;
				ToastUtil.showToast(mContext, base.getMsg());
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				// The event goes out only when JMessageClient reports the local conversation was
				// removed.
				boolean isDelete = JMessageClient.deleteGroupConversation(mGroupId);
				if (isDelete) {
					Log.i(TAG, "Conversation has deleted!");
					EventBus.getDefault().post(new Event.LongEvent(false, mGroupId));
				}
				startMainActivity();
			} else if (msg.what == 4 && msg.obj != null) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				Base base = (Base) msg.obj;
				ToastUtil.showToast(mContext, base.getMsg());
			}
			// 群设置信息changge
			else if (msg.what == 7 && msg.obj != null) {
				Base base = (Base) msg.obj;
				ToastUtil.showToast(mContext, base.getMsg());
				Group.GroupModel groupModel = new Group.GroupModel();

				// Reads the group row from the database, overwrites its flags and nickname with
				// the values just sent, and writes it back.
				groupModel = mgr.getGroupModelByCbGroupid(mCBGroupID, CBUser.getMemberGuid());
				groupModel.setTopFlag(strTopFlag);
				groupModel.setSilenceFlag(strSilenceFlag);
				groupModel.setAutoDeleteFlag(strAutoDeleteFlag);
				groupModel.setShowNickNameFlag(strShowNickNameFlag);
				groupModel.setGroupNickName(strGroupNickName);

				mgr.updateGroup(groupModel, mCBGroupID, CBUser.getMemberGuid());
			} else if (msg.what == 6 && msg.obj != null) {
				Base base = (Base) msg.obj;
				ToastUtil.showToast(mContext, base.getMsg());
			} // 好友设置changge
			else if (msg.what == 9 && msg.obj != null) {
				Base base = (Base) msg.obj;
				ToastUtil.showToast(mContext, base.getMsg());
				// Only the three flags are set on the fresh model handed to updateFriend.
				Friend.FriendModel fModel = new Friend.FriendModel();
				fModel.setTopFlag(strTopFlag);
				fModel.setSilenceFlag(strSilenceFlag);
				fModel.setAutoDeleteFlag(strAutoDeleteFlag);
				mgr.updateFriend(fModel, mTargetId, CBUser.getMemberGuid());
			} else if (msg.what == 8 && msg.obj != null) {
				Base base = (Base) msg.obj;
				ToastUtil.showToast(mContext, base.getMsg());
			} else if (msg.what == -1 && msg.obj != null) {
				// mLoadingDialog is dismissed here as well, since a failed quit would otherwise
				// leave it showing.
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				((AppException) msg.obj).makeToast(mContext);
			}
		}
	};

	/**
	 * Returns false at the first member whose guid equals targetID, and true for a null list or no
	 * match.
	 */
	private boolean checkIfNotContainUser(String targetID) {
		boolean isNotContain = true;
		if (groupMemberList != null) {
			for (GroupInfo.GroupDetailInfo.GroupMember userInfo : groupMemberList) {
				if (userInfo.getMemberGuid().equals(targetID)) {
					return false;
				}
			}
		}
		return isNotContain;
	}

	private void addAMember(UserInfo userInfo) {
		// Adds by JMessage user name to mGroupId; the callback dismisses the dialog, refreshes on
		// status 0 and otherwise reports the status.
		mLoadingDialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.adding_hint));
		mLoadingDialog.show();

		ArrayList<String> userNames = new ArrayList<String>();
		String userName = userInfo.getUserName();
		userNames.add(userName);
		JMessageClient.addGroupMembers(mGroupId, userNames, new BasicCallback() {
			@Override
			public void gotResult(final int status, String desc) {
				mLoadingDialog.dismiss();
				if (status == 0) {
					refreshMemberList();
				} else {
					HandleResponseCode.onHandle(mContext, status, true);
				}
			}
		});
	}

	public void refreshMemberList() {
		// Uses the same cap as initAdapter, so 45 members give 39 cells while both labels show 45.
		mCurrentNum = groupMemberList.size() > MAX_GRID_ITEM ? MAX_GRID_ITEM - 1 : groupMemberList.size();
		mGridAdapter.refreshMemberList();
		setMembersNum(groupMemberList.size());
		setTitle(groupMemberList.size());
	}

	public void refreshGroupName(String newName) {
		// Only the field changes; the shown label stays as it was.
		mGroupName = newName;
	}

	private void addMemberAndCreateGroup(final String newMember) {
		// Two chained calls: create a group with empty name and description, then add the partner
		// mTargetId and newMember. The dialog is dismissed after a failure at either step and
		// after the second succeeds. On success a local conversation is created, an
		// Event.LongEvent(true, groupId) is posted and the chat opens with the conversation title.
		mLoadingDialog = DialogCreator.createLoadingDialog(mContext, mContext.getString(R.string.creating_hint));
		mLoadingDialog.show();
		JMessageClient.createGroup("", "", new CreateGroupCallback() {
			@Override
			public void gotResult(final int status, String desc, final long groupId) {
				if (status == 0) {
					ArrayList<String> userNames = new ArrayList<String>();
					userNames.add(mTargetId);
					userNames.add(newMember);
					JMessageClient.addGroupMembers(groupId, userNames, new BasicCallback() {
						@Override
						public void gotResult(final int status, String desc) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							if (status == 0) {
								Conversation conv = Conversation.createGroupConversation(groupId);
								EventBus.getDefault().post(new Event.LongEvent(true, groupId));
								startChatActivity(groupId, conv.getTitle());

							} else {
								HandleResponseCode.onHandle(mContext, status, false);
							}
						}
					});
				} else {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					HandleResponseCode.onHandle(mContext, status, false);
				}
			}
		});
	}

	public String getName() {
		String nickname;
		// Group: mGroupName, null until info is loaded. Single chat: the friend remark if not
		// empty, otherwise the friend nickname.
		if (mIsGroup) {
			nickname = mGroupName;
		} else {

			if (friendModel != null) {

				if (!StringUtil.isEmpty(friendModel.getFriendRemark())) {
					nickname = friendModel.getFriendRemark().toString();
				} else {
					nickname = friendModel.getNickName().toString();
				}
			} else {
				// With no friend row, the conversation target's nickname is used, or its user name
				// when the nickname is empty.
				Conversation conv = JMessageClient.getSingleConversation(mTargetId, mTargetAppKey);
				UserInfo userInfo = (UserInfo) conv.getTargetInfo();
				nickname = userInfo.getNickname();
				if (TextUtils.isEmpty(nickname)) {
					nickname = userInfo.getUserName();
				}
			}
		}
		return nickname;
	}

	public int getCurrentCount() {
		// Full list size, not the capped grid count, and 0 in a single chat.
		return groupMemberList.size();
	}

	public boolean getDeleteFlag() {
		return mDeleteMsg;
	}

	public GroupMemberGridAdapter getAdapter() {
		return mGridAdapter;
	}

	public void refresh(long groupId) {
		// Only events for this screen's JMessage group trigger a recount.
		if (mGroupId == groupId) {
			refreshMemberList();
		}
	}

	public void updateGroupName(String newName) {
		tv_group_name.setText(newName);
	}

	@Override
	public void setTitle(int size) {
		// The count is applied with String.format to the two joined resource strings.
		String title = mContext.getString(R.string.chat_detail_title);
		title+=mContext.getString(R.string.combine_title);
		tv_top_title.setText(String.format(title, size));
	}

	public GroupGridView getGridView() {
		return mGridView;
	}

	public void setMembersNum(int size) {
		// Built the same way as setTitle, joining the all-members string with the combine string
		// before formatting the count.
		String membersNum = mContext.getString(R.string.all_group_members);
		membersNum += mContext.getString(R.string.combine_title);
		mMembersNum.setText(String.format(membersNum, size));
	}

	public void setGroupName(String str) {
		tv_group_name.setText(str);
	}

	public void setMyName(String str) {
		tv_group_myname.setText(str);
	}

}
