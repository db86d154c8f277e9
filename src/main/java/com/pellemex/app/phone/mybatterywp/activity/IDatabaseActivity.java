/*
 * Lets a background database loader hand its opened database back.
 */
package com.pellemex.app.phone.mybatterywp.activity;

import com.pellemex.app.phone.mybatterywp.database.MyBatteryWPDatabase;

public interface IDatabaseActivity {
	public void setDatabaseHelper(MyBatteryWPDatabase database);
}
