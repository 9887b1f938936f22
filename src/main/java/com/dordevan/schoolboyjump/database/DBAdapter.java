package com.dordevan.schoolboyjump.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The high score store: one table with one row, whose column 1 holds the best score. The row is
 * created with score 0, so the first game always has a record to compare with.
 */
public class DBAdapter {
	static final String DATABASE_NAME = "schoolboyjump.db";
	static final String TABLE = "highscore";

	DatabaseHelper helper;
	SQLiteDatabase db;

	public DBAdapter(Context context) {
		helper = new DatabaseHelper(context);
	}

	static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, score INTEGER NOT NULL)");
			// The one row the adapter reads and writes is id 1.
			db.execSQL("INSERT INTO " + TABLE + " (_id, score) VALUES (1, 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * This must come before getHighScore or updateScore, which use db.
	 */
	public DBAdapter open() {
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		helper.close();
	}

	// The cursor is already on the record's row: column 0 is the id, column 1 the score.
	public Cursor getHighScore() {
		Cursor cursor = db.query(TABLE, new String[] { "_id", "score" }, null, null, null, null, null);
		// The caller closes the cursor.
		cursor.moveToFirst();
		return cursor;
	}

	public void updateScore(int score) {
		ContentValues values = new ContentValues();
		values.put("score", score);
		// Only the row with id 1 changes. The new score is written even when it is lower.
		db.update(TABLE, values, "_id = ?", new String[] { "1" });
	}
}
