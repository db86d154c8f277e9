/*
 * Robolectric tests drive the configuration screen through WallpaperHost's helpers. They open the
 * screen, click or select its controls, and check that each change is written to the settings
 * database. Where an engine is running, they also check that the change reaches it, through the
 * service's static fields or its drawn frame. A test that needs the engine to react starts it
 * before opening the screen. The stored field seeds and reads back the settings the screen uses.
 */
package com.pellemex.app.phone.mybatterywp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.pellemex.app.phone.mybatterywp.R;
import com.pellemex.app.phone.mybatterywp.WallpaperHost;
import com.pellemex.app.phone.mybatterywp.database.MyBatteryWPDatabase;
import com.pellemex.app.phone.mybatterywp.service.MyBatteryWallpaperService;
import com.pellemex.app.phone.mybatterywp.setting.BackgroundSettings;
import com.pellemex.app.phone.mybatterywp.setting.ColorPickerDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyBatteryWallpaperActivityTest {
	/**
	 * Built with this test's application, it seeds settings before the screen opens and reads back
	 * what the screen saved.
	 */
	private MyBatteryWPDatabase stored = new MyBatteryWPDatabase(RuntimeEnvironment.getApplication());
	private MyBatteryWallpaperActivity activity;
	private Bitmap frame;

	private void openWithEngine() throws Exception {
		// The engine comes first, with its level from the sticky broadcast, so the screen's
		// messages find a settings handler; without one nothing is sent.
		WallpaperHost.battery(75, 0);
		frame = WallpaperHost.show(Robolectric.setupService(MyBatteryWallpaperService.class).onCreateEngine());
		activity = WallpaperHost.openConfig();
	}

	/**
	 * Idles after the click so anything queued on the main looper has run before the test checks
	 * the database or the engine.
	 */
	private void click(int id) {
		activity.findViewById(id).performClick();
		WallpaperHost.idle();
	}

	private void select(int id, int position) {
		((Spinner) activity.findViewById(id)).setSelection(position);
		WallpaperHost.idle();
	}

	/**
	 * GONE and INVISIBLE both count as hidden.
	 */
	private boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensOnLoadingThenShowsStoredSettings() throws Exception {
		// Clearing the static database makes this screen open it anew, and holding each async task
		// in a list lets the test see the screen before loading ends.
		WallpaperHost.forgetDatabase();
		stored.updateBooleanSetting("ANIMATION", true);
		stored.updateIntSetting("BACKGROUND", 5);
		stored.updateIntSetting("WALLPAPER_COUNTER_TYPE", 3);
		List<Runnable> tasks = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);

		activity = Robolectric.buildActivity(MyBatteryWallpaperActivity.class).setup().get();
		// No checkbox yet, so the loading layout is still in place.
		assertNull(activity.findViewById(R.id.chb_animation));
		// Running the held tasks and then idling delivers their results on the main thread, which
		// brings in the settings layout filled from the seeded values.
		tasks.forEach(Runnable::run);
		WallpaperHost.idle();

		assertTrue(((CheckBox) activity.findViewById(R.id.chb_animation)).isChecked());
		assertEquals(5, ((Spinner) activity.findViewById(R.id.spnr_gradient)).getSelectedItemPosition());
		assertEquals(3, ((Spinner) activity.findViewById(R.id.wallpaper_counter_type)).getSelectedItemPosition());
		assertEquals(activity.getString(R.string.app_name) + " Config", activity.getTitle().toString());

		// A second screen finds the database open and skips the loading layout.
		MyBatteryWallpaperActivity again = Robolectric.buildActivity(MyBatteryWallpaperActivity.class).setup().get();
		assertNotNull(again.findViewById(R.id.chb_animation));
		assertEquals(activity.getTitle(), again.getTitle());
	}

	@Test
	public void controlsSaveAndSendToEngine() throws Exception {
		openWithEngine();
		// Taken once: the later asserts on this reference pass only while the engine changes this
		// same object rather than replacing it.
		BackgroundSettings background = MyBatteryWallpaperService.background;
		click(R.id.chb_animation);
		assertTrue(stored.getBooleanSetting("ANIMATION"));
		assertTrue(MyBatteryWallpaperService.animation);
		click(R.id.chb_animation);
		assertFalse(stored.getBooleanSetting("ANIMATION"));
		assertFalse(MyBatteryWallpaperService.animation);

		select(R.id.spnr_gradient, 1);
		select(R.id.spnr_gradient_orientation, 1);
		select(R.id.spnr_gradient_size, 2);
		assertEquals(1, stored.getIntSetting("BACKGROUND"));
		assertEquals(1, background.getType());
		assertEquals(1, stored.getIntSetting("GRADIENT_ORIENTATION"));
		assertEquals(1, background.getGradientOrientation());
		assertEquals(2, stored.getIntSetting("GRADIENT_SIZE"));
		assertEquals(2, background.getGradientSize());

		// Image and counter changes are checked only by the frame differing from a copy taken just
		// before, which proves a redraw with new output, not its content.
		Bitmap battery = frame.copy(Bitmap.Config.ARGB_8888, false);
		select(R.id.wallpaper_image_type, 1);
		assertEquals(1, stored.getIntSetting("WALLPAPER_IMAGE"));
		assertFalse(battery.sameAs(frame));
		Bitmap counter = frame.copy(Bitmap.Config.ARGB_8888, false);
		select(R.id.wallpaper_counter_type, 1);
		assertEquals(1, stored.getIntSetting("WALLPAPER_COUNTER_TYPE"));
		assertFalse(counter.sameAs(frame));
	}

	@Test
	public void rowsFollowImageAndBackgroundType() throws Exception {
		activity = WallpaperHost.openConfig();
		for (int image : new int[] { 1, 2 }) {
			select(R.id.wallpaper_image_type, image);
			assertTrue(shown(R.id.layout_counter_type));
			for (int row : new int[] { R.id.layout_background_type, R.id.gradient_colors, R.id.background_color,
					R.id.battery_gradient_size, R.id.battery_gradient_orientation }) {
				assertFalse(shown(row));
			}
		}
		select(R.id.wallpaper_image_type, 0);
		assertTrue(shown(R.id.layout_background_type));
		assertFalse(shown(R.id.layout_counter_type));

		// Rows shown: gradient colours, solid colour, size, orientation.
		int[] rows = { R.id.gradient_colors, R.id.background_color, R.id.battery_gradient_size, R.id.battery_gradient_orientation };
		// One row per background type: type 1 shows gradient colours and orientation, type 3
		// gradient colours and size, type 5 only the solid colour.
		boolean[][] expected = { { true, false, false, true }, { true, false, true, false }, { false, true, false, false } };
		int[] types = { 1, 3, 5 };
		for (int t = 0; t < types.length; t++) {
			select(R.id.spnr_gradient, types[t]);
			for (int r = 0; r < rows.length; r++) {
				assertEquals("type " + types[t] + " row " + r, expected[t][r], shown(rows[r]));
			}
		}
	}

	@Test
	public void colourPickerOpensAtStoredColourAndStoresThePick() throws Exception {
		// Seeded before opening, so the first picker must show this stored value.
		stored.updateIntSetting("GRADIENT_START", 0xFF123456);
		openWithEngine();
		int[][] controls = { { R.id.start_color, R.id.start_color_viewer }, { R.id.end_color, R.id.end_color_viewer },
				{ R.id.solid_color, R.id.solid_color_viewer } };
		String[] names = { "GRADIENT_START", "GRADIENT_END", "BACKGROUND_COLOR" };
		// Getters on the engine's background settings, in the same order as controls and names.
		List<ToIntFunction<BackgroundSettings>> sent = List.of(BackgroundSettings::getStartColor,
				BackgroundSettings::getEndColor, BackgroundSettings::getSolidColor);
		for (int i = 0; i < names.length; i++) {
			click(controls[i][0]);
			ColorPickerDialog dialog = (ColorPickerDialog) ShadowDialog.getLatestDialog();
			// Child 0 of the picker is the strip in the opening colour and children 1 to 3 are
			// swatch rows; swatch 2 of child 2 is entry 8 of its colours, 8 * 360 / 12 = 240
			// degrees at full saturation and value, which gives 0xFF0000FF.
			ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(stored.getIntSetting(names[i]), ((ColorDrawable) picker.getChildAt(0).getBackground()).getColor());

			// The third row of hues starts at 180 degrees, so its third swatch is blue.
			((ViewGroup) picker.getChildAt(2)).getChildAt(2).performClick();
			// The pick closes the dialog and lands in three places: the database, the engine's
			// settings and the viewer beside the button.
			WallpaperHost.idle();
			assertFalse(dialog.isShowing());
			assertEquals(0xFF0000FF, stored.getIntSetting(names[i]));
			assertEquals(0xFF0000FF, sent.get(i).applyAsInt(MyBatteryWallpaperService.background));
			assertEquals(0xFF0000FF, ((ColorDrawable) activity.findViewById(controls[i][1]).getBackground()).getColor());
		}
	}
}
