/*
 * Runs a live wallpaper that draws a battery gauge or a speedometer and redraws it on battery
 * broadcasts and on settings messages. onCreateEngine reads the stored settings into static fields
 * and publishes the new engine's handler through getSettingsHandler, so other code can post the
 * MSG_ codes with the new value in arg1. While visible, the engine listens for battery changes.
 * When charging with animation on, a runnable reposts itself every 250 ms to step a Frame level
 * upward, which produces a filling effect. A quick double tap opens the configuration activity.
 */
package com.pellemex.app.phone.mybatterywp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.pellemex.app.phone.mybatterywp.R;
import com.pellemex.app.phone.mybatterywp.activity.MyBatteryWallpaperActivity;
import com.pellemex.app.phone.mybatterywp.database.MyBatteryWPDatabase;
import com.pellemex.app.phone.mybatterywp.service.drawer.BatteryDrawer;
import com.pellemex.app.phone.mybatterywp.service.drawer.SpeedometerDrawer;
import com.pellemex.app.phone.mybatterywp.setting.BackgroundSettings;
import com.pellemex.app.phone.mybatterywp.util.WallpaperUtil;

public class MyBatteryWallpaperService extends WallpaperService {
	
	private static final int MSG_BASE										= 1000000000;
	
	/**
	 * Each code travels as Message.what, with the new value in arg1; boolean settings use 1 for
	 * true and anything else for false.
	 */
	public static final int MSG_ANIMATION_SETTING_CHANGED					= MSG_BASE + 0;
	public static final int MSG_GRADIENT_TYPE_CHANGED						= MSG_BASE + 1;
	public static final int MSG_GRADIENT_START_COLOR_CHANGED				= MSG_BASE + 2;
	public static final int MSG_GRADIENT_END_COLOR_CHANGED					= MSG_BASE + 3;
	public static final int MSG_BACKGROUND_SOLID_COLOR_CHANGED				= MSG_BASE + 4;
	public static final int MSG_GRADIENT_SIZE_CHANGED						= MSG_BASE + 5;
	public static final int MSG_GRADIENT_ORIENTATION_CHANGED				= MSG_BASE + 6;
	public static final int MSG_DISABLE_TAP_TO_CONFIG_CHANGED				= MSG_BASE + 7;
	public static final int MSG_WALLPAPER_IMAGE_SETTING_CHANGED				= MSG_BASE + 8;
	public static final int MSG_WALLPAPER_IMAGE_COUNTER_CHANGED				= MSG_BASE + 9;
	
	/**
	 * These statics are shared by the service and every engine it creates; onCreateEngine loads
	 * them and the settings handler overwrites them.
	 */
	public static boolean animation = false;
	public static BackgroundSettings background = new BackgroundSettings();
	/**
	 * Holds the handler of the most recently created engine, so posted settings reach only that
	 * engine; it is null until the first onCreateEngine.
	 */
	private static Handler mSettingsHandler = null;
	private static boolean disableTapToConfig = false;
	private static int wallpaperImage = 0;
	private static int wallpaperCounterType = 0;
	
    /**
     * A Handler built with no Looper binds to the thread that constructs the service; it schedules
     * the animation runnable.
     */
    private Handler mHandler = new Handler();
    
    private MyBatteryWPDatabase database = null;
	
	@Override
	public Engine onCreateEngine() {
		
		// The settings are reread for each new engine so that it starts from the stored values
		// rather than from values left by an earlier engine.
		database = new MyBatteryWPDatabase(this);
		animation	= database.getBooleanSetting("ANIMATION");
		database.fillBackgroundSettings(background);
		
		MyBatteryWallPaperEngine eng = new MyBatteryWallPaperEngine();
		// The handler is published before the remaining settings are read; a message arriving in
		// between would be overwritten by the stored values below.
		mSettingsHandler = eng.mSettingsHandler;
		
		disableTapToConfig = database.getBooleanSetting("DISABLE_TAP_TO_CONFIG");
		wallpaperImage = database.getIntSetting("WALLPAPER_IMAGE");
		wallpaperCounterType = database.getIntSetting("WALLPAPER_COUNTER_TYPE");
		
		return eng;
	}
	
