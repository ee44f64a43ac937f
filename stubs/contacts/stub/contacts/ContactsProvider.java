/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts, ContactsContract),
 * which is part of the device and which Robolectric does not have. Only what AddFansActivity
 * writes and reads is here, kept in an in-memory SQLite database:
 * - raw_contacts: _id and display_name. An insert gives content://com.android.contacts/raw_contacts/<id>;
 *   query and delete take the caller's selection. A delete removes the raw contact and its data
 *   rows at once (the device's provider first marks it deleted, then removes it).
 * - data: _id, raw_contact_id, mimetype, data1, data2. A name row (StructuredName) sets its raw
 *   contact's display_name to the given name (data2), as the device derives it.
 * The app's manifest does not declare it: tests register it with
 * Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY).
 */
package stub.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class ContactsProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.contacts";
	private static final String NAME_TYPE = "vnd.android.cursor.item/name";
	private static final int RAW_CONTACTS = 1, RAW_CONTACT = 2, DATA = 3;

	private final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		matcher.addURI(AUTHORITY, "raw_contacts", RAW_CONTACTS);
		matcher.addURI(AUTHORITY, "raw_contacts/#", RAW_CONTACT);
		matcher.addURI(AUTHORITY, "data", DATA);
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT)");
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
				+ " mimetype TEXT NOT NULL, data1 TEXT, data2 TEXT)");
		return true;
	}

	private String table(Uri uri) {
		switch (matcher.match(uri)) {
		case RAW_CONTACTS:
		case RAW_CONTACT:
			return "raw_contacts";
		case DATA:
			return "data";
		}
		throw new IllegalArgumentException("Unknown URI " + uri);
	}

	/** raw_contacts/<id> narrows the selection to that row. */
	private static String where(Uri uri, String selection) {
		if (uri.getPathSegments().size() < 2) {
			return selection;
		}
		String byId = "_id=" + ContentUris.parseId(uri);
		return selection == null ? byId : byId + " AND (" + selection + ")";
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		long id = db.insertOrThrow(table, table.equals("raw_contacts") ? "display_name" : null, values);
		if (table.equals("data") && NAME_TYPE.equals(values.getAsString("mimetype"))) {
			ContentValues name = new ContentValues();
			name.put("display_name", values.getAsString("data2"));
			db.update("raw_contacts", name, "_id=?", new String[] { values.getAsString("raw_contact_id") });
		}
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		String table = table(uri);
		if (table.equals("data")) {
			return db.delete(table, selection, selectionArgs);
		}
		db.execSQL("DELETE FROM data WHERE raw_contact_id IN (SELECT _id FROM raw_contacts"
				+ (where(uri, selection) == null ? "" : " WHERE " + where(uri, selection)) + ")",
				selectionArgs == null ? new Object[0] : selectionArgs);
		return db.delete(table, where(uri, selection), selectionArgs);
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Any update throws here, whereas the device's contacts provider applies it to the
		// matching rows.
		throw new UnsupportedOperationException("the app never updates contacts");
	}

	@Override
	public String getType(Uri uri) {
		// Gives no MIME type in this stub, whereas the device's provider names one for raw contact
		// and data URIs.
		return null;
	}
}
