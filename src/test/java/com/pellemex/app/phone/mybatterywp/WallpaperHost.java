package com.pellemex.app.phone.mybatterywp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.View;

import com.android.internal.view.BaseSurfaceHolder;
import com.pellemex.app.phone.mybatterywp.activity.MyBatteryWallpaperActivity;
import com.pellemex.app.phone.mybatterywp.service.MyBatteryWallpaperService;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Stands in for Android's wallpaper host: the settings button opens the configuration screen, the
 * live-wallpaper picker creates the service and its engine, gives the engine a surface, makes it
 * visible and sends it the battery broadcast. Run alone with `mvn -B test -Dtest=WallpaperHost`
 * (-Dlevel=, -Dplugged=); it writes target/config.png and target/wallpaper.png. The tests join the
 * classes through its static methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperHost {

	@Test
	public void run() throws Exception {
		View screen = openConfig().getWindow().getDecorView();
		Bitmap config = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(config));
		save(config, "target/config.png");

		battery(Integer.getInteger("level", 75), Integer.getInteger("plugged", 0));
		MyBatteryWallpaperService service = Robolectric.setupService(MyBatteryWallpaperService.class);
		save(show(service.onCreateEngine()), "target/wallpaper.png");
	}

	private static void save(Bitmap bitmap, String file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Opens the configuration screen as the settings button does, its database task run to its end. */
	public static MyBatteryWallpaperActivity openConfig() throws Exception {
		forgetDatabase();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		MyBatteryWallpaperActivity activity = Robolectric.buildActivity(MyBatteryWallpaperActivity.class).setup().get();
		idle();
		return activity;
	}

	/**
	 * The screen keeps its open database in a static field; each test has a new application whose
	 * database it must open anew.
	 */
	public static void forgetDatabase() throws Exception {
		Field database = MyBatteryWallpaperActivity.class.getDeclaredField("database");
		database.setAccessible(true);
		database.set(null, null);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends the sticky ACTION_BATTERY_CHANGED broadcast, as the system does on each change. */
	public static void battery(int level, int plugged) {
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra("level", level).putExtra("scale", 100).putExtra("plugged", plugged));
		idle();
	}

	/**
	 * Creates the engine on a 480x800 surface, makes it visible and returns the bitmap that the
	 * surface's canvas draws on.
	 */
	public static Bitmap show(WallpaperService.Engine engine) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		engine.onCreate(engine.getSurfaceHolder());
		// Robolectric's holder refuses lockCanvas until drawing is allowed, and its own Surface
		// has no native object.
		Field allowed = WallpaperService.Engine.class.getDeclaredField("mDrawingAllowed");
		allowed.setAccessible(true);
		allowed.setBoolean(engine, true);
		((BaseSurfaceHolder) engine.getSurfaceHolder()).mSurface = new Surface() {
			@Override
			public Canvas lockCanvas(Rect dirty) {
				return new Canvas(bitmap);
			}

			@Override
			public void unlockCanvasAndPost(Canvas canvas) {
			}

			@Override
			public boolean isValid() {
				return true;
			}
		};
		engine.onVisibilityChanged(true);
		return bitmap;
	}
}
