/*
 * Static helpers over one shared SQLiteDatabase handle, which openDB creates and every query and
 * write then uses. An app is locked by inserting a name and package row and unlocked by deleting
 * rows by package. A password row is inserted only when none exists and is later overwritten by
 * package name. Because every method reads the static db field, openDB must run first. Most
 * methods catch exceptions, log them and report failure as false or null instead of throwing.
 */
package app.torrilin.applock.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.torrilin.applock.objects.ApplicationInformation;
import app.torrilin.applock.utilities.Logcat;

public class DatabaseFunctions 
{
	/**
	 * Shared by all callers. openDB builds a new helper on every call.
	 */
	public static DBHelper dbHelper;
	public static SQLiteDatabase db;
	
	public static void openDB(Context context)
	{
		dbHelper = new DBHelper(context);
		
		// An existing open handle is kept and reused; only a missing or closed one is reopened
		// from the new helper.
		if (db != null) 
		{
			if (!db.isOpen()) 
			{
				db = dbHelper.getWritableDatabase();
			}
		}else
		{
			db = dbHelper.getWritableDatabase();
		}
	}
	
	public static void closeDB()
	{
		// Precondition: openDB has run, because db is used here without a null check.
		if (db.isOpen())
		{
			db.close();
			dbHelper.close();
		}
	}
	
	public static boolean setPassword(String appName,String packageName, String password)
	{
		boolean result = true;
		
		Logcat.e("TABLE_PASSWORDMASTER INSERT", "Saved");
		// Inserts only when no password row exists. If one does, nothing is written and true is
		// still returned, so an existing password is changed through updateAppPassword.
		if (!isPasswordSeted())
		{
			try
			{
				ContentValues Val = new ContentValues();
				Val.put("AppName", appName);
				Val.put("PackageName", packageName);
				Val.put("Password", password);
				db.insert(DBHelper.TABLE_PASSWORDMASTER, null, Val);
				Logcat.e("TABLE_PASSWORDMASTER INSERT", "Saved");
			} catch (Exception e) 
			{
				Logcat.e("TABLE_PASSWORDMASTER INSERT", "error : " + e.toString());
				result = false;
			}
		}
		return result;
	}
	
	public static boolean isPasswordSeted()
	{
		boolean result = false;
		Cursor c = null;
		try
		{
			// Only the row count matters: any row at all means a password has been set. Any query
			// error yields false.
			c = db.rawQuery("SELECT  Id FROM PasswordMaster", null );
			if (c.getCount()>0) 
			{
				c.close();
				return true;
			}
		} catch (Exception e)
		{
			if (c != null)
			{
				c.close();
			}
		} finally 
		{
			if (c != null)
			{
				c.close();
			}
		} 

		return result;
	}
	
	public static boolean updateAppPassword(String packageName,String password)
	{
		boolean result = true;
		
		try
		{
			ContentValues Val = new ContentValues();
			Val.put("Password", password);
			// Rows are matched by package name. The update count is not checked, so matching zero
			// rows still returns true.
			db.update(DBHelper.TABLE_PASSWORDMASTER, Val, "PackageName =?", new String[]{String.valueOf(packageName)});	
			Logcat.e("TABLE_PASSWORDMASTER Update", "Record Updated!");
		} catch (Exception e) 
		{
			Logcat.e("TABLE_PASSWORDMASTER Update", "error : " + e.toString());
			result = false;
		}
		return result;
	}
	
	public static boolean saveApplication(String appName,String packageName)
	{
		boolean result = true;
		// Checking first stops this method from adding a second row for a package, so saving the
		// same package twice is a no-op that returns true.
		ApplicationInformation appInfo = isApplicationProtected(packageName);
		if (appInfo == null) 
		{
			try
			{
				ContentValues Val = new ContentValues();
				Val.put(ApplicationInformation._appName, appName);
				Val.put(ApplicationInformation._packageName, packageName);
				db.insert(DBHelper.TABLE_APPLOCKERMASTER, null, Val);
				Logcat.e("TABLE_APPLICATION INSERT", "Saved : " + packageName);
			} catch (Exception e) 
			{
				Logcat.e("TABLE_APPLICATION INSERT", "error : " + e.toString());
				result = false;
			}
		}
		return result;
	}
	
	public static ApplicationInformation isApplicationProtected(String packageName)
	{
		Cursor c = null;
		try
		{
			c = db.rawQuery("SELECT  " + ApplicationInformation._appName +","
					+ ApplicationInformation._packageName + " FROM AppLockerMaster where "
					+ ApplicationInformation._packageName + " = ?",
					new String[]{String.valueOf(packageName)});
			
			// Returns on the first matching row, and the finally block still closes the cursor. A
			// null result means either no row or a query error.
			while (c.moveToNext()) 
			{
				ApplicationInformation appInfo = new ApplicationInformation(c.getString(0),c.getString(1));
				return appInfo;
			}
		} catch (Exception e)
		{
			Logcat.e("Templates SELECT", "error : " + e.toString());
		} finally 
		{
			if (c != null && !c.isClosed())
			{
				c.close();
			}
		}
		
		return null;
	}
	
	public static boolean deletePackage(String packageName)
	{
		boolean result = true;
		try
		{
			// Removes every row with that package name. Deleting a package that is not present
			// runs without error and returns true.
			db.execSQL("delete from "+ DBHelper.TABLE_APPLOCKERMASTER + " where "
					+ ApplicationInformation._packageName + " = ?",
					new Object[]{String.valueOf(packageName)});
			result = true;
		} catch (Exception e)
		{
			Logcat.e("TABLE_APPLICATION deleted", "error : " + e.toString());
			result = false;
		}
		
		return result;
	}


	public static boolean isValidPassword(CharSequence s)
	{
		boolean result = false;
		Cursor c = null;
		try
		{
			// Valid when any stored password equals the input exactly. For example, "1234" matches
			// only a row whose Password is "1234".
			c = db.rawQuery("SELECT  Id FROM PasswordMaster where Password = ?",
					new String[]{String.valueOf(s)});
			if (c.moveToNext())  
			{
				result = true;
			}
			
		} catch (Exception e)
		{
			Logcat.e("Templates SELECT", "error : " + e.toString());
		} finally 
		{
			if (c != null && !c.isClosed()) 
			{
				c.close();
			}
		} 
		return result;
	}
	
}
