/*
 * Opens one SQLite database shared by the app's models through getInstance and getDB. When the
 * database is first created, onCreate builds the tables and seed rows by running a SQL script from
 * the assets line by line. getDB keeps one writable connection and reopens it if a caller closed
 * it. onUpgrade does nothing, so a version change leaves the existing data as it is.
 */
package id.gits.gosukabumi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * One shared database for the models. Its tables and first data come from assets/database.sql.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "gosukabumi.db";
	private static final int DATABASE_VERSION = 1;
	private static final String SQL_FILE = "database.sql";

	/**
	 * Singleton, replaced whenever a different application context asks for it.
	 */
	private static DatabaseHelper instance;
	private Context context;
	private SQLiteDatabase db;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		// one database for each application
		if (instance == null || instance.context != context.getApplicationContext()) {
			// Keeps the application context rather than the caller, so the singleton never holds
			// on to an activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized SQLiteDatabase getDB() {
		// Reopens when a caller has closed the shared connection.
		if (db == null || !db.isOpen()) {
			db = getWritableDatabase();
		}
		return db;
	}

	/**
	 * Runs the statements of the SQL file; each ends with ";" at the end of a line, and lines
	 * starting with "--" are comments.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(
					context.getAssets().open(SQL_FILE), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = r.readLine()) != null) {
				// Only whole-line comments are skipped; "--" after code on the same line stays in
				// the statement.
				if (line.trim().startsWith("--")) continue;
				sb.append(line).append('\n');
				// A statement may span lines and runs once a line ends in ";"; a ";" in mid-line
				// does not split it, and text after the last ";" never runs.
				if (line.trim().endsWith(";")) {
					db.execSQL(sb.toString());
					sb.setLength(0);
				}
			}
			r.close();
		} catch (IOException e) {
			// Rethrown unchecked because onCreate cannot declare IOException; creating the
			// database then fails.
			throw new RuntimeException("Cannot read " + SQL_FILE, e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
