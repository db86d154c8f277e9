package com.pellemex.app.phone.mybatterywp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.Spinner;

import com.pellemex.app.phone.mybatterywp.R;
import com.pellemex.app.phone.mybatterywp.WallpaperHost;
import com.pellemex.app.phone.mybatterywp.database.MyBatteryWPDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyBatteryWallpaperActivityTest {

	@Before
	public void forgetDatabase() throws Exception {
		// The activity keeps the opened database in a static field, from a test whose files are gone.
		Field database = MyBatteryWallpaperActivity.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null);
	}

	@Test
	public void opensOnLoadingThenShowsStoredSettings() {
		MyBatteryWPDatabase stored = new MyBatteryWPDatabase(RuntimeEnvironment.getApplication());
		stored.updateBooleanSetting("ANIMATION", true);
		stored.updateIntSetting("BACKGROUND", 5);
		stored.updateIntSetting("WALLPAPER_COUNTER_TYPE", 3);
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);

		MyBatteryWallpaperActivity activity = Robolectric.buildActivity(MyBatteryWallpaperActivity.class).setup().get();
		assertNull(activity.findViewById(R.id.chb_animation));
		tasks.forEach(Runnable::run);
		WallpaperHost.idle();

		assertTrue(((CheckBox) activity.findViewById(R.id.chb_animation)).isChecked());
		assertEquals(5, ((Spinner) activity.findViewById(R.id.spnr_gradient)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.wallpaper_counter_type)).getSelectedItemPosition());
		assertTrue(activity.getTitle().toString().endsWith(" Config"));

		// A second screen finds the database open and skips the loading layout.
		MyBatteryWallpaperActivity again = Robolectric.buildActivity(MyBatteryWallpaperActivity.class).setup().get();
		assertNotNull(again.findViewById(R.id.chb_animation));
	}
}
