/*
 * Defines the SystemSettings database, a single table whose row 1 holds five integer settings, and
 * creates and seeds it the first time it is opened. The string constants name the columns for
 * SystemPreferencesDbAdapter. The index constants give each column's position in the
 * fetchPreferences projection, so the two must change together.
 */
package eu.gardaro.dice.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import eu.gardaro.dice3dfree.R;

public class SystemPreferencesSqlHelper extends SQLiteOpenHelper {
   public static final  String KEY_ROW_ID                      =          "rowId";
   public static final  String SOUNDS                          =         "sounds";
   public static final  String VIBRATIONS                      =        "vibrate";
   public static final  String TILTING                         =           "tilt";
   public static final  String SHAKING                         =          "shake";
   public static final  String BAIZE                           =          "baize";
   
   /**
    * These are positions in the column list of fetchPreferences, not in the table itself;
    * getinstance reads the cursor by them.
    */
   public static final int     kRowIdColumn                    =               0;
   public static final int     kSoundsColumn                   =               1;
   public static final int     kVibrationsColumn               =               2;
   public static final int     kTiltingColumn                  =               3;
   public static final int     kShakingColumn                  =               4;
   public static final int     kBaizeColumn                    =               5;
   
   private static final String SETTINGS_TABLE_CREATE           = "create table SystemSettings ("
                                                                   + KEY_ROW_ID          + " integer primary key, "
                                                                   + SOUNDS              + " integer not null, "
                                                                   + VIBRATIONS          + " integer not null, "
                                                                   + TILTING             + " integer not null, "
                                                                   + SHAKING             + " integer not null, "
                                                                   + BAIZE               + " integer not null);";

   public  static final String SETTINGS_TABLE_NAME             =      "SystemSettings";
   
   private static final String DATABASE_NAME                   =      "SystemSettings";
   /**
    * onUpgrade does nothing, so raising this number leaves the existing table as it is.
    */
   private static final int    DATABASE_VERSION                =               1;

   
   private static final String TAG = "SystemPreferencesSqlHelper";

   SystemPreferencesSqlHelper(Context context)
   {
      // Nothing is opened here; the database is created or opened on the first getWritableDatabase
      // call.
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
   {
   }

   @Override
   public void onCreate(SQLiteDatabase db)
   {
      Log.i(TAG, "onCreate()");
      db.execSQL(SETTINGS_TABLE_CREATE);
      // Seeds row 1 with sounds off, vibrations on, tilting off and shaking on, and stores the
      // baize drawable's resource id as the baize. getinstance keeps that baize only if it lies
      // between kBaizeGreen and kBaizeGreenZone, and otherwise uses kBaizeGreen.
      ContentValues values = createContentValues(new Integer(0), new Integer(1), 
                                                 new Integer(0), new Integer(1), new Integer(R.drawable.baizegreen));
      db.insert(SETTINGS_TABLE_NAME, null, values);
   }

   private ContentValues createContentValues(Integer sounds, Integer vibrations, Integer tilting, Integer shaking, Integer baize)
   {
      ContentValues values = new ContentValues();
      values.put(KEY_ROW_ID,    1);
      values.put(SOUNDS,        sounds);
      values.put(VIBRATIONS,    vibrations);
      values.put(TILTING,       tilting);
      values.put(SHAKING,       shaking);
      values.put(BAIZE,         baize);
      return values;
   }
}
