/*
 * Builds a battery picture from bitmap resources and draws it on a canvas. Each drawBattery call
 * composes a new bitmap in getCurrentBatteryBitmap from the empty battery frame, a fuel strip
 * whose color and height follow the level, an optional charging icon and optional percentage text.
 * It then scales that bitmap into a given rectangle, centers it at natural size, or scales it down
 * when it is larger than the canvas. Resources are decoded at their own pixel size, so the fixed
 * pixel offsets used while composing match the images. Text size and color set on the shared
 * mPaint during composing remain after each call.
 */
package com.pellemex.app.phone.mybatterywp.service.drawer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.pellemex.app.phone.mybatterywp.R;

public class BatteryDrawer extends BackgroundDrawer {
	private Context context;
	protected Paint mPaint = null;
	
	public BatteryDrawer(Context context) {
		this.context = context;
		mPaint = new Paint();
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(50);
	}
	
	public void drawBattery(Canvas c, int mLevel, boolean mPowerConnected,
			Integer frameLevel, Rect deviceBounds, boolean drawCurrent) {
		int w = c.getWidth();
		int h = c.getHeight();
	
		// Using the longer side makes the big-image choice independent of orientation, so 480x800
		// becomes 800 and selects the big images.
		if (w<h) {
			w = h;
		}
		
		boolean isHDPI = w > 480;
		
		Bitmap bmpBattery = getCurrentBatteryBitmap(c.getDensity(), 
				isHDPI, mLevel, mPowerConnected, frameLevel, drawCurrent);
		
		// A non-null deviceBounds is the target rectangle, and drawScaledBattery narrows it in
		// place.
		if (deviceBounds != null) {
			drawScaledBattery(c, bmpBattery, deviceBounds);
		} else {
			
			Point p = getBatteryPosition(c, bmpBattery);
			
			// A negative offset means the bitmap is larger than the canvas in that direction, so
			// it is scaled to fit instead.
			if (p.x >= 0 && p.y >= 0) {
				c.drawBitmap(bmpBattery, p.x, p.y, mPaint);
			} else {
				drawScaledBattery(c, bmpBattery, p);
			}
		}
	}

	/**
	 * Keeps the bitmap's aspect ratio by shrinking the caller's rectangle equally on both sides of
	 * the looser axis. Bounds 200x100 and bitmap 100x200 give rw=2 and rh=0.5, so newh=100 and
	 * neww=50. Then dx=75 moves left and right inward, leaving a width of 50.
	 */
	private void drawScaledBattery(Canvas c, Bitmap bmpBattery, Rect deviceBounds) {
		int cw = deviceBounds.right - deviceBounds.left;
		int ch = deviceBounds.bottom - deviceBounds.top;
		
		// Scale the device bounds down to fit aspect ratio of battery image.
		float rw = (float)cw / bmpBattery.getWidth();
		float rh = (float)ch / bmpBattery.getHeight();
		
		int newh, neww;
		if (rw > rh) {
			newh = ch;
			neww = (int)(bmpBattery.getWidth() * rh);
		} else {
			neww = cw;
			newh = (int)(bmpBattery.getHeight() * rw);
		}
		
		int dx = (cw - neww) / 2;
		if (dx > 0) {
			deviceBounds.left += dx;
			deviceBounds.right -= dx;
		}
		
		int dy = (ch - newh) / 2;
		if (dy > 0) {
			deviceBounds.top += dy;
			deviceBounds.bottom -= dy;
		}
		c.drawBitmap(bmpBattery, null, deviceBounds, mPaint);
	}
	
	/**
	 * With inScaled false, the resource is decoded at its stored pixel size regardless of screen
	 * density.
	 */
	protected Bitmap loadNonscaledBitmap(int resource) {
		// load the drawable without density scaling
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		
		return BitmapFactory.decodeResource(context.getResources(), resource, options);
	}
	
