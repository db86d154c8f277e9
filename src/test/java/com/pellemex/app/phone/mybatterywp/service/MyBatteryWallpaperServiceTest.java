/*
 * Robolectric tests of the wallpaper engine. Each test sends a sticky battery broadcast, creates
 * the service and its engine, and reads pixels from the 480x800 bitmap that WallpaperHost hands to
 * the engine's surface. Settings reach the running engine as messages through WallpaperUtil. The
 * main looper is idled so the engine has redrawn before any pixel is read.
 */
package com.pellemex.app.phone.mybatterywp.service;

import static com.pellemex.app.phone.mybatterywp.service.MyBatteryWallpaperService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.pellemex.app.phone.mybatterywp.R;
import com.pellemex.app.phone.mybatterywp.WallpaperHost;
import com.pellemex.app.phone.mybatterywp.activity.MyBatteryWallpaperActivity;
import com.pellemex.app.phone.mybatterywp.database.MyBatteryWPDatabase;
import com.pellemex.app.phone.mybatterywp.setting.BackgroundSettings;
import com.pellemex.app.phone.mybatterywp.util.WallpaperUtil;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyBatteryWallpaperServiceTest {
	// The placeholder images' colours
	private static final int BODY = 0xFF404048, RED = 0xFFC00000, YELLOW = 0xFFA08000, GREEN = 0xFF008000, CHARGING = 0xFF1040A0;

	private MyBatteryWallpaperService service;
	private WallpaperService.Engine engine;
	private Bitmap frame;

	private void start(int level, int plugged) throws Exception {
		// Sticky and sent before the service exists, so the engine's first frame already shows
		// this level and charging state.
		WallpaperHost.battery(level, plugged);
		service = Robolectric.setupService(MyBatteryWallpaperService.class);
		engine = service.onCreateEngine();
		frame = WallpaperHost.show(engine);
	}

	private void send(int what, int value) {
		// Sends nothing unless an engine is running, so start must come first.
		WallpaperUtil.sendMessageToService(what, value);
		WallpaperHost.idle();
	}

	// The big battery stands at x 40 to 440 on the 480x800 surface, its fuel from y 76 to 720.
	private int fuel() {
		// Near the bottom of the fuel, so it is filled at every level these tests use.
		return frame.getPixel(60, 700);
	}

	private int chargingIcon() {
		// Shows the charging colour when plugged; otherwise it shows the fuel colour at this spot.
		return frame.getPixel(240, 455);
	}

	@Test
	public void visibleEngineDrawsBatteryInLevelColourWithChargingIcon() throws Exception {
		start(10, 1);
		// Level 10 colours the fuel red, and y 20 lies above the fuel's top at y 76, so it shows
		// the body.
		assertEquals(RED, fuel());
		assertEquals(CHARGING, chargingIcon());
		assertEquals(BODY, frame.getPixel(60, 20));
	}

	@Test
	public void batteryBroadcastRedrawsWithNewLevel() throws Exception {
		start(75, 0);
		assertEquals(GREEN, fuel());
		assertEquals(GREEN, chargingIcon());
		assertEquals(GREEN, frame.getPixel(60, 300));

		WallpaperHost.battery(30, 2);
		assertEquals(YELLOW, fuel());
		assertEquals(CHARGING, chargingIcon());
		// At 30 percent the fuel no longer reaches y 300, which now shows the body; plugged value
		// 2 counts as charging too.
		assertEquals(BODY, frame.getPixel(60, 300));
	}

	@Test
	public void chargingAnimationRaisesFuelUntilUnplugged() throws Exception {
		new MyBatteryWPDatabase(RuntimeEnvironment.getApplication()).updateBooleanSetting("ANIMATION", true);
		// Level 90 fills from y 141, 91 from 134, 92 from 128.
		start(90, 1);
		// The first frame shows level 90, so y 138 is still body; idling runs the step already due
		// and fills to the level 91 line.
		assertEquals(BODY, frame.getPixel(60, 138));
		WallpaperHost.idle();
		assertEquals(GREEN, frame.getPixel(60, 138));
		assertEquals(BODY, frame.getPixel(60, 131));
		// Another 250 ms of looper time brings level 92.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(GREEN, frame.getPixel(60, 131));

		WallpaperHost.battery(90, 0);
		// After unplugging, 250 ms lets any pending step finish; a second later the frame is
		// unchanged, so the steps have stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		Bitmap stopped = frame.copy(Bitmap.Config.ARGB_8888, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(stopped.sameAs(frame));
	}

	@Test
	public void imageTypesDrawSpeedometerWithoutThenWithBattery() throws Exception {
		start(75, 0);
		send(MSG_WALLPAPER_IMAGE_SETTING_CHANGED, 1);
		// The ring's centre is black, and the battery inside keeps its 1:2 shape at x 183 to 297.
		assertEquals(0xFF000000, frame.getPixel(190, 480));
		// Counter types 0 and 1 are checked only by the frames differing.
		send(MSG_WALLPAPER_IMAGE_COUNTER_CHANGED, 0);
		Bitmap stepped = frame.copy(Bitmap.Config.ARGB_8888, false);
		send(MSG_WALLPAPER_IMAGE_COUNTER_CHANGED, 1);
		assertFalse(stepped.sameAs(frame));

		send(MSG_WALLPAPER_IMAGE_SETTING_CHANGED, 2);
		// Type 2 puts the battery inside the ring, green at this level, while x 178 stays the
		// ring's black centre.
		assertEquals(GREEN, frame.getPixel(190, 480));
		assertEquals(0xFF000000, frame.getPixel(178, 480));
	}

	@Test
	public void backgroundsFollowTypeColoursAndOrientation() throws Exception {
		start(75, 0);
		// Colours are sent before the type, so each switch of type draws with them at once.
		send(MSG_BACKGROUND_SOLID_COLOR_CHANGED, 0xFF0000FF);
		send(MSG_GRADIENT_TYPE_CHANGED, BackgroundSettings.BACKGROUND_SOLID_COLOR);
		assertEquals(0xFF0000FF, frame.getPixel(0, 0));

		send(MSG_GRADIENT_TYPE_CHANGED, BackgroundSettings.BACKGROUND_NONE);
		assertEquals(0xFF000000, frame.getPixel(0, 0));

		send(MSG_GRADIENT_START_COLOR_CHANGED, 0xFFFF0000);
		send(MSG_GRADIENT_END_COLOR_CHANGED, 0xFF00FF00);
		send(MSG_GRADIENT_TYPE_CHANGED, BackgroundSettings.BACKGROUND_LINEAR_GRADIENT);
		// The default orientation runs top to bottom: start colour on the top row, end colour on
		// the bottom.
		assertEquals(0xFFFF0000, frame.getPixel(0, 0));
		assertEquals(0xFF00FF00, frame.getPixel(0, 799));
		send(MSG_GRADIENT_ORIENTATION_CHANGED, BackgroundSettings.HORIZONTAL_GRADIENT);
		// Horizontal puts the start colour along the whole left column.
		assertEquals(0xFFFF0000, frame.getPixel(0, 799));
	}

	private void doubleTap() {
		// Two taps at the surface centre 200 ms apart, each lifted 50 ms after it went down.
		for (long down : new long[] { 1000, 1200 }) {
			engine.onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 240, 400, 0));
			engine.onTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 240, 400, 0));
		}
	}

	@Test
	public void doubleTapOpensConfigurationUnlessDisabled() throws Exception {
		start(75, 0);
		Field flags = WallpaperService.Engine.class.getDeclaredField("mWindowFlags");
		flags.setAccessible(true);
		// Read by reflection: the engine must not set FLAG_NOT_TOUCHABLE, or its window would not
		// receive the taps.
		assertEquals(0, flags.getInt(engine) & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

		doubleTap();
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(MyBatteryWallpaperActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// The configuration screen's checkbox turns it off.
		WallpaperHost.openConfig().findViewById(R.id.chb_disableTapToConfig).performClick();
		WallpaperHost.idle();
		assertTrue(new MyBatteryWPDatabase(RuntimeEnvironment.getApplication()).getBooleanSetting("DISABLE_TAP_TO_CONFIG"));
		// The same engine, not recreated, now starts nothing.
		doubleTap();
		assertNull(shadowOf(service).getNextStartedActivity());
	}

	@Test
	public void newEngineLoadsStoredSettings() throws Exception {
		MyBatteryWPDatabase database = new MyBatteryWPDatabase(RuntimeEnvironment.getApplication());
		// Stored before start with no messages sent, so only the engine's loading on creation can
		// bring these values into the frame and the static flag.
		database.updateIntSetting("BACKGROUND", BackgroundSettings.BACKGROUND_SOLID_COLOR);
		database.updateIntSetting("BACKGROUND_COLOR", 0xFF0000FF);
		database.updateBooleanSetting("ANIMATION", true);
		start(75, 0);
		assertEquals(0xFF0000FF, frame.getPixel(0, 0));
		assertTrue(MyBatteryWallpaperService.animation);
	}
}
