package com.quasafen.dongha.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quasafen.dongha.activity.R;

import java.util.ArrayList;

/**
 * View that displays a list of bars
 */
@SuppressLint("DrawAllocation")
public class SleepDetailBarGraph extends View {
	/** Label drawn below the first bar */
	private String leftLabel;
	/** Label drawn below the last bar */
	private String rightLabel;
	/** List of BarItem objects, each of which represents a single bar */
	private ArrayList bars = new ArrayList();
	/** Paint used for bar-drawing */
	private Paint paint = new Paint();
	/** Cached Rect used for drawing bars */
	private Rect barRect = null;
	/** Whether or not bar text is shown */
	private boolean showBarText = true;
	/** Whether or not the axis is shown */
	private boolean showAxis = true;
	/**
	 * Internal index, representing the bar currently selected within the graph.
	 */
	private int selectedIndex = -1;
	/**
	 * Internal flag that notes whether the cached graph has to be redrawn on
	 * the next draw.
	 */
	private boolean needsRedraw = false;
	private Boolean animated = true;
	/** Context used for display metrics. */
	private Context context = null;
	/** Holder of the barClickListener callback object. */
	private BarSelectable barClickListener;
	/** Cached rendering of the graph */
	private Bitmap cacheBitmap;
	/**
	 * Boolean that fires a popup when needed. Then is set to false so subsqeunt
	 * refreshes don't cause the popup to show up again.
	 */
	private boolean showPopup = false;
	/** The X coordinate of the user's touch while the popup is visible */
	private float touchX;
	/**
	 * Boolean that fires when a bar is selected. Then is set to false so
	 * subsqeunt refreshes don't cause the popup to show up again.
	 */
	private boolean barSelected = false;
	/**
	 * Holds the top of the chart for bounds checking
	 */
	private float chartTop;
	/**
	 * Holds the bottom of the chart for bounds checking
	 */
	private float chartBottom;

	/**
	 * BarGraph constructor that passes the supplied Context to the View's
	 * parent.
	 * 
	 * @param context
	 *            The View's desired context.
	 */
	public SleepDetailBarGraph(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * BarGraph constructor that passes the supplied Context and AttributeSet to
	 * the View's parent.
	 * 
	 * @param context
	 *            The View's desired context.
	 * @param attrs
	 *            The View's desired attribute set.
	 */
	public SleepDetailBarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
	}

	/**
	 * Clears current data and sets in the new list of BarItem objects
	 * 
	 * @param data
	 *            ArrayList<BarItem>
	 */
	public void setBarData(ArrayList data,String strLeftLabel,String strRightLabel) {
		leftLabel = strLeftLabel;
		rightLabel = strRightLabel;
		// The list is kept by reference. Later edits to it show only after setBarData or another
		// forced redraw, because the cached bitmap is reused.
		bars = data;
		needsRedraw = true;
		postInvalidate();
	}

	public ArrayList getBars() {
		return bars;
	}

