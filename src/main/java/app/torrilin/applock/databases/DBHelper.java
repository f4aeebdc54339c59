/*
 * Creates the SQLite database holding the locked-app table and the password table through the
 * SQLiteOpenHelper lifecycle.
 */
package app.torrilin.applock.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.utilities.Logcat;

public class DBHelper extends SQLiteOpenHelper {

	private Context mContext;
	public static final String DB_NAME = "AppLockerDB";
	public static final int DB_VERSION = 1;
	public static final String TAG = DBHelper.class.getSimpleName();
	public static final String TABLE_APPLOCKERMASTER = "AppLockerMaster";
	public static final String TABLE_PASSWORDMASTER = "PasswordMaster";

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// The app table's column names come from ApplicationInformation constants, so queries
		// elsewhere must use the same constants. The password table's column names are literal
		// strings that raw SQL in DatabaseFunctions repeats by hand.
		String script = "CREATE TABLE IF NOT EXISTS " + TABLE_APPLOCKERMASTER
				+ "(" + ApplicationInformation._id + " integer primary key autoincrement, "
				+ ApplicationInformation._appName + " VARCHAR,"
				+ ApplicationInformation._packageName + " VARCHAR);";
		db.execSQL(script);
		
		String checkpassword = "CREATE TABLE IF NOT EXISTS " + TABLE_PASSWORDMASTER
				+ "(Id integer primary key autoincrement, AppName VARCHAR,"
				+ "PackageName VARCHAR,Password VARCHAR);";
		db.execSQL(checkpassword);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// An upgrade drops and rebuilds only the app table, so locked-app entries are lost.
		// Because onCreate uses IF NOT EXISTS, the password table and its rows are kept.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_APPLOCKERMASTER);
		onCreate(db);
		Logcat.e(TAG, "Database updated successfully!");
	}
}
