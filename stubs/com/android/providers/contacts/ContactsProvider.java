package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;

/**
 * Stand-in for the device's Contacts provider (authority com.android.contacts) and Call Log provider
 * (authority call_log), which Robolectric lacks; register one instance under each authority. It
 * keeps its rows in an in-memory SQLite database with the platform's column names (contacts; data
 * with contact_id, mimetype and data1 to data10; calls) and answers contacts, contacts/N, data,
 * data/phones, data/emails, data/postals and calls with the caller's projection, selection,
 * arguments and sort order. Inserts set up a device's contacts and calls.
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
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, name TEXT, "
						+ "numbertype INTEGER, date INTEGER, duration INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	private static String table(Uri uri) {
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			return "calls";
		}
		return uri.getPath().startsWith("/contacts") ? "contacts" : "data";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if (table.equals("contacts") && uri.getPathSegments().size() > 1) {
			return db.query(table, projection, "_id = ?", new String[] { uri.getLastPathSegment() }, null, null,
					sortOrder);
		}
		String mimetype = null;
		if (uri.getPath().equals("/data/phones")) {
			mimetype = Phone.CONTENT_ITEM_TYPE;
		} else if (uri.getPath().equals("/data/emails")) {
			mimetype = Email.CONTENT_ITEM_TYPE;
		} else if (uri.getPath().equals("/data/postals")) {
			mimetype = StructuredPostal.CONTENT_ITEM_TYPE;
		}
		if (mimetype == null) {
			return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
		}
		String where = "mimetype = ?" + (selection == null ? "" : " AND (" + selection + ")");
		String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
		args[0] = mimetype;
		if (selectionArgs != null) {
			System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
		}
		// Reads the data table alone, so display_name, which the real phone, email and postal
		// views join in, is absent.
		return db.query(table, projection, where, args, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Updates nothing and returns 0, unlike the real provider.
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and returns 0, unlike the real provider.
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, unlike the real provider, which returns each URI's MIME type.
		return null;
	}
}
