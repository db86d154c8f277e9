/*
 * Paints a full-canvas wallpaper background chosen by the settings' type. It can be a linear or
 * radial gradient between the two configured colors, a linear or radial gradient between
 * transparent and a color picked from the battery level, or one solid color. Each call first fills
 * the canvas with black, so the transparent parts of the battery gradients show black. The
 * gradient paint gets a fresh shader on every gradient draw, and the protected helpers are
 * inherited by BatteryDrawer.
 */
package com.pellemex.app.phone.mybatterywp.service.drawer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

import com.pellemex.app.phone.mybatterywp.setting.BackgroundSettings;

public class BackgroundDrawer {

	private Paint mGradientPaint = new Paint();
	private Paint mSolidPaint = new Paint();
	
	public void drawBackground(Canvas c, BackgroundSettings background, int mLevel) {
		int w = c.getWidth();
		int h = c.getHeight();
		
		// draw solid black
		c.drawColor(Color.BLACK);
		
		// A type that matches no case leaves only the black fill.
		switch (background.getType()) {
		case BackgroundSettings.BACKGROUND_LINEAR_GRADIENT:
			LinearGradient lg;
			if (background.getGradientOrientation() == BackgroundSettings.VERTICAL_GRADIENT) {
				lg = new LinearGradient(0, 0, 0, h,
						background.getStartColor(), 
						background.getEndColor(),
						Shader.TileMode.MIRROR);
			} else {
				lg = new LinearGradient(0, 0, w, 0,
						background.getStartColor(), 
						background.getEndColor(),
						Shader.TileMode.MIRROR);
			}
			mGradientPaint.setShader(lg);
			c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
			break;
			
		case BackgroundSettings.BACKGROUND_LINEAR_GRADIENT_BATTERY:
			LinearGradient lgs;
			// The vertical variant fades from transparent at the top to the battery color at the
			// bottom. The horizontal one is reversed, starting with the battery color at the left
			// edge.
			if (background.getGradientOrientation() == BackgroundSettings.VERTICAL_GRADIENT) {
				lgs = new LinearGradient(0, 0, 0, h,
						Color.TRANSPARENT,
						getBatteryColor(mLevel),
						Shader.TileMode.CLAMP);
			} else {
				lgs = new LinearGradient(0, 0, w, 0,
						getBatteryColor(mLevel),
						Color.TRANSPARENT,
						Shader.TileMode.CLAMP);
			}
			mGradientPaint.setShader(lgs);
			c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
			break;
		case BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT: {
			int gradientSize = getGradientSize(background, w, h);
			// The gradient is centered on the canvas with the radius from getGradientSize. CLAMP
			// repeats the end color beyond that radius.
			RadialGradient rg = new RadialGradient( w/2, h/2, gradientSize,
					background.getStartColor(),
					background.getEndColor(),
					Shader.TileMode.CLAMP);
			mGradientPaint.setShader(rg);
			c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
		}
			break;
		case BackgroundSettings.BACKGROUND_SPHERICAL_GRADIENT_BATTERY: {
			int gradientSize = getGradientSize(background, w, h);
			RadialGradient rg = new RadialGradient(w/2, h/2, gradientSize, 
					getBatteryColor(mLevel),
					Color.TRANSPARENT,
					Shader.TileMode.CLAMP);
			mGradientPaint.setShader(rg);
			c.drawRect(new Rect(0, 0, w, h), mGradientPaint);
		}
		break;
		case BackgroundSettings.BACKGROUND_SOLID_COLOR:
			mSolidPaint.setColor(background.getSolidColor());
			c.drawRect(new Rect(0, 0, w, h), mSolidPaint);
			break;
			
		}
	}

	/**
	 * Returns a radius from the shorter or longer canvas side. For 1080x1920, small gives
	 * 1080/5=216 times 3 = 648, large gives 1920, and any other value gives 1080. Dividing before
	 * multiplying drops the remainder, so 1079 gives 645.
	 */
	protected int getGradientSize(BackgroundSettings background, int w, int h) {
		int gradientSize;
		
		switch (background.getGradientSize()) {
		case BackgroundSettings.GRADIENT_SIZE_SMALL:
			gradientSize = (w > h ? h : w);
			gradientSize = (gradientSize / 5) * 3;
			break;
		case BackgroundSettings.GRADIENT_SIZE_LARGE:
			gradientSize = (w > h ? w : h);
			break;
		default:
			gradientSize = (w > h ? h : w);
			break;
		}
		return gradientSize;
	}
	
	/**
	 * Below 20 is red, 20 to 49 is yellow, and 50 or more is green, so level 20 gives yellow.
	 * BatteryDrawer picks its fuel bitmap with the same bands.
	 */
	protected int getBatteryColor(int mLevel) {
    	return mLevel < 20 ? Color.RED : (mLevel < 50 ? Color.YELLOW : Color.GREEN);
    }
}
