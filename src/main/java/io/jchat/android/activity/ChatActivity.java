/*
 * Opens one conversation from its intent extras, lists its messages as "sender: text" rows and
 * sends typed text. For a group, any extras the launcher left out fall back to the local groups
 * table, and a missing conversation is created. The list is rebuilt from the conversation on
 * start, after sending, after the settings screen reports a deletion, and when a message event for
 * this conversation arrives. A group-left event for this group closes the screen.
 */
package io.jchat.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Group;
import com.cynoria.chebao.util.StringUtil;

import io.jchat.android.entity.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * A single or group conversation: its messages, a box to send text, and the settings screen
 * (ChatDetailActivity), which returns the name, member count and whether the history was deleted
 * with result code 15. The JMessage group id comes as the long extra "groupId" (or only as
 * "targetId", from a notification), the server's group guid as "cbgroupId".
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * These must match the codes that ChatDetailActivity is started with and answers with; other
	 * results are ignored.
	 */
	private static final int REQUEST_CODE_CHAT_DETAIL = 14;
	private static final int RESULT_CODE_CHAT_DETAIL = 15;

	private TextView tv_top_title;
	private ListView lv_chat;
	private EditText et_chat_input;
	private ArrayAdapter<String> adapter;
	private List<String> rows = new ArrayList<String>();
	private Conversation mConv;
	private boolean mIsGroup;
	private long mGroupId;
	private String mTargetId, mCBGroupID, mTitle;
	private int mMembersCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jchat_chat);
		Intent intent = getIntent();
		mIsGroup = intent.getBooleanExtra("isGroup", false);
		mTargetId = intent.getStringExtra("targetId");
		if (mIsGroup) {
			mGroupId = intent.getLongExtra("groupId", 0);
			// A launcher that passes only targetId, such as the conversation list, leaves groupId
			// at 0, so the group id is parsed from targetId; a non-numeric targetId throws here.
			if (mGroupId == 0) {
				mGroupId = Long.parseLong(mTargetId);
			}
			// What a launcher leaves out (the server's guid, the count, the name) comes from the
			// groups table.
			DBManager mgr = new DBManager(this);
			Group.GroupModel group = mgr.getGroupModel(String.valueOf(mGroupId),
					((AppContext) getApplication()).getLoginInfo().getMemberGuid());
			mgr.closeDB();
			// Each extra wins when present and the table gives the rest; an empty member count in
			// the table counts as 0.
			mCBGroupID = StringUtil.isEmpty(intent.getStringExtra("cbgroupId")) ? group.getGuid() : intent.getStringExtra("cbgroupId");
			mMembersCount = intent.getIntExtra("membersCount", StringUtil.isEmpty(group.getMemberNum()) ? 0 : Integer.parseInt(group.getMemberNum()));
			mTitle = StringUtil.isEmpty(intent.getStringExtra("groupName")) ? group.getGroupName() : intent.getStringExtra("groupName");
			// Reuses the stored conversation, or creates one when none exists yet.
			mConv = JMessageClient.getGroupConversation(mGroupId);
			if (mConv == null) {
				mConv = Conversation.createGroupConversation(mGroupId);
			}
		} else {
			mTitle = intent.getStringExtra("name");
			mConv = JMessageClient.getSingleConversation(mTargetId, intent.getStringExtra("targetAppKey"));
			if (mConv == null) {
				mConv = Conversation.createSingleConversation(mTargetId);
			}
		}
		// With no name from the extras or the table, the SDK's own conversation title is shown.
		if (StringUtil.isEmpty(mTitle)) {
			mTitle = mConv.getTitle();
		}
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		lv_chat = (ListView) findViewById(R.id.lv_chat);
		et_chat_input = (EditText) findViewById(R.id.et_chat_input);
		// Restores the unsent text the launcher passes as draft; the conversation list passes "".
		et_chat_input.setText(intent.getStringExtra("draft"));
		findViewById(R.id.ll_top_back).setOnClickListener(this);
		findViewById(R.id.iv_chat_detail).setOnClickListener(this);
		findViewById(R.id.btn_chat_send).setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, R.layout.jchat_item_message, R.id.tv_msg, rows);
		lv_chat.setAdapter(adapter);
		showTitle();
		showMessages();
	}

	private void showTitle() {
		// A group title also shows the member count, e.g. "Drivers(5)".
		tv_top_title.setText(mIsGroup ? mTitle + "(" + mMembersCount + ")" : mTitle);
	}

	/**
	 * Shows the conversation's messages, all of them read now.
	 */
	private void showMessages() {
		// Clearing the unread count first marks everything shown as read, so the conversation list
		// shows no badge on return.
		mConv.resetUnreadCount();
		rows.clear();
		for (Message msg : mConv.getAllMessage()) {
			String text = getText(msg);
			// Messages for which getText gives no text are left out of the list.
			if (text.length() > 0) {
				UserInfo from = msg.getFromUser();
				rows.add((StringUtil.isEmpty(from.getNickname()) ? from.getUserName() : from.getNickname()) + ": " + text);
			}
		}
		adapter.notifyDataSetChanged();
		// Scrolls to the newest row; with no rows this passes -1.
		lv_chat.setSelection(rows.size() - 1);
	}

	/**
	 * What a message shows: its text, a label for an image or voice, else "".
	 */
	static String getText(Message msg) {
		if (msg == null) {
			return "";
		} else if (msg.getContentType() == ContentType.text) {
			return ((TextContent) msg.getContent()).getText();
		} else if (msg.getContentType() == ContentType.image) {
			return "[图片]";
		} else if (msg.getContentType() == ContentType.voice) {
			return "[语音]";
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_top_back:
			finish();
			break;
		case R.id.iv_chat_detail:
			Intent intent = new Intent(this, ChatDetailActivity.class);
			intent.putExtra("isGroup", mIsGroup);
			intent.putExtra("groupId", mGroupId);
			intent.putExtra("cbgroupId", mCBGroupID);
			intent.putExtra("targetId", mTargetId);
			intent.putExtra("targetAppKey", mConv.getTargetAppKey());
			startActivityForResult(intent, REQUEST_CODE_CHAT_DETAIL);
			break;
		case R.id.btn_chat_send:
			String text = et_chat_input.getText().toString();
			if (text.length() > 0) {
				// The list is rebuilt right after sending so the new message shows at once.
				JMessageClient.sendMessage(mConv.createSendTextMessage(text));
				et_chat_input.setText("");
				showMessages();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the settings screen's result code is acted on; a missing name keeps the current
		// title, and a missing count keeps the current count.
		if (resultCode == RESULT_CODE_CHAT_DETAIL && data != null) {
			if (!StringUtil.isEmpty(data.getStringExtra("name"))) {
				mTitle = data.getStringExtra("name");
			}
			mMembersCount = data.getIntExtra("membersCount", mMembersCount);
			showTitle();
			if (data.getBooleanExtra("deleteMsg", false)) {
				showMessages();
			}
		}
	}

	public void onEvent(MessageEvent event) {
		final Message msg = event.getMessage();
		// Events for other conversations are dropped: both the target type and the target id must
		// match.
		if (msg.getTargetType() == mConv.getType() && msg.getTargetID().equals(mConv.getTargetId())) {
			// showMessages touches views, so it runs on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showMessages();
				}
			});
		}
	}

	/**
	 * A group left elsewhere (flag false) closes its conversation.
	 */
	public void onEvent(Event.LongEvent event) {
		// Only a flag of false for this screen's own group closes it.
		if (mIsGroup && !event.getFlag() && event.getGroupId() == mGroupId) {
			finish();
		}
	}
}
