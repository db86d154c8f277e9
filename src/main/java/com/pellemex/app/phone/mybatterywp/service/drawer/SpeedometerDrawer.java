/*
 * Draws a circular battery gauge on a canvas: a ring of colored sectors, a black central disc, the
 * percent text, and optionally the BatteryDrawer picture fitted inside the disc. drawSpeedometer
 * chooses between twenty stepped segments for types 0 and 1 and a continuous arc for all other
 * types, passing true for isClockwise with types 0 and 2. The continuous style reuses the
 * mCirclePaint field, while the stepped style works with its own local Paint.
 */
package com.pellemex.app.phone.mybatterywp.service.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class SpeedometerDrawer {

	private Paint mCirclePaint;

	public SpeedometerDrawer() {
		mCirclePaint = new Paint();
		mCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mCirclePaint.setAntiAlias(true);
	}

	public void drawSpeedometer(Canvas c, int mLevel, boolean mPowerConnected, 
			BatteryDrawer batteryDrawer, int type, Integer frameLevel) {
		
		switch (type) {
			case 0:
			case 1:
				drawSteppedSpeedometer(c, mLevel, mPowerConnected, batteryDrawer, frameLevel,
						type == 0);
				break;
			default:
				drawContinousSpeedometer(c, mLevel, mPowerConnected, batteryDrawer, frameLevel,
						type == 2);
		}
	}
	
	public void drawContinousSpeedometer(Canvas canvas, int mLevel, boolean mPowerConnected, 
			BatteryDrawer batteryDrawer, Integer frameLevel, boolean isClockwise) {
		
		int w = canvas.getWidth();
		int h = canvas.getHeight();
		
		int min = (w > h ? h : w);
		// The outer radius is 90% of half the shorter side. A shorter side of 1080 gives
		// 108*9=972, halved to 486.
		int size = (min / 10) * 9;
		size /= 2;
		
		RectF rect = new RectF(w / 2 - size, h / 2 - size, w / 2 + size, h / 2
				+ size);

		// Percent becomes degrees, so 50 gives 180. The green sector and the remainder share start
		// angle 0 or meet at level, so together they cover the full circle.
		int level = (int)(mLevel * 3.6f);
		
		mCirclePaint.setColor(Color.GREEN);
		if (isClockwise) {
			canvas.drawArc(rect, 0, -level, true, mCirclePaint);
		} else {
			canvas.drawArc(rect, 0, level, true, mCirclePaint);
		}

		// The remainder is red below 50 and otherwise a fixed yellow.
		if (mLevel < 50) {
			mCirclePaint.setColor(Color.RED);
		} else {
			mCirclePaint.setColor(0xFFE0D31B);
		}
		if (isClockwise) {
			canvas.drawArc(rect, 0, 360 - level, true, mCirclePaint);
		} else {
			canvas.drawArc(rect, level, 360 - level, true, mCirclePaint);
		}

		mCirclePaint.setColor(Color.BLACK);

		// The disc covers three quarters of the radius, hiding the sector centers: 486/4=121,
		// times 3 = 363.
		canvas.drawCircle(w / 2, h / 2, (size / 4) * 3, mCirclePaint);
		
		int tx = w / 2; 
		int ty = h / 2 + 24; // text baseline below center
		mCirclePaint.setTextAlign(Paint.Align.CENTER);
		mCirclePaint.setTextSize(64);
		mCirclePaint.setColor(Color.WHITE);

		if (batteryDrawer != null) {
			// Dividing the disc radius by about the square root of two gives the half side of a
			// square inside the disc, so 363 gives 257. A new Rect is passed each time because
			// drawBattery narrows it in place. drawCurrent is false because the text is drawn
			// here.
			size = (int)(((size / 4) * 3)/1.41f);
			w /= 2;
			h /= 2;
			batteryDrawer.drawBattery(canvas, mLevel, mPowerConnected, frameLevel, 
					new Rect(w - size, h - size, w + size, h + size),
					false);
		}
		
		// Drawn last so the text stays on top of the battery.
		canvas.drawText(mLevel + "%", tx, ty, mCirclePaint);
	}
	
	public void drawSteppedSpeedometer(Canvas canvas, int mLevel, boolean mPowerConnected, 
			BatteryDrawer batteryDrawer, Integer frameLevel, boolean isClockwise) {
		int w = canvas.getWidth();
		int h = canvas.getHeight();

		int min = (w > h ? h : w);
		int size = (min / 10) * 9;
		size /= 2;

		Paint mCirclePaint = new Paint();

		RectF rect = new RectF(w / 2 - size, h / 2 - size, w / 2 + size, h / 2
				+ size);

		// position counts the unlit segments. Level 100 gives 0, level 48 gives 10 (yellow) and
		// level 47 gives 11 (red).
		int position = (102 - mLevel) / 5;

		// Twenty 14-degree sectors spaced 18 degrees apart fill the circle with 4-degree gaps. The
		// other direction mirrors them with negative angles.
		for (int i = 0; i < 20; i++) {
			if (i < position) {
				if (position > 10) {
					mCirclePaint.setColor(Color.RED);
				} else {
					mCirclePaint.setColor(0xFFE0D31B);
				}
			} else {
				mCirclePaint.setColor(Color.GREEN);
			}
			if (isClockwise) {
				canvas.drawArc(rect, 18 * i, 14, true, mCirclePaint);
			} else {
				canvas.drawArc(rect, -18 * i - 4, -14, true, mCirclePaint);
			}
		}
		mCirclePaint.setColor(Color.BLACK);

		canvas.drawCircle(w / 2, h / 2, (size / 4) * 3, mCirclePaint);
		
		int tx = w / 2; 
		int ty = h / 2 + 24; // text baseline below center
		mCirclePaint.setTextAlign(Paint.Align.CENTER);
		mCirclePaint.setTextSize(64);
		mCirclePaint.setColor(Color.WHITE);
		
		if (batteryDrawer != null) {
			size = (int)(((size / 4) * 3)/1.41f);
			w /= 2;
			h /= 2;
			batteryDrawer.drawBattery(canvas, mLevel, mPowerConnected, frameLevel, 
					new Rect(w - size, h - size, w + size, h + size),
					false);
		}
		
		canvas.drawText(mLevel + "%", tx, ty, mCirclePaint);
	}

}
