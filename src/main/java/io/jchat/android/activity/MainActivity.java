/*
 * Builds the conversation list from the IM SDK on every resume and on each message or group event,
 * naming each entry from the local friend and group tables. The admin conversation is left out of
 * the list, and its unread count shows on the new-friend entry; opening that entry clears the
 * count. Tapping a row opens ChatActivity with that conversation's target.
 */
package io.jchat.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jpush.im.android.api.model.Conversation;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.R;
import com.cynoria.chebao.db.DBManager;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.ui.FriendActivity;
import com.cynoria.chebao.ui.FriendAddActivity;
import com.cynoria.chebao.ui.GroupAddActivity;
import com.cynoria.chebao.ui.GroupListActivity;
import com.cynoria.chebao.ui.NewFriendActivity;
import com.cynoria.chebao.util.StringUtil;

import io.jchat.android.entity.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The friend tab: entries to the contacts, add-friend, new-friend, group and new-group screens,
 * and the conversation list with each one's latest message and unread count. The "admin"
 * conversation carries the friend notices, so its unread count shows on the new-friend entry instead.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private static final String ADMIN = "admin";

	private TextView tv_new_friend_count;
	private ListView lv_conversation;
	private SimpleAdapter adapter;
	/**
	 * convList and rows are filled together, so one index gives a conversation and its displayed
	 * row.
	 */
	private List<Conversation> convList = new ArrayList<Conversation>();
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
	private AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jchat_main);
		appContext = (AppContext) getApplication();
		findViewById(R.id.rl_contacts).setOnClickListener(this);
		findViewById(R.id.rl_add_friend).setOnClickListener(this);
		findViewById(R.id.rl_new_friend).setOnClickListener(this);
		findViewById(R.id.rl_group).setOnClickListener(this);
		findViewById(R.id.rl_group_add).setOnClickListener(this);
		tv_new_friend_count = (TextView) findViewById(R.id.tv_new_friend_count);
		lv_conversation = (ListView) findViewById(R.id.lv_conversation);
		adapter = new SimpleAdapter(this, rows, R.layout.jchat_item_conversation, new String[] { "title", "msg", "unread" },
				new int[] { R.id.tv_conv_title, R.id.tv_conv_msg, R.id.tv_conv_unread });
		lv_conversation.setAdapter(adapter);
		lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Conversation conv = convList.get(position);
				Intent intent = new Intent(MainActivity.this, ChatActivity.class);
				intent.putExtra("targetId", conv.getTargetId());
				intent.putExtra("targetAppKey", conv.getTargetAppKey());
				// Only targetId is passed for groups, so ChatActivity parses the group id from it
				// and reads the rest from the groups table.
				intent.putExtra("isGroup", conv.getType() == ConversationType.group);
				// The shown title goes along as the chat's name, which ChatActivity does not read
				// for a group.
				intent.putExtra("name", rows.get(position).get("title"));
				intent.putExtra("draft", "");
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume picks up unread counts that were cleared inside a chat.
		refresh();
	}

	private void refresh() {
		convList.clear();
		rows.clear();
		// Summed over every conversation whose target is admin.
		int adminUnread = 0;
		String myGuid = appContext.getLoginInfo().getMemberGuid();
		DBManager mgr = new DBManager(this);
		List<Conversation> all = JMessageClient.getConversationList();
		if (all != null) {
			for (Conversation conv : all) {
				if (conv.getTargetId().equals(ADMIN)) {
					adminUnread += conv.getUnReadMsgCnt();
					// Skipping here keeps admin out of both convList and rows, so their indexes
					// stay aligned.
					continue;
				}
				// A friend's remark or nickname and a group's name come from the local tables.
				String title;
				if (conv.getType() == ConversationType.group) {
					title = mgr.getGroupModel(conv.getTargetId(), myGuid).getGroupName();
				} else {
					Friend.FriendModel friend = mgr.getFriendModel(conv.getTargetId(), myGuid);
					// A friend's remark wins over the nickname; when both are empty, the SDK title
					// is used below.
					title = StringUtil.isEmpty(friend.getFriendRemark()) ? friend.getNickName() : friend.getFriendRemark();
				}
				Map<String, String> row = new HashMap<String, String>();
				row.put("title", StringUtil.isEmpty(title) ? conv.getTitle() : title);
				row.put("msg", ChatActivity.getText(conv.getLatestMessage()));
				// Zero unread shows as an empty badge rather than "0".
				row.put("unread", conv.getUnReadMsgCnt() > 0 ? String.valueOf(conv.getUnReadMsgCnt()) : "");
				convList.add(conv);
				rows.add(row);
			}
		}
		// The database is closed only after the loop, since every row reads from it.
		mgr.closeDB();
		tv_new_friend_count.setText(adminUnread > 0 ? String.valueOf(adminUnread) : "");
		adapter.notifyDataSetChanged();
	}

	public void onEvent(MessageEvent event) {
		// Any message event refreshes the whole list on the UI thread, whichever conversation it
		// belongs to.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	public void onEvent(Event.LongEvent event) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// rl_group falls to the default branch and opens the group list.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_contacts:
			intent.setClass(this, FriendActivity.class);
			break;
		case R.id.rl_add_friend:
			intent.setClass(this, FriendAddActivity.class);
			break;
		case R.id.rl_new_friend:
			// The notices are read on the new-friend screen.
			Conversation admin = JMessageClient.getSingleConversation(ADMIN, null);
			if (admin != null) {
				admin.resetUnreadCount();
			}
			intent.setClass(this, NewFriendActivity.class);
			break;
		case R.id.rl_group_add:
			intent.setClass(this, GroupAddActivity.class);
			break;
		default:
			intent.setClass(this, GroupListActivity.class);
			break;
		}
		startActivity(intent);
	}
}