	/**
	 * Composes on a new ARGB bitmap the size of the empty battery. It is tagged with the target
	 * canvas density so that drawing it at plain coordinates does not rescale it.
	 */
	private Bitmap getCurrentBatteryBitmap(int density, boolean isHDPI, 
			int mLevel, boolean mPowerConnected, Integer frameLevel,
			boolean drawCurrent) {
		Bitmap bmpEmptyBattery = loadNonscaledBitmap(isHDPI ? R.drawable.battery_empty_big : R.drawable.battery_empty);
		Bitmap bmpCurrentBattery = Bitmap.createBitmap(bmpEmptyBattery.getWidth(),
                bmpEmptyBattery.getHeight(), Bitmap.Config.ARGB_8888);
        bmpCurrentBattery.setDensity(density);
        
        // copy battery with empty bottle
        Canvas c = new Canvas(bmpCurrentBattery);
        c.drawBitmap(bmpEmptyBattery, 0, 0, mPaint);
        
        // calculate battery content cutting
        int startY = isHDPI ? 76 : 38;
        int deltaYMax = isHDPI ? 644 : 322;
        Bitmap bmpFuel;
        int h;
        
        // A non-null frameLevel overrides mLevel for the fuel color and height, while the
        // percentage text still shows mLevel.
        int level = frameLevel != null ? frameLevel : mLevel;
        
        if (level < 20) {
        	bmpFuel = loadNonscaledBitmap(isHDPI ? R.drawable.battery_fuel_red_big : R.drawable.battery_fuel_red);
        	// Each color band reaches the strip's full height at its own upper limit. With a
        	// 300-pixel strip, level 10 gives 150 and level 19 gives 285, but level 20 switches to
        	// yellow at 300/50*20=120.
        	h = (int) (bmpFuel.getHeight() / 20f * level);
        } else if (level < 50) {
        	bmpFuel = loadNonscaledBitmap(isHDPI ? R.drawable.battery_fuel_yellow_big : R.drawable.battery_fuel_yellow);
        	h = (int) (bmpFuel.getHeight() / 50f * level);
        } else {
        	bmpFuel = loadNonscaledBitmap(isHDPI ? R.drawable.battery_fuel_green_big : R.drawable.battery_fuel_green);
        	h = (int) (bmpFuel.getHeight() / 100f * level);
        }
        // correction of shading
        int correction = 0;

        // Adds a few pixels at low levels, shrinking linearly to zero at the band's top. For a
        // small image at level 10 this is 8*(10/20)=4.
        if (level < 20) {
        	correction = (int) ((isHDPI ? 16 : 8) * ((20f-level) / 20f));
        } else if (level < 50) {
        	correction = (int) ((isHDPI ? 20 : 10) * ((50f-level) / 50f));
        } 
        
        mPaint.setTypeface(Typeface.DEFAULT);
		if (isHDPI) {
			mPaint.setTextSize(100);
		} else {
			mPaint.setTextSize(50);
		}
		mPaint.setColor(Color.WHITE);
		
		// The fuel strip is stretched into the rows from startY+deltaY to startY+deltaYMax,
		// keeping its width. With a small image, h=150 and correction 4, deltaY is 168, so the
		// strip covers rows 206 to 360.
		int deltaY = deltaYMax - h - correction;
        // draw loaded fuel
        c.drawBitmap(bmpFuel, null, new Rect(0, deltaY + startY, bmpFuel.getWidth(), startY + deltaYMax), mPaint);

        // draw charging icon
        if (mPowerConnected){
        	// The charging icon is centered on the composed bitmap.
        	Bitmap bmpCharging = loadNonscaledBitmap(isHDPI ? R.drawable.charging_big : R.drawable.charging);
        	c.drawBitmap(bmpCharging, (c.getWidth()-bmpCharging.getWidth())/2, (c.getHeight()-bmpCharging.getHeight())/2, mPaint);
        }

        // draw percentage on empty battery (center with actual width.)
        if (drawCurrent) {
	        // The text is horizontally centered through the constructor's CENTER alignment. Its
	        // baseline sits at half of the image height minus the bottom of the text bounds.
	        String perc = mLevel+"%";
	        Rect r = new Rect();
	        mPaint.getTextBounds(perc, 0, perc.length(), r);
	        
	        c.drawText(mLevel+"%", bmpEmptyBattery.getWidth()/2, (bmpEmptyBattery.getHeight() - r.bottom)/2, mPaint);
        }
        
        return bmpCurrentBattery;
	}
	
	/**
	 * Scales uniformly by the smaller of the width ratio and the height ratio with 52 pixels
	 * reserved, then centers the result 10 pixels lower. A 480x800 canvas and a 600x1000 bitmap
	 * give 0.8 and 0.748, so the drawn size is 448x748 at (16, 36).
	 */
	private void drawScaledBattery(Canvas c, Bitmap bmpBattery, Point p) {
		double sx = c.getWidth() / (double) bmpBattery.getWidth();
		double sy = (c.getHeight() - 52) / (double) bmpBattery.getHeight();

		if (sx<sy) sy=sx;
		sx = sy;
		
		int w = (int)(bmpBattery.getWidth() * sx);
		int h = (int)(bmpBattery.getHeight() * sx);
		
		int px = (c.getWidth() - w)/2;
		int py = (c.getHeight() - h)/2 + 10; // shift slightly below center
		
		Rect rect = new Rect(px, py, px+w, py+h);
		
		c.drawBitmap(bmpBattery, null, rect, mPaint);
	}

	/**
	 * Top-left corner for centering at natural size. It goes negative when the bitmap exceeds the
	 * canvas.
	 */
	private Point getBatteryPosition(Canvas c, Bitmap bmpBattery) {
		int w = c.getWidth();
		int h = c.getHeight();
		int sx = bmpBattery.getWidth();
		int sy = bmpBattery.getHeight();
		
		Point p = new Point((w - sx)/2, (h - sy)/2);
		return p;
	}
}
