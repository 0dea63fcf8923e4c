/*
 * Draws a fixed scale of horizontal lines over the view height, plus a horizon line whose height
 * follows the value from setRollV. The height is split into 18 strides. Full-width lines sit on
 * the inner stride boundaries, with the middle one emphasized, and right-half ticks sit
 * mid-stride, with the fifth and fourteenth emphasized. whiteMode switches to light paints instead
 * of dark ones.
 */
package com.ralrovik.cameraconnectcast.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralrovik.ptp.DebugLog;

public class VerticalPitchView extends View {

	private Paint	horizonPaint;
	private Paint	gridPaint;
	private Paint	centerPaint;
	private Paint	blackPaint;

	private int		roll;
	private int		width;
	private int		height;
	private Paint	minorPaint;
	private boolean	whiteMode;

	public VerticalPitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerticalPitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		horizonPaint = new Paint();
		horizonPaint.setColor(0xAAFF0000);
		horizonPaint.setStyle(Paint.Style.STROKE);
		horizonPaint.setStrokeWidth(5);

		minorPaint = new Paint();
		minorPaint.setColor(0x99FFFFFF);
		minorPaint.setStyle(Paint.Style.STROKE);
		minorPaint.setStrokeWidth(3);

		centerPaint = new Paint();
		centerPaint.setColor(0xFFFFFFFF);
		centerPaint.setStyle(Paint.Style.STROKE);
		centerPaint.setStrokeWidth(5);

		gridPaint = new Paint();
		gridPaint.setColor(0x99000000);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(3);

		blackPaint = new Paint();
		blackPaint.setColor(0xFF000000);
		blackPaint.setStyle(Paint.Style.STROKE);
		blackPaint.setStrokeWidth(5);

		roll = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		double n = (double) roll;
		// The two constants cancel, so r is roll / 100; a roll of 1500 gives r = 15.
		double r = n / 5729.577951308232 * 57.29577951308232;

		DebugLog.log(r);
		// Integer division, so any leftover pixels fall below the last stride.
		int horizontalStride = height / 18;

		canvas.drawLine(width, 0, width, height,
				(whiteMode ? minorPaint : gridPaint));

		for (int h = 1; h < 18; h++) {
			canvas.drawLine(0, h * horizontalStride, width, h * horizontalStride,
					(h == 9 ? (whiteMode ? centerPaint : blackPaint) : (whiteMode ? minorPaint : gridPaint)));
		}

		for (int h = 0; h < 18; h++) {
			canvas.drawLine(width / 2, h * horizontalStride + horizontalStride / 2,
					width, h * horizontalStride + horizontalStride / 2,
					(h == 4 || h == 13 ? (whiteMode ? centerPaint : blackPaint) : (whiteMode ? minorPaint : gridPaint)));
		}

		double v = (double) horizontalStride;
		// Works out to (9 - r / 10) strides from the top, truncated to an int. With a height of
		// 1800 and r = 15 the line sits at 750, above the middle line at 900; r = 0 puts it on the
		// middle line.
		float lineOffset = (int) ((18.0 - (9.0 + (r / 10.0))) * v);

		canvas.drawLine(0, lineOffset, width, lineOffset, horizonPaint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		width = getMeasuredWidth();
		height = getMeasuredHeight();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	public void setRollV(int roll) {
		// Skips the redraw when the value is unchanged.
		if (this.roll == roll)
			return;

		this.roll = roll;
		invalidate();
	}

	public void setWhiteMode(boolean enable) {
		whiteMode = enable;
		invalidate();
	}
}