	public static Handler getSettingsHandler() {
		return mSettingsHandler;
	}
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service Context; a failed
	 * launch is only logged so the wallpaper keeps running.
	 */
	public void startConfiguration()
	{
		try {
			
			Intent configIntent = new Intent(this, MyBatteryWallpaperActivity.class);
			configIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(configIntent);
			
		} catch (Exception e) {
			Log.e("startConfiguration", "Exception starting intent", e);
		}
	}
	
	public class MyBatteryWallPaperEngine extends Engine {
		
		private BatteryDrawer mBatteryDrawer = null;
		private SpeedometerDrawer mSpeedometerDrawer = null;
		private int mLevel = 0;
		private boolean mPowerConnected;
		private Paint mPaint = new Paint();
		private Paint mGradientPaint = new Paint();
		private Paint mSolidPaint = new Paint();
		
		/**
		 * Non-null only while the charging animation runs; it holds the animated level that draw
		 * shows in place of mLevel.
		 */
		private Frame frame = null;
		
		private long lastTapBegin = 0;
		private long lastTapEnd = 0;
		private long lastTap = 0;
		
		private boolean changed = true;
		
		public int getLevel() {
			return mLevel;
		}
		
		/**
		 * A press counts as a tap when up comes less than 100 ms after down, and two taps whose up
		 * times are under 500 ms apart open the settings. Example: down 1000, up 1060 is a tap
		 * (lastTap 1060); down 1300, up 1350 gives 1350 - 1060 = 290, so configuration starts.
		 */
		@Override
	    public void onTouchEvent(MotionEvent event) {
			
			if (disableTapToConfig)
				return;
			
			// We will check on double tap
			
			/* EVENTS:
			 * MotionEvent.ACTION_DOWN
			 * MotionEvent.ACTION_UP
			 */
			
			int action = event.getAction();
			switch (action)
			{
				case MotionEvent.ACTION_DOWN:
					{
						lastTapBegin = event.getEventTime();
					}
					break;
				case MotionEvent.ACTION_UP:
					{
						lastTapEnd = event.getEventTime();
					}
					break;
			}
			
			// Right after a DOWN, lastTapEnd still holds the previous up time, so the difference
			// is negative and the check waits for the matching UP.
			long difference = lastTapEnd - lastTapBegin;
			if (difference > 0 && difference < 100) {
				if ((lastTapEnd - lastTap) < 500)
					startConfiguration();
				
				// Each tap becomes the reference for the next one, so a third quick tap would open
				// the configuration again.
				lastTap = lastTapEnd;
			}
	        super.onTouchEvent(event);
	    }

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// The engine gets no touch events, so no double tap, until they are turned on.
			setTouchEventsEnabled(true);
			
			// Center alignment makes the x given to drawText the middle of the percentage text.
			mPaint.setTextAlign(Paint.Align.CENTER);
			mPaint.setTextSize(50);
			
			// The drawers are created here because draw uses them and the engine lifecycle calls
			// onCreate before any visibility change.
			mBatteryDrawer = new BatteryDrawer(MyBatteryWallpaperService.this);
			mSpeedometerDrawer = new SpeedometerDrawer();
		}
		
