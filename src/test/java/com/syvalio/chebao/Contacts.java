package com.syvalio.chebao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * For the voice tests: the device's address book (ContactsContract), which Robolectric lacks. Each
 * contact answers its name and number under the columns that the app and the ContactManager
 * stand-in ask for.
 */
public class Contacts extends ContentProvider {

	private static final List<String[]> rows = new ArrayList<String[]>();

	/** Puts these contacts, given as name, number, name, number…, in the address book. */
	static void install(String... nameThenNumber) {
		rows.clear();
		for (int i = 0; i < nameThenNumber.length; i += 2) {
			rows.add(new String[] { nameThenNumber[i], nameThenNumber[i + 1] });
		}
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? row[1] : row[0];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
