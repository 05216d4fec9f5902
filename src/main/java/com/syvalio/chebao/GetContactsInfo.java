/*
 * Reads every phone row from the contacts provider into a list, so a person with two numbers gives
 * two entries.
 */
package com.syvalio.chebao;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.cynoria.chebao.entity.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机通讯录: one Contact per phone number.
 */
public class GetContactsInfo {

	public static List<Contact> getLocalContactsInfos(Context context) {
		List<Contact> list = new ArrayList<Contact>();
		// With no selection and no sort order, this returns all phone rows in the provider's
		// default order; column 0 is the name and column 1 the number, as in the projection.
		Cursor cursor = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		// A null cursor yields an empty list.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			Contact contact = new Contact();
			contact.Name = cursor.getString(0);
			contact.PhoneNum = cursor.getString(1);
			list.add(contact);
		}
		cursor.close();
		return list;
	}
}
