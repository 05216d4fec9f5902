package com.cynoria.chebao;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * For the screen tests: a provider of the device (address book, pictures), which Robolectric lacks,
 * answering the rows it is given. Each row answers a column asked for with its value under that
 * column, or with its first value where it has no such column.
 */
public class RowsProvider extends ContentProvider {

	/**
	 * These are static because Robolectric creates the provider instance itself. Each install
	 * replaces the earlier rows.
	 */
	private static String[] columns;
	private static final List<String[]> rows = new ArrayList<String[]>();

	/** Serves these rows, given one after the other by the columns, under the authority. */
	public static void install(String authority, String[] columns, String... values) {
		RowsProvider.columns = columns;
		rows.clear();
		// Values fill rows one after another: 2 columns and 6 values make 3 rows. A short last row
		// is padded with null by copyOfRange.
		for (int i = 0; i < values.length; i += columns.length) {
			rows.add(Arrays.copyOfRange(values, i, i + columns.length));
		}
		Robolectric.setupContentProvider(RowsProvider.class, authority);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Selection and sort order are ignored, so every query returns all rows.
		MatrixCursor cursor = new MatrixCursor(projection);
		for (String[] row : rows) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				// An unknown column gives indexOf -1, which is raised to 0, so that row's first
				// value is used.
				values[i] = row[Math.max(0, Arrays.asList(columns).indexOf(projection[i]))];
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
