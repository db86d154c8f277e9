/*
 * Stores app settings as name/value text rows in one SQLite table, seeded with defaults when the
 * table is first created. Writers upsert by name: they update matching rows and insert only when
 * none matched. Readers turn PARAM into a boolean (only "Y" is true) or an int (-1 when absent),
 * and fillBackgroundSettings copies six background rows into a BackgroundSettings in one query.
 * Each public accessor opens the database and closes it before returning.
 */
package com.pellemex.app.phone.mybatterywp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pellemex.app.phone.mybatterywp.setting.BackgroundSettings;

public class MyBatteryWPDatabase extends SQLiteOpenHelper
{
	public MyBatteryWPDatabase(Context context)
	{
		// The database file and the table are both named SETTING, at schema version 1; since
		// onUpgrade is empty, a higher version would change nothing in the schema.
		super(context, "SETTING", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase oSQLDb)
	{
		try 
		{
			oSQLDb.execSQL("CREATE TABLE SETTING(NAME TEXT, PARAM TEXT)");
			// One ContentValues is reused; each pair of puts overwrites both keys, so every insert
			// writes just the new name and value.
			ContentValues initialValues = new ContentValues();
			initialValues.put("NAME", "ANIMATION");
			initialValues.put("PARAM", "N");
			oSQLDb.insert("SETTING", null, initialValues);
			
			initialValues.put("NAME", "BACKGROUND");
			initialValues.put("PARAM", BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT_BATTERY);
			oSQLDb.insert("SETTING", null, initialValues);
			
			initialValues.put("NAME", "GRADIENT_START");
			// Under the TEXT affinity of PARAM the integer 0 is stored as the text '0', which
			// getInt later reads back as 0.
			initialValues.put("PARAM", 0);
			oSQLDb.insert("SETTING", null, initialValues);
			
			initialValues.put("NAME", "GRADIENT_END");
			initialValues.put("PARAM", 0);
			oSQLDb.insert("SETTING", null, initialValues);
			
			initialValues.put("NAME", "BACKGROUND_COLOR");
			initialValues.put("PARAM", 0);
			oSQLDb.insert("SETTING", null, initialValues);

			initialValues.put("NAME", "GRADIENT_SIZE");
			initialValues.put("PARAM", BackgroundSettings.GRADIENT_SIZE_NORMAL);
			oSQLDb.insert("SETTING", null, initialValues);
			
			initialValues.put("NAME", "GRADIENT_ORIENTATION");
			initialValues.put("PARAM", BackgroundSettings.VERTICAL_GRADIENT);
			oSQLDb.insert("SETTING", null, initialValues);
			
			initialValues.put("NAME", "DISABLE_TAP_TO_CONFIG");
			initialValues.put("PARAM", "N");
			oSQLDb.insert("SETTING", null, initialValues);
			
			initialValues.put("NAME", "WALLPAPER_IMAGE");
			initialValues.put("PARAM", 0);
			oSQLDb.insert("SETTING", null, initialValues);
		}
		catch(Exception e)
		{
			// The exception is logged and swallowed, so database creation proceeds as if onCreate
			// had succeeded.
			Log.e("MyBatteryWPDatabase.onCreate", Log.getStackTraceString(e));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{ 
	}
	
	public void updateStringSetting(String settingName, String settingValue)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("PARAM", settingValue);
		SQLiteDatabase oSQLDatabase = this.getWritableDatabase();
		
		try
		{
			// NAME has no unique constraint, so this updates every row with that name; a count of
			// 0 means none exists, so NAME is added and a row inserted.
			int rowsUpdated = oSQLDatabase.update("SETTING", initialValues, "NAME=?",  new String[]{ settingName });
			if (rowsUpdated == 0)
			{
				initialValues.put("NAME", settingName);
				oSQLDatabase.insert("SETTING", null, initialValues);
			}
		}
		finally
		{
			if (oSQLDatabase != null)
			{
				oSQLDatabase.close();
			}
		}
	}
	
	public void updateIntSetting(String settingName, int settingValue)
	{
		ContentValues initialValues = new ContentValues();
		initialValues.put("PARAM", settingValue);
		SQLiteDatabase oSQLDatabase = this.getWritableDatabase();
		
		try
		{
			int rowsUpdated = oSQLDatabase.update("SETTING", initialValues, "NAME=?",  new String[]{ settingName });
			if (rowsUpdated == 0)
			{
				initialValues.put("NAME", settingName);
				oSQLDatabase.insert("SETTING", null, initialValues);
			}
		}
		finally
		{
			if (oSQLDatabase != null)
			{
				oSQLDatabase.close();
			}
		}
	}

	public void updateBooleanSetting(String settingName, boolean settingValue)
	{
		ContentValues initialValues = new ContentValues();
		// Stored as "Y" or "N", the same text that onCreate seeds and getBooleanSetting tests.
		initialValues.put("PARAM", settingValue ? "Y" : "N");
		SQLiteDatabase oSQLDatabase = this.getWritableDatabase();
		
		try
		{
			int rowsUpdated = oSQLDatabase.update("SETTING", initialValues, "NAME=?",  new String[]{ settingName });
			if (rowsUpdated == 0)
			{
				initialValues.put("NAME", settingName);
				oSQLDatabase.insert("SETTING", null, initialValues);
			}
		}
		finally
		{
			this.close( null, oSQLDatabase );
		}
	}
	
	public boolean getBooleanSetting(String settingName)
	{
		SQLiteDatabase oSQLDatabase = this.getWritableDatabase();
		Cursor oCursor = null;
		
		try
		{
			oCursor = oSQLDatabase.query ("SETTING", new String[] {"PARAM"}, "NAME=?", new String[] { settingName }, null, null, null);
			
			if(oCursor.moveToNext()) 
			{
				// Only an exact "Y" yields true; a missing row or any other text gives false. The
				// return still runs the finally block, which closes the cursor and the database.
				return "Y".equals(oCursor.getString(0));
			}
		}
		finally
		{
			this.close(oCursor, oSQLDatabase);
		}
		
		return false;
	}
	
	public int getIntSetting(String settingName)
	{
		SQLiteDatabase oSQLDatabase = this.getWritableDatabase();
		Cursor oCursor = null;
		
		try
		{ 
			oCursor = oSQLDatabase.query ("SETTING", new String[] {"PARAM"}, "NAME=?", new String[] { settingName }, null, null, null);
			if(oCursor.moveToNext()) 
			{
				return oCursor.getInt(0);
			}
		}
		finally
		{
			this.close(oCursor, oSQLDatabase);
		}
		
		// Reached only when no row has this name, so a stored -1 reads the same as a missing one.
		return -1;
	}
	
	public void fillBackgroundSettings(BackgroundSettings backgroundSettings)
	{
		SQLiteDatabase oSQLDatabase = this.getWritableDatabase();
		Cursor oCursor = null;
		
		try
		{ 
			// Names are fixed literals in the selection, so no arguments are bound; rows come back
			// in no set order and are dispatched by name below.
			oCursor = oSQLDatabase.query (
					"SETTING", new String[] {"NAME", "PARAM"}, 
					"NAME='BACKGROUND' OR " +
					"NAME='GRADIENT_START' OR " +
					"NAME='GRADIENT_END' OR " +
					"NAME='GRADIENT_SIZE' OR " +
					"NAME='GRADIENT_ORIENTATION' OR " +
					"NAME='BACKGROUND_COLOR' ", 
					null, null, null, null);
			// A name absent from the table leaves the matching field of backgroundSettings
			// unchanged; if a name appears twice, the last row read wins.
			while (oCursor.moveToNext()) 
			{
				String settingName = oCursor.getString(0);
				if ("BACKGROUND".equals(settingName))
				{
					backgroundSettings.setType(oCursor.getInt(1));
				}
				else if ("GRADIENT_START".equals(settingName))
				{
					backgroundSettings.setStartColor(oCursor.getInt(1));
				}
				else if ("GRADIENT_END".equals(settingName))
				{
					backgroundSettings.setEndColor(oCursor.getInt(1));
				}
				else if ("GRADIENT_SIZE".equals(settingName))
				{
					backgroundSettings.setGradientSize(oCursor.getInt(1));
				}
				else if ("GRADIENT_ORIENTATION".equals(settingName))
				{
					backgroundSettings.setGradientOrientation(oCursor.getInt(1));
				}
				else if ("BACKGROUND_COLOR".equals(settingName))
				{
					backgroundSettings.setSolidColor(oCursor.getInt(1));
				}
			}
		}
		finally
		{
			this.close(oCursor, oSQLDatabase);
		}
	}
	
	/**
	 * Each close sits in its own try, so a failure closing the cursor cannot skip closing the
	 * database; either argument may be null, as updateBooleanSetting passes no cursor.
	 */
	public void close( Cursor oCursor, SQLiteDatabase oSQLDatabase )
	{
		try
		{
			if (oCursor != null)
			{
				oCursor.close();
			}
		}
		catch( Exception e )
		{
		}
		
		try
		{
			if (oSQLDatabase != null)
			{
				oSQLDatabase.close();
			}
		}
		catch ( Exception e )
		{
		}
	}
	
}
