/*
 * Robolectric tests of the settings database on a fresh application: the defaults it starts with,
 * how getters read names with no value, and that updates store values for new names.
 */
package com.pellemex.app.phone.mybatterywp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pellemex.app.phone.mybatterywp.setting.BackgroundSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBatteryWPDatabaseTest {
	private MyBatteryWPDatabase database = new MyBatteryWPDatabase(RuntimeEnvironment.getApplication());

	@Test
	public void newDatabaseHoldsItsDefaults() {
		BackgroundSettings background = new BackgroundSettings();
		// Set before filling so the assert shows the fill overwrites it with the stored default.
		background.setSolidColor(7);
		database.fillBackgroundSettings(background);
		assertEquals(BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT_BATTERY, background.getType());
		assertEquals(0, background.getSolidColor());
		assertEquals(BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT_BATTERY, database.getIntSetting("BACKGROUND"));
		assertEquals(0, database.getIntSetting("WALLPAPER_IMAGE"));
		assertFalse(database.getBooleanSetting("ANIMATION"));
		// A string value of "Y" reads as true through the boolean getter.
		database.updateStringSetting("ANIMATION", "Y");
		assertTrue(database.getBooleanSetting("ANIMATION"));
	}

	@Test
	public void missingNamesReadAsUnsetAndUpdatesInsertThem() {
		// A name with no stored value reads -1 as an int and false as a boolean.
		assertEquals(-1, database.getIntSetting("WALLPAPER_COUNTER_TYPE"));
		assertFalse(database.getBooleanSetting("MISSING"));

		database.updateIntSetting("WALLPAPER_COUNTER_TYPE", 3);
		database.updateBooleanSetting("MISSING", true);
		// Each update here adds its name; a later update replaces the value.
		database.updateStringSetting("TEXT", "Y");
		assertEquals(3, database.getIntSetting("WALLPAPER_COUNTER_TYPE"));
		assertTrue(database.getBooleanSetting("MISSING"));
		assertTrue(database.getBooleanSetting("TEXT"));
		database.updateBooleanSetting("MISSING", false);
		assertFalse(database.getBooleanSetting("MISSING"));
	}
}
