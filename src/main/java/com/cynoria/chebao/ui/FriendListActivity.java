/*
 * Shows the logged-in user's friends as a checkable, alphabet-indexed list so some can be picked,
 * then either returns one picked friend to the caller or adds all picked ones to a group. onCreate
 * reads the group ID and current group members from the launching intent, then fetches friends on
 * a background thread. The shared handler receives the result on the main thread, marks friends
 * already in the group and builds the adapter. Item clicks keep checkNum and FriendListSelect in
 * step, and the confirm button turns FriendListSelect into a comma-ended GUID string for the
 * add-to-group request, whose reply comes back through the same handler.
 */
package com.cynoria.chebao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.adapter.FriendListAdapter;
import com.cynoria.chebao.adapter.QuickAlphabeticBar;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.Base;
import com.cynoria.chebao.entity.ContactBean;
import com.cynoria.chebao.entity.Friend;
import com.cynoria.chebao.entity.FriendBean;
import com.cynoria.chebao.entity.GroupInfo;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.DebugLog;
import com.cynoria.chebao.util.StringUtil;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 好友列表
 */
public class FriendListActivity extends Activity {
	private AppContext appContext;
	private Map<Integer, FriendBean> contactIdMap = null;
	private String strMobiles = "";
	private String strPhoneNumber = "";
	private String strNickName = "";
	/**
	 * Number of friends currently picked; raised and lowered by item clicks, and reset to
	 * FriendListSelect's size whenever the search text changes.
	 */
	protected int checkNum = 0;
	/**
	 * Picked friends, each holding only a GUID and a nickname; a model is added on each check, and
	 * on uncheck every model with that GUID is removed.
	 */
	private List<Friend.FriendModel> FriendListSelect = new ArrayList<Friend.FriendModel>();
	/**
	 * JSON array of FriendListSelect, rebuilt after each change to the selection.
	 */
	protected String strInviteData = "";
	private String strGroupMemberGuids = "";
	private String strName = "";
	protected Base base;
	private LoadingDialog loading;
	private ListView lv_friendlist;
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private EditText et_contact_search;
	private FriendListAdapter adapter;
	private QuickAlphabeticBar alphabeticBar;
	private User.UserInfo user;
	/**
	 * Group to add members to; null when the intent carried no "groupId", which makes the confirm
	 * button return a friend instead of calling the server.
	 */
	private String mCBGroupID;
	/**
	 * Members already in the group, compared by GUID against the fetched friends in initMobiles.
	 */
	private List<GroupInfo.GroupDetailInfo.GroupMember> groupMemberList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_list_view);
		appContext = (AppContext) getApplication();
		user = appContext.getLoginInfo();
		lv_friendlist = (ListView) findViewById(R.id.lv_friendlist);
		alphabeticBar = (QuickAlphabeticBar) findViewById(R.id.fast_scroller);

		// init must run before getFriendList so groupMemberList is already set when the fetched
		// list reaches initMobiles.
		init();
		getFriendList();

	}

	// 数据初始化
	private void init() {

		mCBGroupID = getIntent().getStringExtra("groupId");

		Intent intent = getIntent();
		// The launching intent must carry extras with "groupMemberList", since initMobiles loops
		// over this list.
		groupMemberList = (List<GroupInfo.GroupDetailInfo.GroupMember>) intent.getExtras().getSerializable("groupMemberList");
		// 全局变量
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);

		// 设置文字
		tv_top_title.setText("选择联系人");
		tv_top_sure.setText("确定");
		tv_top_sure.setVisibility(View.VISIBLE);

		tv_top_sure.setTextSize(12);

		et_contact_search = (EditText) findViewById(R.id.et_contact_search);
		et_contact_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// Both branches do the same thing: any edit to the search box clears the built JSON
			// and the joined GUIDs and sets the count to FriendListSelect's size; FriendListSelect
			// and the checkbox states are kept.
			public void afterTextChanged(Editable s) {

				String curCharacter = s.toString().trim();

				if (!TextUtils.isEmpty(curCharacter)) {
					strInviteData = "";
					strGroupMemberGuids = "";
					checkNum = FriendListSelect.size();
					tv_top_sure.setText("确定" + "(" + checkNum + ")");
				} else {
					strInviteData = "";
					strGroupMemberGuids = "";
					checkNum = FriendListSelect.size();
					tv_top_sure.setText("确定" + "(" + checkNum + ")");
				}
			}
		});
		ButtonListener buttonListener = new ButtonListener();
		// 监听器
		ll_top_back.setOnClickListener(buttonListener);
		tv_top_sure.setOnClickListener(buttonListener);

		lv_friendlist
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, final View v,
							final int position, long id) {

						// The row view's tag holds its ViewHolder, so the checkbox is toggled
						// directly and its new state is saved under the row position in the
						// adapter's selection map.
						final FriendListAdapter.ViewHolder holder = (FriendListAdapter.ViewHolder) v.getTag();
						holder.checkBox.toggle();
						FriendListAdapter.getIsSelected().put(position, holder.checkBox.isChecked());

						if (friendList != null && friendList.size() >= position) {

							// Only friends not marked by initMobiles change the count and the
							// selection.
							if (StringUtil.isEmpty(friendList.get(position)
									.getIsInGroup())) {
								// 获取添加好友的列表
								Friend.FriendModel friendModelSelect = new Friend.FriendModel();
								friendModelSelect.setMemberGuid(friendList
										.get(position).getMemberGuid());

								friendModelSelect.setNickName(strName);

								if (holder.checkBox.isChecked()) {
									// 判断是否被选中
									checkNum++;
									// 记录被选中的好友
									FriendListSelect.add(friendModelSelect);
								} else {
									checkNum--;
									// Walks backwards so that removing an entry does not shift
									// entries still to be checked; every entry with this GUID is
									// dropped.
									for (int i = FriendListSelect.size() - 1; i >= 0; i--) {
										if (FriendListSelect.get(i)
												.getMemberGuid()
												.equals(friendList
														.get(position)
														.getMemberGuid()))
											FriendListSelect.remove(i);
									}
								}
								tv_top_sure.setText("确定" + "(" + checkNum + ")");

								// 把好友列表转换为json
								try {
									Gson gson = new Gson();
									// For example, one picked friend gives a one-element JSON
									// array holding that friend's GUID and nickname.
									strInviteData = gson
											.toJson(FriendListSelect);

									DebugLog.e(strInviteData);
								} catch (Exception e) {

								}

								lv_friendlist.setEnabled(true);
								lv_friendlist.setClickable(true);

							}
						}
					}
				});

	}

	private void setAdapter(List<Friend.FriendModel> friendData) {
		// Each call builds a new adapter over the given list, and the alphabet bar is then tied to
		// the list view so that its letters can scroll it.
		adapter = new FriendListAdapter(this, friendData, alphabeticBar);
		lv_friendlist.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		alphabeticBar.init(FriendListActivity.this);
		alphabeticBar.setListView(lv_friendlist);
		alphabeticBar.setHight(alphabeticBar.getHeight());
		alphabeticBar.setVisibility(View.VISIBLE);

	}

	// 更新搜索到的结果
	public void search(String str, List<ContactBean> contactList) {
		// A contact is kept only when it has both a phone number and a display name; an empty
		// query keeps every such contact, otherwise the query must appear in the number, the name
		// or the pinyin.
		List<ContactBean> result = new ArrayList<ContactBean>();
		for (ContactBean ci : contactList) {
			if (ci.getPhoneNum() != null && ci.getDesplayName() != null) {
				if (str.equals("")) {
					result.add(ci);
				} else if (ci.getPhoneNum().contains(str)
						|| ci.getDesplayName().contains(str)
						|| ci.getPinyin().contains(str)) {
					result.add(ci);
				}
			}
		}

		// 用逗号拼接匹配到的联系人号码
		if (result.size() > 0) {
			strMobiles = "";
			for (int i = 0; i < result.size(); i++) {
				if (i == result.size() - 1) {
					strMobiles += result.get(i).getPhoneNum();
				} else {
					strMobiles += result.get(i).getPhoneNum() + ",";
				}

			}
		}
	}

	/**
	 * 保存邀请的号码和昵称
	 * 
	 * @param mPhoneNumber
	 * @param mNickName
	 */
	public void sendInvite(String mPhoneNumber, String mNickName) {
		strPhoneNumber = mPhoneNumber;
		strNickName = mNickName;
	}

	
	/**
	 * 添加成员群组
	 * @param groupMemberGuids
	 * @param groupGuid
	 */
	public void addUsersToGroup(final String groupMemberGuids,
			final String groupGuid) {
		// The dialog is dismissed by the handler when the reply arrives.
		loading = new LoadingDialog(FriendListActivity.this);
		loading.setLoadText("加载中");
		loading.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Base base = ApiUserCenter.addUsersToGroup(appContext,
							user.getMemberGuid(), user.getToken(),
							groupMemberGuids, groupGuid);
					// Posts 3 for success, 2 for any other server code and -1 for an AppException;
					// 0 and 1 belong to getFriendList.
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
	
	private void getFriendList() {
		// No loading dialog is shown for this fetch; the handler's null check on loading allows
		// for that.
		new Thread() {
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
	 * Created while the activity is constructed on the main thread, so messages from both worker
	 * threads are handled there and may touch views.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			// On success, friendList is replaced by the server's list and group members are
			// marked. A non-200 reply shows a toast only when its code is 201 or higher. A
			// successful add closes the screen.
			if (msg.what == 1) {
				Friend friend = (Friend) msg.obj;
				friendList = friend.friends;
				initMobiles(friendList);

			} else if (msg.what == 0 && msg.obj != null) {
				Friend friend = (Friend) msg.obj;
				if (friend.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(),
							friend.getMsg());
				}
			} else if (msg.what == 3 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() == 200) {
					ToastUtil.showToast(getBaseContext(),
							base.getMsg());
					finish();
				}
			} else if (msg.what == 2 && msg.obj != null) {
				Base base = (Base) msg.obj;
				if (base.getCode() >= 201) {
					ToastUtil.showToast(getBaseContext(),
							base.getMsg());
				}
			} else {
				((AppException) msg.obj).makeToast(FriendListActivity.this);
			}
		}
	};

	/**
	 * Filled from the friend fetch and passed to the adapter as the same list, so item click
	 * positions index into it.
	 */
	protected List<Friend.FriendModel> friendList = new ArrayList<>();
	// 标记已在群组中的好友
	private void initMobiles(List<Friend.FriendModel> inviteStates) {
		// Compares every friend with every group member; for example, friends A, B and C with
		// member A leave only B and C selectable.
		for (int i = 0; i < inviteStates.size(); i++) {
			String strMemberGuid = inviteStates.get(i).getMemberGuid();
			for(int j = 0; j < groupMemberList.size(); j++){
				if(strMemberGuid.equals(groupMemberList.get(j).getMemberGuid())){
					//已有群组成员标识置为1
					inviteStates.get(i).setIsInGroup("1");
				}
			}
			
		}
		setAdapter(inviteStates);
		
	}

	// 默认监听
	private class ButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.ll_top_back:
				finish();
				break;
			// checkNum is adjusted only for selectable friends, so it matches FriendListSelect's
			// size.
			case R.id.tv_top_sure:
				if (checkNum > 0) {
					
					strGroupMemberGuids = "";
					for(int i = 0 ; i<FriendListSelect.size(); i ++){
						// Each GUID is followed by a comma, so the string sent ends with ",". The
						// field is rebuilt from FriendListSelect on every tap.
						strGroupMemberGuids += FriendListSelect.get(i).getMemberGuid()+",";
						
					}
					
					// Without a group ID only the first picked friend is returned, even when
					// several are picked.
					if (mCBGroupID == null) {
						// From a single chat: its settings make the group with the friend picked.
						setResult(RESULT_OK, new Intent().putExtra("memberGuid", FriendListSelect.get(0).getMemberGuid()));
						finish();
					} else {
						//调取添加成员群组api
						addUsersToGroup(strGroupMemberGuids, mCBGroupID);
					}
					
				} else {
					ToastUtil.showToast(getApplication(), "请选择联系人");
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