	/**
	 * Notifies the views cache that it is no longer needed. This allows the
	 * cache to be cleared from RAM.
	 */
	protected void onDetachedFromWindow() {
		// A null cache makes the next onDraw rebuild it if the view is attached again.
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Specifies what the looks like (what happens when it's drawn).
	 * 
	 * @param canvas
	 *            The canvas used to display the graphic.
	 */
	public void onDraw(Canvas canvas) {
		if (cacheBitmap == null || needsRedraw) {
			// createBitmap throws if the view has zero width or height, so this must only run
			// after layout has given the view a size.
			cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

			Canvas cacheCanvas = new Canvas(cacheBitmap);
			cacheCanvas.drawColor(Color.TRANSPARENT);

			float topOfFirstBarOffset = 0 * context.getResources().getDisplayMetrics().density;// for
																								// value
																								// text
			int selectionBorder = (int) (1 * context.getResources().getDisplayMetrics().density);
			float heightOffset = 40 * context.getResources().getDisplayMetrics().density;// for
																							// labels
			float widthOffset = 15 * context.getResources().getDisplayMetrics().density;
			int textAtTopForBarOffset = 40 * 0;
			float maxBarHeight = 0;

			Rect textRect = null;

			if (showBarText) {
				paint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
				textRect = new Rect();
				paint.getTextBounds("$", 0, 1, textRect);
				// Space above the bars is kept for the bar text height plus a 35dp margin.
				maxBarHeight = (getHeight() - heightOffset - Math.abs(textRect.top - textRect.bottom) - 35 * context.getResources().getDisplayMetrics().density)
						- textAtTopForBarOffset;
			} else {

				maxBarHeight = getHeight() - heightOffset;
			}
			chartBottom = getHeight() - heightOffset;
			chartTop = chartBottom - maxBarHeight;

			if (showAxis) {
				// 绘制走向
				paint.setColor(Color.parseColor("#fd9c03"));
				paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
				paint.setAlpha(100);
				paint.setAntiAlias(true);
				cacheCanvas.drawLine(widthOffset, getHeight() - heightOffset, getWidth() - widthOffset, getHeight() - heightOffset, paint);
				NinePatchDrawable  ninePatchDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.sleep_graph_pop);
				// The nine-patch fills the label band below the axis, heightOffset tall.
				ninePatchDrawable.setBounds(0, getHeight() - (int) heightOffset, getWidth(), getHeight());
				ninePatchDrawable.draw(cacheCanvas);
			}
			// 绘制柱子
			float barWidth = ((getWidth() - 2 * widthOffset - (bars.size() * topOfFirstBarOffset * 2)) / (float) bars.size());
			barRect = new Rect();

			int index = 0;
			for (Object element : bars) {
				BarItem bar = (BarItem) element;

				// Values are scaled against 3000: a value of 3000 reaches the full maxBarHeight
				// above the axis. Larger values draw above chartTop.
				int barTop = (int) (getHeight() - heightOffset - ((bar.getValue() / 3000) * maxBarHeight));

				barRect.set((int) ((topOfFirstBarOffset * (2 * index)) + topOfFirstBarOffset + (barWidth * index) + widthOffset), barTop, (int) ((topOfFirstBarOffset * (2 * index)) + topOfFirstBarOffset + (barWidth * (index + 1)) + widthOffset), (int) (getHeight() - heightOffset + 0
						* context.getResources().getDisplayMetrics().density));

				paint.setColor(bar.getColor());
				paint.setAlpha(255);
				// Zero-value bars are not painted but still get a hit path and region below.
				if (bar.getValue() != 0) {
					cacheCanvas.drawRect(barRect, paint);
				}

				Path path = new Path();
				// The hit area runs from the top of the view down to the axis, widened by
				// selectionBorder on each side. A touch anywhere above a bar column therefore
				// selects it, even if the bar is short.
				path.addRect(new RectF(barRect.left - selectionBorder, 0, barRect.right + selectionBorder, barRect.bottom + selectionBorder), Path.Direction.CW);
				bar.setPath(path);
				bar.setRegion(new Region(barRect.left - selectionBorder, 0, barRect.right + selectionBorder, barRect.bottom + selectionBorder));

				if (showAxis) {
					paint.setColor(Color.parseColor("#ffffff"));
					paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
					paint.setAntiAlias(true);
					paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
					int left = (int) ((barRect.left + barRect.right) / 2 - paint.measureText(bar.getTopLabel()) / 2);
					int top = (int) (getHeight() - 22 * context.getResources().getDisplayMetrics().scaledDensity);
					// Only the first and last bars get a label, taken from leftLabel and
					// rightLabel.
					if(index == 0){
						cacheCanvas.drawText(leftLabel,left, top, paint);
					}else if(index == bars.size()-1){
						cacheCanvas.drawText(rightLabel,left, top, paint);
					}
				}

				// The selection highlight is drawn only when a click listener has been set.
				if (selectedIndex == index && barClickListener != null) {
					paint.setColor(Color.parseColor("#33B5E5"));
					paint.setAlpha(100);
					cacheCanvas.drawPath(bar.getPath(), paint);
					paint.setAlpha(255);
				}
				index++;
			}
			// 点击显示信息

			if (showPopup) {
				paint.setColor(Color.parseColor("#50000000"));
				int verticalOffset = 15;
				// The popup sits 15dp above the tallest possible bar, not above the selected one.
				int top = (int) (getHeight() - heightOffset - maxBarHeight - verticalOffset * context.getResources().getDisplayMetrics().density);
				cacheCanvas.drawLine(touchX, getHeight() - heightOffset, touchX, top, paint);
				NinePatchDrawable ninePatchDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.exercise_graph_pop);

				if (barSelected) {
					// A touchX of -1 marks a lifted finger or an out-of-bounds touch, and the
					// popup collapses to nothing.
					if (touchX == -1) {
						ninePatchDrawable.setBounds(0, 0, 0, 0);
					} else {
						// 5 is padding for the text and border
						float textPadding = 5 * context.getResources().getDisplayMetrics().density;

						paint.setColor(Color.parseColor("#ffffff"));
						paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
						paint.setAntiAlias(true);
						paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
						Rect textR = new Rect();
						// Only the first character is measured, for the popup height, so the label
						// must not be empty.
						paint.getTextBounds(((BarItem) bars.get(selectedIndex)).getLabel(), 0, 1, textR);

						int left = (int) ((touchX - paint.measureText(((BarItem) bars.get(selectedIndex)).getTopLabel()) / 2));
						float w = (textR.right-textR.left)/2;
						int right = (int) (paint.measureText(((BarItem) bars.get(selectedIndex)).getTopLabel()) / 2+w);
						
						ninePatchDrawable.setBounds((int) (touchX -right - textPadding), (int) (top - (textR.bottom-textR.top) - (2 * textPadding)), (int) (right+touchX + textPadding), (int) (getHeight()
								- heightOffset - maxBarHeight - verticalOffset * context.getResources().getDisplayMetrics().density));
						ninePatchDrawable.draw(cacheCanvas);
						
						cacheCanvas.drawText(((BarItem) bars.get(selectedIndex)).getTopLabel(),
								left, (int) (top - textPadding),
								paint);
					}
				}

				// Both flags are cleared once drawn. The popup stays in the cached bitmap until
				// the next touch forces a rebuild.
				showPopup = false;
				barSelected = false;
			}

			needsRedraw = false;
		}
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
	}

