/*
 * Stand-in for the phone's contacts provider, which Robolectric lacks: contacts (name, sort key,
 * custom ringtone) and their phone numbers in an in-memory database, under the URIs the app uses
 * (Contacts.CONTENT_URI, Contacts/#, Phone.CONTENT_URI). The start and the tests register it with
 * Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY).
 */
package com.iflytek.stubdevice;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsStandIn extends ContentProvider {

	private SQLiteDatabase mDb;

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, sort_key TEXT, custom_ringtone TEXT)");
		mDb.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT)");
		mDb.execSQL("CREATE VIEW phone_view AS SELECT p._id AS _id, p.contact_id AS contact_id, p.data1 AS data1,"
				+ " c.display_name AS display_name, c.sort_key AS sort_key, c.custom_ringtone AS custom_ringtone"
				+ " FROM phones p JOIN contacts c ON c._id = p.contact_id");
		return true;
	}

	/** contacts, contacts/#, or data/phones. */
	private static boolean isPhones(Uri uri) {
		return uri.getPath().startsWith("/data");
	}

	private static String byId(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		if (last == null || !last.matches("\\d+")) {
			return selection;
		}
		String id = "_id = " + last;
		return selection == null ? id : "(" + selection + ") AND " + id;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The device's LOCALIZED collations are not in this database: plain order.
		String order = sortOrder == null ? null : sortOrder.replaceAll("(?i)\\s+COLLATE\\s+\\w+", "");
		return mDb.query(isPhones(uri) ? "phone_view" : "contacts", projection, byId(uri, selection), selectionArgs,
				null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mDb.insert(isPhones(uri) ? "phones" : "contacts", null, values);
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return mDb.update(isPhones(uri) ? "phones" : "contacts", values, byId(uri, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDb.delete(isPhones(uri) ? "phones" : "contacts", byId(uri, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
