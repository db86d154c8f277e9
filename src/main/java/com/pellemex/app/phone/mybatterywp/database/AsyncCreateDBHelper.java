/*
 * Builds the settings database helper off the UI thread, then hands it back to the requesting
 * activity when the task finishes.
 */
package com.pellemex.app.phone.mybatterywp.database;

import android.app.Activity;
import android.os.AsyncTask;

import com.pellemex.app.phone.mybatterywp.activity.IDatabaseActivity;

/**
 * Performs creation of the settings database asynchronously.
 */
public class AsyncCreateDBHelper extends AsyncTask<IDatabaseActivity, Void, MyBatteryWPDatabase>
{
	private IDatabaseActivity activity = null;
	
	@Override
	protected MyBatteryWPDatabase doInBackground(IDatabaseActivity... params)
	{
		// Only the first argument is used, and it must also be an Activity for the cast below to
		// succeed; it is kept for onPostExecute.
		activity = params[0];
		return new MyBatteryWPDatabase((Activity) activity);
	}

	@Override
	protected void onPostExecute(MyBatteryWPDatabase result)
	{
		activity.setDatabaseHelper(result);
	}
}