	/**
	 * Specifies what happens when the Vie'sw touch event is triggered.
	 * 
	 * @param event
	 *            A touchscreen event.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// The bounds come from the last onDraw. Touches outside them hide the popup.
		if (event.getY() > chartBottom || event.getY() < chartTop) {
			touchX = -1;
		} else {
			Point point = new Point();
			point.x = (int) event.getX();
			point.y = (int) event.getY();
			// ACTION_DOWN is not handled, so a bar is selected only once the finger moves.
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
				int index = 0;
				for (Object element : bars) {
					BarItem bar = (BarItem) element;
					Region r = new Region();
					r.setPath(bar.getPath(), bar.getRegion());
					// Neighbouring hit areas overlap by the selection border, and the later bar
					// overwrites selectedIndex, so the last match wins.
					if (r.contains(point.x, point.y)) {
						barSelected = true;
						selectedIndex = index;
					}
					index++;
				}
				if (barSelected && barClickListener != null) {
					barClickListener.onBarSelected(selectedIndex);
				}

				// Remember the touch position
				touchX = event.getX();

				// Invalidate the UI
				needsRedraw = true;
				showPopup = true;
				break;
			case MotionEvent.ACTION_UP:
				touchX = -1;
				// Invalidate the UI
				needsRedraw = true;
				showPopup = true;
				break;
			}
		}

		// Invalidate the UI
		needsRedraw = true;
		postInvalidate();

		// Returning true claims the gesture, so the later MOVE and UP events keep arriving here.
		return true;
	}

	public void setLine(float f) {
	}

	public void setOnBarClickedListener(BarSelectable barClickListener) {
		this.barClickListener = barClickListener;
	}

	public void setShowAxis(boolean show) {
		this.showAxis = show;
	}

	public void setShowBarText(boolean show) {
		this.showBarText = show;
	}
}
