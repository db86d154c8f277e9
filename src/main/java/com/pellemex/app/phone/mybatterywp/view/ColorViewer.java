/*
 * Custom view that draws only a thin white outline along its own edges, using one stroke paint
 * built in the constructor and reused on every draw.
 */
package com.pellemex.app.phone.mybatterywp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ColorViewer extends View {
    private Paint mPaint;

    public ColorViewer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // White outline around the view's bounds
        Rect boundRect = new Rect(0, 0, getWidth() - 1, getHeight() - 1);
        canvas.drawRect(boundRect, mPaint);
    }
}
