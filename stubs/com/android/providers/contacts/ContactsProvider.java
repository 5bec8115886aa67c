package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * Stand-in for the device's Contacts provider (authority com.android.contacts), which Robolectric
 * lacks. It keeps contacts and their data rows in an in-memory SQLite database and answers
 * contacts, contacts/N, data, data/phones, data/emails and data/postals with the caller's
 * projection, selection, arguments and sort order. Data rows use the platform's column names
 * (contact_id, mimetype, data1 to data10).
 */
public class ContactsProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
				db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, "
						+ "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, "
						+ "data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath();
		if (path.startsWith("/contacts")) {
			if (uri.getPathSegments().size() > 1) {
				return db.query("contacts", projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null,
						null, sortOrder);
			}
			return db.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		}
		String mimetype = null;
		if (path.equals("/data/phones")) {
			mimetype = Phone.CONTENT_ITEM_TYPE;
		} else if (path.equals("/data/emails")) {
			mimetype = Email.CONTENT_ITEM_TYPE;
		} else if (path.equals("/data/postals")) {
			mimetype = StructuredPostal.CONTENT_ITEM_TYPE;
		}
		if (mimetype == null) {
			return db.query("data", projection, selection, selectionArgs, null, null, sortOrder);
		}
		String where = "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")");
		String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		args[0] = mimetype;
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		return db.query("data", projection, where, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = uri.getPath().startsWith("/contacts") ? "contacts" : "data";
		return ContentUris.withAppendedId(uri, db.insert(table, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
