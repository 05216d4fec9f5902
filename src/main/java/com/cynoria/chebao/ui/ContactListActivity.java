/*
 * Reads the phone numbers stored in the device contacts, normalizes them, and sends them as one
 * comma-separated string to findUserByMobiles on a worker thread. The handler turns each returned
 * user into a row with the contact name, the nickname and a state label. The contact name comes
 * from the names map filled while the numbers were read. Rows and users share positions, so
 * tapping a row labelled 添加 opens FriendVerifyActivity with that user's MemberGuid.
 */
package com.cynoria.chebao.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cynoria.chebao.AppContext;
import com.cynoria.chebao.AppException;
import com.cynoria.chebao.R;
import com.cynoria.chebao.core.ApiUserCenter;
import com.cynoria.chebao.entity.MobileContact;
import com.cynoria.chebao.entity.User;
import com.cynoria.chebao.util.ToastUtil;
import com.cynoria.chebao.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录: the phone's contacts that have an account, found with findUserByMobiles, each
 * offered to add as a friend unless already a friend or asked.
 */
public class ContactListActivity extends BaseActivity {
	private ListView lv_contact_list;
	private AppContext appContext;
	private User.UserInfo user;
	private LoadingDialog loading;
	/** Contact name by mobile number. */
	private Map<String, String> names = new HashMap<String, String>();
	/**
	 * The handler replaces this with the server's list; item i belongs to row i of rows.
	 */
	private List<MobileContact.MobileContactModel> users = new ArrayList<MobileContact.MobileContactModel>();
	/**
	 * Built in the same order as users; SimpleAdapter reads the keys name, nickName and state.
	 */
	private List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1) {
				users = ((MobileContact) msg.obj).users;
				for (MobileContact.MobileContactModel u : users) {
					Map<String, String> row = new HashMap<String, String>();
					// The lookup uses the mobile the server returns, so a number that differs from
					// the normalized form gives null, and SimpleAdapter shows an empty name.
					row.put("name", names.get(u.getMobile()));
					row.put("nickName", u.getNickName());
					// isAdding "1": asked by me, "3": friends already.
					row.put("state", u.getIsFriend().equals("1") || u.getIsAdding().equals("3") ? "已添加"
							: u.getIsAdding().equals("1") ? "等待验证" : "添加");
					// The state label decides what a tap does. For example, isFriend "0" with
					// isAdding "1" gives 等待验证, and isFriend "1" gives 已添加 whatever isAdding says;
					// only 添加 rows open the verify screen.
					rows.add(row);
				}
				// With no users, the toast appears and an empty adapter is still set.
				if (rows.size() == 0) {
					ToastUtil.showToast(ContactListActivity.this, "通讯录中暂无车宝用户");
				}
				lv_contact_list.setAdapter(new SimpleAdapter(ContactListActivity.this, rows, R.layout.item_contact_list,
						new String[] { "name", "nickName", "state" }, new int[] { R.id.tv_contact_name, R.id.tv_contact_nickname,
								R.id.tv_contact_state }));
			} else if (msg.what == 0) {
				ToastUtil.showToast(ContactListActivity.this, ((MobileContact) msg.obj).getMsg());
			} else if (msg.what == -1) {
				((AppException) msg.obj).makeToast(ContactListActivity.this);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_list);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		((TextView) findViewById(R.id.tv_top_title)).setText("手机通讯录");
		findViewById(R.id.ll_top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_contact_list = (ListView) findViewById(R.id.lv_contact_list);
		lv_contact_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows and users are matched by position, so both lists must keep the same order.
				if (rows.get(position).get("state").equals("添加")) {
					Intent intent = new Intent(ContactListActivity.this, FriendVerifyActivity.class);
					intent.putExtra("MemberGuid", users.get(position).getMemberGuid());
					startActivity(intent);
				}
			}
		});
		// Contacts are read on the UI thread before the request starts; only the network call runs
		// in the background.
		findUsers(readMobiles());
	}

	/**
	 * The phone's mobile numbers, comma separated, without spaces, dashes or +86.
	 */
	private String readMobiles() {
		StringBuilder mobiles = new StringBuilder();
		// Only two columns are requested, so getString(0) is the name and getString(1) is the
		// number.
		Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		if (c != null) {
			while (c.moveToNext()) {
				// Strips spaces and dashes, then a leading +86 only; for example, "+86 123-456"
				// becomes "123456".
				String mobile = c.getString(1).replaceAll("[ -]", "").replaceFirst("^\\+86", "");
				// When two contacts share a number, the name read last wins, while the number is
				// appended once for each row.
				names.put(mobile, c.getString(0));
				// A comma follows every number, so the string ends with one, as in "111,222,";
				// with no contacts it is empty.
				mobiles.append(mobile).append(",");
			}
			c.close();
		}
		return mobiles.toString();
	}

	private void findUsers(final String mobiles) {
		// A new dialog is made on each call and is shown before the worker starts.
		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					MobileContact contact = ApiUserCenter.findUserByMobiles(appContext, user.getMemberGuid(), user.getToken(), mobiles);
					// Code 200 becomes what 1, which fills the list; any other code becomes 0,
					// which shows the server message.
					msg.what = contact.getCode() == 200 ? 1 : 0;
					msg.obj = contact;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
