/*
 * Reads and writes the single settings row (rowId 1) through SystemPreferencesSqlHelper. Call open
 * before any query or write, and close afterwards. open builds a fresh helper each time, so close
 * releases only the helper from the latest open.
 */
package eu.gardaro.dice.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SystemPreferencesDbAdapter {

	private Context mContext = null;
	private SystemPreferencesSqlHelper mDbHelper = null;
	private SQLiteDatabase mDb = null;

	public SystemPreferencesDbAdapter(Context context) {
		this.mContext = context;
	}

	public SystemPreferencesDbAdapter open() throws SQLException {
		mDbHelper = new SystemPreferencesSqlHelper(mContext);
		// Opening a writable database for the first time triggers the helper's onCreate, which
		// creates the table and seeds row 1.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		mDbHelper.close();
	}

	public boolean updatePreferences(SystemPreferences prefs) {
		Integer sounds = new Integer(prefs.getSounds() ? 1 : 0);
		Integer vibrations = new Integer(prefs.getVibrations() ? 1 : 0);
		Integer tilting = new Integer(prefs.getTilting() ? 1 : 0);
		Integer shaking = new Integer(prefs.getShaking() ? 1 : 0);
		Integer baize = new Integer(prefs.getBaize());
		ContentValues values = createContentValues(sounds, vibrations, tilting,
				shaking, baize);
		// Updates only row 1 and returns true when at least one row changed. The rowId in values
		// is also 1, so it stays the same.
		return mDb.update(SystemPreferencesSqlHelper.SETTINGS_TABLE_NAME,
				values, SystemPreferencesSqlHelper.KEY_ROW_ID + "=1", null) > 0;
	}

	public long createPreferences(SystemPreferences prefs) {
		Integer sounds = new Integer(prefs.getSounds() ? 1 : 0);
		Integer vibrations = new Integer(prefs.getVibrations() ? 1 : 0);
		Integer tilting = new Integer(prefs.getTilting() ? 1 : 0);
		Integer shaking = new Integer(prefs.getShaking() ? 1 : 0);
		Integer baize = new Integer(prefs.getBaize());
		ContentValues values = createContentValues(sounds, vibrations, tilting,
				shaking, baize);
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, such as when row 1
		// already exists.
		return mDb.insert(SystemPreferencesSqlHelper.SETTINGS_TABLE_NAME, null,
				values);
	}

	private ContentValues createContentValues(Integer sounds,
			Integer vibrations, Integer tilting, Integer shaking, Integer baize) {
		ContentValues values = new ContentValues();
		values.put(SystemPreferencesSqlHelper.KEY_ROW_ID, 1);
		values.put(SystemPreferencesSqlHelper.SOUNDS, sounds);
		values.put(SystemPreferencesSqlHelper.VIBRATIONS, vibrations);
		values.put(SystemPreferencesSqlHelper.TILTING, tilting);
		values.put(SystemPreferencesSqlHelper.SHAKING, shaking);
		values.put(SystemPreferencesSqlHelper.BAIZE, baize);
		return values;
	}

	public Cursor fetchPreferences() throws SQLException {
		// The projection order matches the kXxxColumn indices in SystemPreferencesSqlHelper, which
		// getinstance reads by position. If row 1 is missing, the cursor is empty.
		Cursor cursor = mDb.query(true,
				SystemPreferencesSqlHelper.SETTINGS_TABLE_NAME,
				new String[] { SystemPreferencesSqlHelper.KEY_ROW_ID,
						SystemPreferencesSqlHelper.SOUNDS,
						SystemPreferencesSqlHelper.VIBRATIONS,
						SystemPreferencesSqlHelper.TILTING,
						SystemPreferencesSqlHelper.SHAKING,
						SystemPreferencesSqlHelper.BAIZE },
				SystemPreferencesSqlHelper.KEY_ROW_ID + "= 1", null, null,
				null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}
}
