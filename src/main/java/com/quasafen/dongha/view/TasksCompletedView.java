/*
 * Reads the radius, stroke width and two colours from the StyleableIds attributes once, in the
 * constructor. The defaults are 80, 10, white and red. setProgress stores a value and posts a
 * redraw. onDraw reuses one Paint, switching it from fill for the disc to stroke for the arc.
 */
package com.quasafen.dongha.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.quasafen.dongha.activity.StyleableIds;

/**
 * The ring of the day's progress: a filled circle, and over its edge an arc from the top that
 * sweeps progress percent of a turn (100 and more close the ring).
 */
public class TasksCompletedView extends View {

	private Paint paint = new Paint();
	private float radius;
	private float strokeWidth;
	private int circleColor;
	private int ringColor;
	private int progress = 0;

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.TasksCompletedView);
		// getDimension returns pixels, and the fallback 80 is used as raw pixels.
		radius = array.getDimension(StyleableIds.TasksCompletedView_radius, 80);
		strokeWidth = array.getDimension(StyleableIds.TasksCompletedView_strokeWidth, 10);
		circleColor = array.getColor(StyleableIds.TasksCompletedView_circleColor, Color.WHITE);
		ringColor = array.getColor(StyleableIds.TasksCompletedView_ringColor, Color.RED);
		// Recycled only after all the reads, since the TypedArray can't be read after recycle.
		array.recycle();
		paint.setAntiAlias(true);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The centre is the middle of the view; the radius is not limited to the view's size.
		float x = getWidth() / 2f;
		float y = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(circleColor);
		canvas.drawCircle(x, y, radius, paint);
		// The stroke is centred on the circle's edge, so half of it lies outside the filled disc.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(ringColor);
		// A start of -90 is twelve o'clock and the sweep runs clockwise. For example, progress 25
		// gives 25*360/100f = 90, a quarter turn.
		canvas.drawArc(new RectF(x - radius, y - radius, x + radius, y + radius), -90,
				progress * 360 / 100f, false, paint);
	}
}
