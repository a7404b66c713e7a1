/*
 * Stores calendar events in SQLite, one row per event under an id the caller supplies, and turns
 * rows back into EventCal objects. Each method takes the open database from its caller. A new
 * event gets its id from nextId and is written by insertOrUpdate; findById, queryEvents and delete
 * then address rows by that id as text. Every read goes through read, which also sets each event's
 * icon from its evtype.
 */
package com.zennozo.gt.calendario;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The events (tbl_event, the fields of EventCal) and the month pictures (imagecal, one row a
 * month).
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String EVENTS = "tbl_event";

	public DbHelper(Context context) {
		// The schema in onCreate is built once, when calendario.db is first created at version 1;
		// onUpgrade runs only when that version number rises.
		super(context, "calendario.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + EVENTS + " (id INTEGER PRIMARY KEY, title TEXT, evtype TEXT,"
				+ " repeat_type TEXT, notif TEXT, duedate TEXT, url_image TEXT)");
		db.execSQL("CREATE TABLE imagecal (_ID INTEGER PRIMARY KEY AUTOINCREMENT, IMAGEPATH TEXT,"
				+ " SMONTH INTEGER, HEIGHT TEXT, WIDTH TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** The next free id of a table whose key is the column id. */
	public long nextId(SQLiteDatabase db, String table) {
		// On an empty table MAX(id) is NULL, so IFNULL makes the first id 1. With ids 1 and 4
		// stored, the next id is 5. The table must have a column named id.
		return DatabaseUtils.longForQuery(db, "SELECT IFNULL(MAX(id), 0) + 1 FROM " + table, null);
	}

	/** Writes the event under its id, replacing any row with that id; returns the row id. */
	public long insertOrUpdate(SQLiteDatabase db, EventCal event) {
		ContentValues values = new ContentValues();
		values.put("id", event.getId());
		values.put("title", event.getTitle());
		values.put("evtype", event.getEvtype());
		values.put("repeat_type", event.getRepeat_type());
		values.put("notif", event.getNotif());
		values.put("duedate", event.getDuedate());
		values.put("url_image", event.getUrl_image());
		// CONFLICT_REPLACE removes any row with the same id before inserting, so an edit keeps its
		// id. Because id is the INTEGER PRIMARY KEY, the returned row id equals it, or is -1 if
		// the insert fails.
		return db.insertWithOnConflict(EVENTS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public EventCal findById(SQLiteDatabase db, String id) {
		ArrayList<EventCal> found = read(db.query(EVENTS, null, "id = ?", new String[] { id }, null, null, null));
		// Returns null when no row has that id.
		return found.isEmpty() ? null : found.get(0);
	}

	public void delete(SQLiteDatabase db, String id) {
		db.delete(EVENTS, "id = ?", new String[] { id });
	}

	/** The events whose id meets the condition, such as ">0", each with its icon's name. */
	public ArrayList<EventCal> queryEvents(SQLiteDatabase db, String condition) {
		// The operator is the non-digit part of the condition, and the rest is bound as the value:
		// ">0" gives "id > ?" with "0". The operator has to come before the number.
		String operator = condition.replaceAll("[0-9]", "");
		return read(db.query(EVENTS, null, "id " + operator + " ?",
				new String[] { condition.substring(operator.length()) }, null, null, "duedate"));
	}

	private ArrayList<EventCal> read(Cursor cursor) {
		ArrayList<EventCal> events = new ArrayList<EventCal>();
		while (cursor.moveToNext()) {
			EventCal event = new EventCal();
			event.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
			event.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
			event.setEvtype(cursor.getString(cursor.getColumnIndexOrThrow("evtype")));
			event.setRepeat_type(cursor.getString(cursor.getColumnIndexOrThrow("repeat_type")));
			event.setNotif(cursor.getString(cursor.getColumnIndexOrThrow("notif")));
			event.setDuedate(cursor.getString(cursor.getColumnIndexOrThrow("duedate")));
			event.setUrl_image(cursor.getString(cursor.getColumnIndexOrThrow("url_image")));
			// The icon name is not stored; it is derived from evtype through
			// MainActivity.getIconName.
			event.setIcon(MainActivity.getIconName(event.getEvtype()));
			events.add(event);
		}
		// The cursor is closed once every row is read, so a caller hands its cursor over and must
		// not use it again.
		cursor.close();
		return events;
	}
}