		/**
		 * Each case stores the new value and redraws only when the value differs and the wallpaper
		 * is visible. Animation restarts only on a false-to-true change while visible and
		 * charging and its updater loop is not already scheduled.
		 */
		protected Handler mSettingsHandler = new Handler() {
			// The handler was created without a Looper, so it runs on the thread that constructed
			// the engine, the same thread that calls draw.
			public void handleMessage(Message msg) {
				// Message what is the type of the message
				// Message arg1 is the integer value of the setting
				
				changed	= true;
				
				switch (msg.what) {
					case MSG_ANIMATION_SETTING_CHANGED:
        				boolean oldAnimValue = animation;
        				animation = (msg.arg1 == 1);
        				
        				// The frame == null test stops a second updater loop from starting when
        				// one is already scheduled.
        				if (animation && !oldAnimValue && mVisible && mPowerConnected && frame == null)
            				mHandler.post(mBackgroundUpdater);

        				break;
					case MSG_GRADIENT_TYPE_CHANGED:
						int oldType = background.getType();
						background.setType(msg.arg1);
						
						if (oldType != msg.arg1)
							if (mVisible) draw();

					    break;
					case MSG_GRADIENT_START_COLOR_CHANGED:
						int oldStartColor = background.getStartColor();
						background.setStartColor(msg.arg1);
						if (oldStartColor != msg.arg1)
							if (mVisible) draw();

        				break;
					case MSG_GRADIENT_END_COLOR_CHANGED:
        				int oldEndColor = background.getEndColor();
        				background.setEndColor(msg.arg1);
        				if (oldEndColor != msg.arg1)
        					if (mVisible) draw();
        				break;
					case MSG_BACKGROUND_SOLID_COLOR_CHANGED:
						int oldSolidColor = background.getSolidColor();
						background.setSolidColor(msg.arg1);
						if (oldSolidColor != msg.arg1)
							if (mVisible) draw();
						break;
					case MSG_GRADIENT_SIZE_CHANGED:
						int oldGradientSize = background.getGradientSize();
						background.setGradientSize(msg.arg1);
						if (oldGradientSize != msg.arg1)
							if (mVisible) draw();
						break;
					case MSG_GRADIENT_ORIENTATION_CHANGED:
						int oldGradientOrientation = background.getGradientOrientation();
						background.setGradientOrientation(msg.arg1);
						if (oldGradientOrientation != msg.arg1)
							if (mVisible) draw();
						break;
					case MSG_DISABLE_TAP_TO_CONFIG_CHANGED:
						// No redraw is needed; this value is read only by onTouchEvent.
						disableTapToConfig = (msg.arg1 == 1);
						break;
					case MSG_WALLPAPER_IMAGE_SETTING_CHANGED:
						int oldWallpaperImage = wallpaperImage;
        				wallpaperImage = msg.arg1;
						
						if (oldWallpaperImage != msg.arg1)
							if (mVisible) draw();
						break;
					case MSG_WALLPAPER_IMAGE_COUNTER_CHANGED:
				int oldCounterType = wallpaperCounterType;
						wallpaperCounterType = msg.arg1;
						
						if (oldCounterType != msg.arg1)
							if (mVisible) draw();
						break;
				}
			}
		};
		
		/**
		 * The first run creates a Frame at the current level. Each run advances it, draws, and
		 * reposts after 250 ms while visible, charging, animating and below 100. Otherwise the
		 * frame is cleared so later draws show the real level. Example at level 97: the frame
		 * shows 98, 99, 100, then goes past 100 and wraps back to 97.
		 */
		private Runnable mBackgroundUpdater = new Runnable() {
			public void run() {
				if (frame == null) {
					frame = new Frame();
				}
				
				frame.inc();
				draw();
				
				if (mVisible && mPowerConnected && animation && mLevel < 100) {
					mHandler.postDelayed(mBackgroundUpdater, 250);
				} else {
					frame = null;
				}
			}
		};

		/**
		 * Handles ACTION_BATTERY_CHANGED. A nonzero "plugged" extra means external power, which
		 * starts the updater when animation is on. Otherwise it stops the updater and drops any
		 * pending post.
		 */
		private BroadcastReceiver mBatteryInfoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				changed	= true;
				mLevel = WallpaperUtil.getBatteryLevel(intent);
				
				mPowerConnected	= (intent.getExtras().getInt("plugged") != 0);
				
				if (animation && mPowerConnected) {
	        		if (frame == null)
						mHandler.post(mBackgroundUpdater);
        		} else {
        			frame = null;
        			mHandler.removeCallbacks(mBackgroundUpdater);
        		}
        		
