// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.util.ContactManager), which no registry
// serves. It reads the names of the device's contacts (ContactsContract) and hands them to its
// listener on the main looper, one name a line; changeFlag tells whether they differ from the
// names of the previous query.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

public class ContactManager {

	public interface ContactListener {
		void onContactQueryFinish(String contactInfos, boolean changeFlag);
	}

	private static String lastNames;

	private Context context;
	private ContactListener listener;

	private ContactManager(Context context, ContactListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public static ContactManager createManager(Context context, ContactListener listener) {
		return new ContactManager(context, listener);
	}

	public void asyncQueryAllContactsName() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				String names = queryNames();
				boolean changed = !names.equals(lastNames);
				lastNames = names;
				listener.onContactQueryFinish(names, changed);
			}
		});
	}

	private String queryNames() {
		StringBuilder names = new StringBuilder();
		Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				if (name != null) {
					names.append(name).append('\n');
				}
			}
			cursor.close();
		}
		return names.toString();
	}
}