        		draw();
			}
		};

		private boolean mVisible = false;

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				// For this sticky broadcast, registerReceiver returns the last intent at once, so
				// the level is known before the first draw. The receiver also gets that intent,
				// and onReceive is where the animation can start. A null return leaves the old
				// values.
				Intent intent = registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				if (intent != null) {
					mLevel = WallpaperUtil.getBatteryLevel(intent);
					mPowerConnected	= (intent.getExtras().getInt("plugged") != 0);
				}
				
				draw();
			} else {
				// Unregistering here pairs with the registration on each show; clearing the frame
				// and pending posts stops drawing while hidden.
				unregisterReceiver(mBatteryInfoReceiver);
				frame = null;
				mHandler.removeCallbacks(mBackgroundUpdater);
			}

		}
		
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
		}
		
		/**
		 * With inScaled false, the drawable is decoded at its own pixel size, so the fixed pixel
		 * offsets in getCurrentBatteryBitmap line up with the image.
		 */
		protected Bitmap loadNonscaledBitmap(int resource) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inScaled = false;
			
			return BitmapFactory.decodeResource(MyBatteryWallpaperService.this.getResources(), resource, options);
		}
		
		/**
		 * An animated level counter that starts at the engine's level and wraps back to the
		 * engine's current level once it passes 100. Its own mLevel shadows the engine's, hence
		 * the qualified this.
		 */
		private class Frame {
			private int mLevel = 0;
			
			public Frame() {
				mLevel	= MyBatteryWallpaperService.MyBatteryWallPaperEngine.this.mLevel;
			}
			
			public void inc() {
				mLevel++;
				
				if (mLevel > 100) {
					mLevel	= MyBatteryWallpaperService.MyBatteryWallPaperEngine.this.mLevel;
				}
			}
			
			public int getLevel() {
				return mLevel;
			}
		};
		
		/**
		 * Composes the empty battery shell, a fuel bitmap stretched upward from the bottom of the
		 * fuel area, an optional charging icon and the percentage text. startY and deltaYMax are
		 * the fuel area's offsets in the shell, doubled for the big images. Example, small image
		 * at level 30 with fuel height H: h = 0.6H, padding = 10 * 20/50 = 4, and the fuel rect
		 * runs from 38 + 322 - 0.6H - 4 down to 360.
		 */
		private Bitmap getCurrentBatteryBitmap(Canvas c, boolean big) {
			Bitmap bmpEmptyBattery = loadNonscaledBitmap((big ? R.drawable.battery_empty_big : R.drawable.battery_empty));
			
			Bitmap bmpCurrentBattery = Bitmap.createBitmap(bmpEmptyBattery.getWidth(), bmpEmptyBattery.getHeight(), Bitmap.Config.ARGB_8888);
			bmpCurrentBattery.setDensity(c.getDensity());
			Canvas c2 = new Canvas(bmpCurrentBattery);
			c2.drawBitmap(bmpEmptyBattery, 0, 0, mPaint);
			
			int startY = (big ? 76 : 38);
			int deltaYMax = (big ? 644 : 322);
			
	        int h 		= 0;
	        int deltaY 	= 0;
	        int padding = 0;
	        
	        int level;
	        // While animating, the fill follows the frame level, but the charging icon and text
	        // below still use mLevel.
	        if (frame != null) {
	        	level	= frame.getLevel();
	        } else {
	        	level	= mLevel;
	        }

			Bitmap bmpFuel;
			// Below 20 the fill is red, below 50 yellow, otherwise green. Height scales against
			// the band's upper bound, and padding lowers the top further, most at the band's low
			// end. Example at level 10, small: padding = 8 * 0.5 = 4.
			if (level < 20) {
				bmpFuel = loadNonscaledBitmap(big ? R.drawable.battery_fuel_red_big : R.drawable.battery_fuel_red);
				h = (int) (bmpFuel.getHeight() / 20.0f * level);
				padding = (int) ((big ? 16 : 8) * ((20.0f - level) / 20.0f));
			}
			else if (level < 50) {
				bmpFuel = loadNonscaledBitmap(big ? R.drawable.battery_fuel_yellow_big : R.drawable.battery_fuel_yellow);
				h = (int) (bmpFuel.getHeight() / 50.0f * level);
				padding = (int) ((big ? 20 : 10) * ((50.0f - level) / 50.0f));
			}
			else {
				bmpFuel = loadNonscaledBitmap(big ? R.drawable.battery_fuel_green_big : R.drawable.battery_fuel_green);
				h = (int) (bmpFuel.getHeight() / 100.0f * level);
			}
			
			mPaint.setTypeface(Typeface.DEFAULT);
			if (big)
				mPaint.setTextSize(100);
			else
				mPaint.setTextSize(50);
			mPaint.setColor(Color.WHITE);
			deltaY = deltaYMax - h - padding;
			
			Rect r = new Rect(0, deltaY + startY, bmpFuel.getWidth(), startY + deltaYMax);
			
			c2.drawBitmap(bmpFuel, null, r, mPaint);

			if (mPowerConnected) {
				Bitmap bmpCharging = loadNonscaledBitmap((big ? R.drawable.charging_big : R.drawable.charging));
				
				c2.drawBitmap(bmpCharging, (c2.getWidth() - bmpCharging.getWidth()) / 2, (c2.getHeight() - bmpCharging.getHeight()) / 2, mPaint);
			}
			
			// Draw text in the center
			String perc = String.valueOf(mLevel) + "%";
			Rect r2 = new Rect();
			mPaint.getTextBounds(perc, 0, perc.length(), r2);

			// x is the text center because of Align.CENTER; y centers the baseline, corrected by
			// the text's descent in r2.bottom.
			c2.drawText(String.valueOf(mLevel) + "%", bmpEmptyBattery.getWidth() / 2, (bmpEmptyBattery.getHeight() - r2.bottom) / 2, mPaint);
			
			return bmpCurrentBattery;
		}
		
		/**
		 * Locks the surface canvas and picks a layout by wallpaperImage: 1 is the speedometer
		 * alone, 2 the speedometer with the battery drawer, anything else the battery background
		 * and gauge. The animated level is passed boxed, or as null when no frame exists. The
		 * finally block posts the canvas even if drawing throws.
		 */
		private void draw() {
			SurfaceHolder sh = getSurfaceHolder();
			if (sh != null) {
				Canvas c = sh.lockCanvas();
				if (c != null) {
					try {
						changed = false;
						// An out-of-range value is reset to 0 in the static field, so it stays 0
						// until a new setting arrives.
						if (wallpaperImage < 0 || wallpaperImage > 2)
							wallpaperImage = 0;
						
						switch(wallpaperImage) {
						case 1:
							{
								c.drawARGB(0xff, 0, 0, 0);
								mSpeedometerDrawer.drawSpeedometer(c, mLevel, mPowerConnected, null, wallpaperCounterType, frame != null ? frame.getLevel() : null);
							}
							break;
						case 2:
							{
								c.drawARGB(0xff, 0, 0, 0);
								mSpeedometerDrawer.drawSpeedometer(c, mLevel, mPowerConnected, mBatteryDrawer, wallpaperCounterType, frame != null ? frame.getLevel() : null);
							}
							break;
						default:
							mBatteryDrawer.drawBackground(c, MyBatteryWallpaperService.background, mLevel);
							mBatteryDrawer.drawBattery(c, mLevel, mPowerConnected, (frame != null ? frame.getLevel() : null), null, true);
							break;
						}
					} finally {
						if (c != null)
							sh.unlockCanvasAndPost(c);
					}
				}
			}
		}
		
		/**
		 * Uses the big images when the canvas's longer side exceeds 480. It clears to black,
		 * paints the background for the configured type, then draws the battery centered, or
		 * scaled when it does not fit.
		 */
		protected void drawBattery(Canvas c) {
			// Detect if tablet or smartphone
			int c_maxDimension = c.getWidth();
			if (c_maxDimension < c.getHeight())
				c_maxDimension = c.getHeight();
			
			Bitmap bmpBattery = getCurrentBatteryBitmap(c, (c_maxDimension > 480));
			Point p = getBatteryPosition(c, bmpBattery);
			
			c.drawColor(Color.BLACK);
			switch (background.getType()) {
				case BackgroundSettings.BACKGROUND_LINEAR_GRADIENT: {
						// Linear Gradient
						int h = c.getHeight();
						int w = c.getWidth();
						LinearGradient lg;
						
						if (background.getGradientOrientation() == BackgroundSettings.VERTICAL_GRADIENT)
							lg = new LinearGradient(0, 0, 0, h, background.getStartColor(), background.getEndColor(), Shader.TileMode.MIRROR);
						else
							lg = new LinearGradient(0, 0, w, 0, background.getStartColor(), background.getEndColor(), Shader.TileMode.MIRROR);
						
						mGradientPaint.setShader(lg);
						c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
					}
					break;
				case BackgroundSettings.BACKGROUND_LINEAR_GRADIENT_BATTERY: {
						// Linear Gradient with battery color
						int h = c.getHeight();
						int w = c.getWidth();
						LinearGradient lg;
						
						// In the battery-colour variant, a vertical gradient fades from
						// transparent at the top to the battery colour, while a horizontal one
						// runs from the battery colour on the left to transparent.
						if (background.getGradientOrientation() == BackgroundSettings.VERTICAL_GRADIENT)
							lg = new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, getBatteryColor(), Shader.TileMode.CLAMP);
						else
							lg = new LinearGradient(0, 0, w, 0, getBatteryColor(), Color.TRANSPARENT, Shader.TileMode.CLAMP);
						
						mGradientPaint.setShader(lg);
						c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
					}
					break;
				case BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT: {
						int h = c.getHeight();
						int w = c.getWidth();
						
						int r = getGradientSize(w, h);
						
						RadialGradient rg = new RadialGradient(w / 2, h / 2, r, background.getStartColor(), background.getEndColor(), Shader.TileMode.CLAMP);
						mGradientPaint.setShader(rg);
						c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
					}
					break;
				case BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT_BATTERY: {
					int h = c.getHeight();
					int w = c.getWidth();
					
					int r = getGradientSize(w, h);
					
					RadialGradient rg = new RadialGradient(w / 2, h / 2, r, getBatteryColor(), Color.TRANSPARENT, Shader.TileMode.CLAMP);
					mGradientPaint.setShader(rg);
					c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
				}
				break;
				case BackgroundSettings.BACKGROUND_SOLID_COLOR: {
						int h = c.getHeight();
						int w = c.getWidth();
						
						mSolidPaint.setColor(background.getSolidColor());
						c.drawRect(new Rect(0, 0, w, h), mSolidPaint);
					}
					break;
				default:
				break;
			}

			// Non-negative coordinates from getBatteryPosition mean the bitmap fits inside the
			// canvas on both axes.
			if (p.x >= 0 && p.y >= 0) {
				// Bitmap is smaller than screen
				c.drawBitmap(bmpBattery, p.x, p.y, mPaint);
			}
			else {
				// Bitmap is bigger than screen, scale it.
				drawScaledBattery(c, bmpBattery, p);
			}
		}
		
		/**
		 * Small is three fifths of the shorter side, with the division first (719 gives 143 * 3 =
		 * 429). Large is the longer side, and any other size is the shorter side.
		 */
		private int getGradientSize(int w, int h) {
			int r = 0;
			
			switch (background.getGradientSize()) {
				case BackgroundSettings.GRADIENT_SIZE_SMALL:
					if (w <= h)
						r = w;
					else
						r = h;
					
					r = (r / 5) * 3;
					break;
				case BackgroundSettings.GRADIENT_SIZE_LARGE:
					if (w > h)
						r = w;
					else
						r = h;
					break;
				default:
					if (w <= h)
						r = w;
					else
						r = h;
					break;
			}
			
			return r;
		}
		
		/**
		 * The thresholds match the fuel colour bands in getCurrentBatteryBitmap.
		 */
		private int getBatteryColor() {
			return mLevel < 20 ? Color.RED : (mLevel < 50 ? Color.YELLOW : Color.GREEN);
		}
		
		/**
		 * Uses one scale, the smaller of the width ratio and (height - 52) / bitmap height, so the
		 * aspect ratio is kept. The result is centered and shifted down 10 px. Example: a 480x800
		 * canvas and a 600x1000 bitmap give sx 0.8 and sy 0.748, so the bitmap is drawn at 448x748
		 * from (16, 36).
		 */
		private void drawScaledBattery(Canvas c, Bitmap bmpBattery, Point p) {
			int minHeightSpare = 52;
			
			double sx = c.getWidth() / (double) bmpBattery.getWidth();
			double sy = (c.getHeight() - (double) minHeightSpare) / bmpBattery.getHeight();
			
			double ssx = (sx < sy) ? sx : sy;
			
			int w = (int) (bmpBattery.getWidth() * ssx);
			int h = (int) (bmpBattery.getHeight() * ssx);
			
			int px = (c.getWidth() - w) / 2;
			int py = ((c.getHeight() - h) / 2) + 10; 					// 10px for better centering
			
			c.drawBitmap(bmpBattery, null, new Rect(px, py, px+w, py+h), mPaint);
		}
		
		/**
		 * Returns the top-left corner that centers the bitmap; a negative coordinate means the
		 * bitmap is larger than the canvas on that axis.
		 */
		private Point getBatteryPosition(Canvas c, Bitmap bmpBattery) {
			int w = c.getWidth();
			int h = c.getHeight();
			
			int sx = bmpBattery.getWidth();
			int sy = bmpBattery.getHeight();
			
			Point p = new Point((w - sx) / 2, (h - sy) / 2);
			
			return(p);
		}
		
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
		}
		
		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

	}

}
