/*
 * Draws a trend of two bar series, exercise and sleep, showing one at a time, with bar 0 at the
 * right edge and higher indices further left. Callers pass both lists and their full-scale values
 * through setData and choose the series with setExercise. Each change sets dirty, so onDraw
 * repaints everything into a cached bitmap and then copies that bitmap to the screen. Drawing also
 * stores each shown bar's rectangle in its BarItem as a Path and Region, and onTouchEvent
 * hit-tests against those to report taps through TrendBarClickListener (type 1 exercise, 2 sleep).
 * Horizontal drags move all bars through scrollOffset and dragOffset, and a drag that pulls the
 * leftmost exercise bar past a small left margin reports type 3 once per gesture.
 */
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
 * 实时的数据更新视图
 */
public class TrendBarGraph extends View {
	/**
	 * Off-screen copy of the last full render; onDraw rebuilds it only when it is null or dirty is
	 * set, and otherwise just copies it to the screen.
	 */
	private Bitmap cacheBitmap;

	/**
	 * Raw lists whose elements are cast to BarItem, with index 0 drawn nearest the right edge;
	 * setData stores the lists it is given in these fields.
	 */
	private ArrayList exerciseBars = new ArrayList();// 运动
	private ArrayList sleepBars = new ArrayList();// 睡眠
	private Paint paint = new Paint();
	private Rect barBounds = null;
	private boolean showBarText = true; // show label text and values with bars
	private boolean showAxis = true; // show axis and values label with bars
	/**
	 * Index of the bar pressed by the current ACTION_DOWN in each series, or -1 for none; it
	 * drives both the highlight and the index reported on ACTION_UP.
	 */
	private int selectedExerciseIndex = -1;// 运动
	private int selectedSleepIndex = -1;// 睡眠
	private boolean dirty = false;
	private Boolean enabled = true;
	private Context context = null;
	/**
	 * Values at or above these full-scale values draw a full-height bar; sleep values are shown as
	 * minutes (split by 60), so 1440 is 24 hours.
	 */
	private int maxExerciseValue = 10000;
	private int maxSleepValue = 1440;
	/**
	 * Horizontal shift of every bar in pixels: scrollOffset holds finished drags and dragOffset
	 * the drag in progress, and their sum is added to each bar's x position.
	 */
	private float dragOffset = 0;
	private float touchDownX = 0;
	private float touchX = 0;
	private float scrollOffset = 0;
	/**
	 * Lets the type-3 callback fire only once per drag; it is cleared when the callback fires and
	 * set again on ACTION_UP.
	 */
	private boolean swipeReady = true;
	/**
	 * Left edge of the last exercise bar laid out in the latest draw, which is the leftmost bar;
	 * it is set even for off-screen bars and in sleep mode.
	 */
	private float lastBarLeft = 0;
	private boolean exerciseMode = true; // 默认 运动

	private TrendBarClickListener barClickListener; // the bar click listener

	public TrendBarGraph(Context context) {
		super(context);
		this.context = context;
	}

	public TrendBarGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Offsets are taken only when zero, so passing 0 returns the graph to its unscrolled position
	 * while any other value keeps the current scroll.
	 */
	public void setData(ArrayList exerciseData, ArrayList sleepData,
			int maxExerciseValue, int maxSleepValue, float scrollOffset, float dragOffset) {
		System.out.println(this.exerciseMode + "-------------------------");
		if (scrollOffset == 0) {
			this.scrollOffset = scrollOffset;
		}
		if (dragOffset == 0) {
			this.dragOffset = dragOffset;
		}
		this.maxExerciseValue = maxExerciseValue;
		this.maxSleepValue = maxSleepValue;
		this.exerciseBars = exerciseData;
		this.sleepBars = sleepData;
		dirty = true;
		postInvalidate();
	}

	public ArrayList getBars() {
		return this.exerciseBars;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Frees the cached bitmap's pixel memory when the view leaves the window; the next onDraw
		// rebuilds it if the view is attached again.
		if (cacheBitmap != null) {
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		super.onDetachedFromWindow();
	}

	@SuppressLint("DrawAllocation")
	@Override
	public void onDraw(Canvas canvas) {
		// A new bitmap of the view size is made on every dirty redraw, so the whole graph, labels
		// included, is repainted from the lists each time.
		if (cacheBitmap == null || dirty) {
			cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas cacheCanvas = new Canvas(cacheBitmap);
			// Draw background
			cacheCanvas.drawColor(Color.TRANSPARENT);
			// Pixels added around each bar's hit area; at zero the Path and Region match the drawn
			// rectangle exactly.
			int outOffset = (int) (0 * context.getResources()
					.getDisplayMetrics().density);
			float top = 20 * context.getResources().getDisplayMetrics().density;
			float bottom = 50 * context.getResources().getDisplayMetrics().density;
			float right = 0 * context.getResources().getDisplayMetrics().density;
			float height = 0;
			float labelWidth = 80 * context.getResources().getDisplayMetrics().density;
			// height is the pixel height of a full-scale bar; with text on it is the view height
			// minus 50dp of bottom space and 80dp for labels, e.g. a 300dp view gives 170dp.
			if (showBarText) {
				paint.setTextSize(13 * context.getResources()
						.getDisplayMetrics().scaledDensity);
				Rect bounds = new Rect();
				paint.getTextBounds("$", 0, 1, bounds); // measure text

				height = getHeight() - bottom - labelWidth;
			} else {
				height = (getHeight() - top - bottom) / 2 - labelWidth;
			}

			// The axis line is centred on the bottom edge, so only about half of its 5dp stroke
			// shows; bars end 2dp above that edge, on top of the line.
			if (showAxis) {
				// Draw axis
				paint.setColor(Color.parseColor("#bababa"));
				paint.setStrokeWidth(5
						* context.getResources().getDisplayMetrics().density);
				paint.setAlpha(150);
				paint.setAntiAlias(true);
				cacheCanvas.drawLine(0, getHeight(), getWidth(), getHeight(),
						paint);

			}
			// barWidth is 1/42 of the view width, and l is both each bar's drawn width and a
			// seventh of what is left after 16 barWidths. For a 420px view, barWidth is 10 and l
			// is about 37.1, so bar 0 spans about 363–400 and bar 1 about 306–343. That is a 57px
			// step with 20px gaps, about seven bars per screen.
			float barWidth = (float) ((getWidth() - (2 * right)) / 42.0);

			float l = (getWidth() - 2 * barWidth - 2 * barWidth * 7) / 7;
			float currentHeight;
			barBounds = new Rect();
			BarItem bar = null;
			int exerciseBarBottom;
			for (int i = 0; i < exerciseBars.size(); i++) {// 运动
				bar = (BarItem) exerciseBars.get(i);

				// Ratio of value to the full-scale value, capped at 1 so larger values stop at
				// full height; e.g. 5000 steps against 10000 draws half of height.
				currentHeight = (bar.getValue() / maxExerciseValue); // 当前高度
				currentHeight = (currentHeight > 1 ? 1 : currentHeight); // 设置高度，最大是height
				exerciseBarBottom = (int) (getHeight() - (2 * context
						.getResources().getDisplayMetrics().density));
				int left = (int) ((getWidth() - (barWidth * 2 * i + barWidth
						+ l * (i + 1) + barWidth))
						+ scrollOffset + dragOffset);
				int barTop = (int) (exerciseBarBottom - currentHeight * height);
				int barRight = (int) ((getWidth() - ((barWidth * 2 * i) + barWidth
						+ l * (i) + barWidth))
						+ scrollOffset + dragOffset);
				// Because this runs for every bar, lastBarLeft ends as the leftmost bar's edge;
				// bars lying wholly outside the view are then not drawn.
				lastBarLeft = left;
				// 画在可视界面中
				if (barRight < 0 || left > getWidth()) {

				} else {
					barBounds.set(left, barTop, barRight, exerciseBarBottom);
					// The bar body, hit area and popup appear only in exercise mode, but the
					// labels below are drawn in either mode, so the sleep view shows the exercise
					// bars' labels.
					if (exerciseMode) {
						paint.setColor(bar.getColor());
						paint.setAlpha(255);
						cacheCanvas.drawRect(barBounds, paint);
						// 保存当前柱体的位置
						Path path = new Path();
						path.addRect(
								new RectF(barBounds.left - outOffset,
										barBounds.top - outOffset,
										barBounds.right + outOffset,
										barBounds.bottom + outOffset),
								Path.Direction.CW);
						// onTouchEvent hit-tests against this stored Path and Region, so a bar
						// becomes tappable only once it has been drawn.
						bar.setPath(path);
						Region r = new Region(barBounds.left - outOffset,
								barBounds.top - outOffset, barBounds.right
										+ outOffset, barBounds.bottom
										+ outOffset);
						bar.setRegion(r);
					}

					if (showAxis) {
						// Draw value text 运动
						paint.setColor(Color.parseColor("#403f3f"));
						paint.setStrokeWidth(1
								* context.getResources().getDisplayMetrics().density);
						paint.setAlpha(255);
						paint.setAntiAlias(true);
						paint.setTextSize(12
								* context.getResources().getDisplayMetrics().scaledDensity);
						// Centres the top label over the bar by subtracting half its measured
						// width from the bar's midpoint.
						int labelX = (int) ((barBounds.left + barBounds.right)
								/ 2 - paint.measureText(bar.getTopLabel())
								/ (float) 2);
						int topLabelY = (int) (20 * context.getResources()
								.getDisplayMetrics().scaledDensity);
						// 绘制上面的步数
						cacheCanvas.drawText(bar.getTopLabel(), labelX,
								topLabelY, paint);

						paint.setTextSize(12
								* context.getResources().getDisplayMetrics().scaledDensity);
						// Bottom labels sit on a fixed 40sp line. A label is drawn on bar i only
						// when bar i+1 has a different one, so a run of equal labels is marked
						// once, on its leftmost bar, and the last bar never gets one.
						int y = (int) (40 * context.getResources()
								.getDisplayMetrics().scaledDensity);
						// the bottom label is only drawn where it changes
						if (i < exerciseBars.size() - 1
								&& !bar.getBottomLabel().equals(
										((BarItem) exerciseBars.get(i + 1))
												.getBottomLabel())) {
							cacheCanvas.drawText(bar.getBottomLabel(), labelX,
									y, paint);
						}
					}
					// Draw data value text
					if (showBarText && exerciseMode) {
						paint.setTextSize(13
								* context.getResources().getDisplayMetrics().scaledDensity);
						paint.setColor(Color.parseColor("#845204"));
						Rect bounds = new Rect();
						paint.getTextBounds(bar.getLabel(), 0, 1, bounds);
						// The popup is six barWidths wider than the bar and centred on it, and it
						// is 35sp tall. With bar text on, its top works out to 70dp (130dp minus
						// 20dp minus 40dp) below the view's top. The value is drawn at its
						// vertical middle.
						int popupLeft = (int) (barBounds.left - (3 * barWidth));
						int popupTop = (int) (getHeight() - height - top - labelWidth
								* 0.5);
						int popupRight = (int) (barBounds.right + (3 * barWidth));
						int popupBottom = (int) (popupTop + 35
								* context.getResources().getDisplayMetrics().scaledDensity);
						if (bar.getShowIcon()) {
							NinePatchDrawable np = (NinePatchDrawable) this
									.getResources().getDrawable(
											R.drawable.popup_exercise_walk);
							if (np != null) {
								np.setBounds(popupLeft, popupTop, popupRight, popupBottom);
								np.draw(cacheCanvas);
								// 绘制popup背景后再画数值
								cacheCanvas
										.drawText(
												(int) bar.getValue()
														+ context
																.getResources()
																.getString(
																		R.string.exercise_trend_unit_walk),
												(int) ((barBounds.left + barBounds.right)
														/ 2 - paint
														.measureText((int) bar
																.getValue()
																+ "步")
														/ (float) 2),
												popupBottom
														- ((popupBottom - popupTop) / 2.0F),
												paint);
								// Connector from the popup's bottom centre down to the bar's top.
								paint.setColor(Color.parseColor("#f8d297"));
								cacheCanvas.drawLine((barBounds.left + barBounds.right) / 2,
												popupBottom, (barBounds.left + barBounds.right) / 2,
												barBounds.top, paint);
							}
						}
					}

					// Highlight the bar if it is selected to be clicked on
					if (selectedExerciseIndex == i && barClickListener != null
							&& exerciseMode) {
						// A translucent overlay marks the pressed bar, only while a listener is
						// set.
						paint.setColor(Color.parseColor("#f8b940"));
						paint.setAlpha(100);
						cacheCanvas.drawPath(bar.getPath(), paint);
						paint.setAlpha(255);
					}
				}
			}

			// 睡眠
			int k = 0;
			// Sleep bars share the exercise x layout but use their own full-scale value. Unlike
			// exercise bars, they are drawn without an on-screen check and never update
			// lastBarLeft. k counts drawn sleep bars, so k - 1 equals i in the highlight test
			// below.
			for (int i = 0; i < sleepBars.size(); i++) {
				bar = (BarItem) sleepBars.get(i);

				currentHeight = (bar.getValue() / maxSleepValue); // 当前高度
				currentHeight = (currentHeight > 1 ? 1 : currentHeight); // 设置高度，最大是height
				int sleepBarBottom = (int) (getHeight() - (2 * context.getResources()
						.getDisplayMetrics().density));
				int left = (int) ((getWidth() - (barWidth * 2 * i + barWidth
						+ l * (i + 1) + barWidth))
						+ scrollOffset + dragOffset);
				int barRight = (int) ((getWidth() - ((barWidth * 2 * i) + barWidth
						+ l * (i) + barWidth))
						+ scrollOffset + dragOffset);
				int barTop = (int) (sleepBarBottom - currentHeight * height);
				if (!exerciseMode) {
					k++;
					barBounds.set(left, barTop, barRight, sleepBarBottom);
					paint.setColor(bar.getColor());
					paint.setAlpha(255);
					cacheCanvas.drawRect(barBounds, paint);
					// 保存当前柱体的位置
					Path path = new Path();
					path.addRect(
							new RectF(barBounds.left - outOffset, barBounds.top
									- outOffset, barBounds.right + outOffset,
									barBounds.bottom + outOffset),
							Path.Direction.CW);
					bar.setPath(path);
					Region r = new Region(barBounds.left - outOffset,
							barBounds.top - outOffset, barBounds.right
									+ outOffset, barBounds.bottom + outOffset);
					bar.setRegion(r);

					if (showBarText) {
						paint.setTextSize(13
								* context.getResources().getDisplayMetrics().scaledDensity);
						paint.setColor(Color.parseColor("#ffffff"));
						Rect bounds = new Rect();
						paint.getTextBounds(bar.getLabel(), 0, 1, bounds);
						int popupLeft = (int) (barBounds.left - (3 * barWidth));
						int popupTop = (int) (getHeight() - height - top - labelWidth
								* 0.5);
						int popupRight = (int) (barBounds.right + (3 * barWidth));
						int popupBottom = (int) (popupTop + 35
								* context.getResources().getDisplayMetrics().scaledDensity);
						if (bar.getShowIcon()) {
							NinePatchDrawable np = (NinePatchDrawable) this
									.getResources().getDrawable(
											R.drawable.popup_exercise_sleep);
							if (np != null) {
								np.setBounds(popupLeft, popupTop, popupRight, popupBottom);
								// The sleep value is split into hours and minutes with the unit
								// strings between, e.g. 450 prints as 7 and 30.
								np.draw(cacheCanvas);
								// 绘制popup背景后再画数值
								// 绘制睡眠时长
								cacheCanvas
										.drawText(
												(int) bar.getValue() / 60
														+ context
																.getResources()
																.getString(
																		R.string.exercise_trend_unit_hours)
														+ (int) bar.getValue()
														% 60
														+ context
																.getResources()
																.getString(
																		R.string.exercise_trend_unit_min),
												(int) ((barBounds.left + barBounds.right)
														/ 2
														- paint.measureText((int) bar
																.getValue()
																/ 60
																+ "时"
																+ (int) bar
																		.getValue()
																% 60 + "分")
														/ (float) 2),
												popupBottom
														- ((popupBottom - popupTop) / 2.0F),
												paint);
								paint.setColor(Color.parseColor("#031127"));
								cacheCanvas.drawLine((barBounds.left + barBounds.right) / 2,
												popupBottom, (barBounds.left + barBounds.right) / 2,
												barBounds.top, paint);
							}
						}
					}

					// Highlight the bar if it is selected to be clicked on
					if (selectedSleepIndex == k - 1 && barClickListener != null) {
						paint.setColor(Color.parseColor("#33B5E5"));
						paint.setAlpha(100);
						cacheCanvas.drawPath(bar.getPath(), paint);
						paint.setAlpha(255);
					}
				}
			}
			// Cleared only after a full repaint, so later frames reuse the bitmap until data, mode
			// or a touch marks it dirty again.
			dirty = false;
		}
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Point point = new Point();
		point.x = (int) event.getX();
		point.y = (int) event.getY();
		// Only the series in view is hit-tested, using a Region built from the bar's stored Path
		// clipped to its stored Region; a bar never drawn leaves that Region empty, so it contains
		// no point.
		if (!exerciseMode) {
			// 睡眠
			for (int i = 0; i < sleepBars.size(); i++) {
				BarItem bar = (BarItem) sleepBars.get(i);
				System.out.println(bar.getValue() + "onTouchEvent 睡");
				Region r = new Region();
				if (bar.getPath() != null && bar.getRegion() != null) {
					r.setPath(bar.getPath(), bar.getRegion());
				}
				if (r.contains(point.x, point.y)
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					selectedSleepIndex = i; // this is the bar selected
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// On release over a bar, the bar pressed at ACTION_DOWN is reported rather
					// than the one under the finger, and the selection is then cleared; a release
					// outside every bar leaves it set.
					if (r.contains(point.x, point.y)
							&& this.barClickListener != null) { // check if it
																// is selected
																// to be clicked
																// on
						if (selectedSleepIndex > -1)
							this.barClickListener.onBarClicked(
									selectedSleepIndex, 2); // call void
															// implementation
															// of the listener
															// {睡眠}
						selectedSleepIndex = -1; // reset current selected bar
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					selectedSleepIndex = -1;
				}
			}
		} else {
			// 运动
			for (int i = 0; i < exerciseBars.size(); i++) {
				BarItem bar = (BarItem) exerciseBars.get(i);

				Region r = new Region();
				if (bar.getPath() != null && bar.getRegion() != null) {
					r.setPath(bar.getPath(), bar.getRegion());
				}
				if (r.contains(point.x, point.y)
						&& event.getAction() == MotionEvent.ACTION_DOWN) {
					selectedExerciseIndex = i; // this is the bar selected
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (r.contains(point.x, point.y)
							&& this.barClickListener != null) { // check if it
																// is selected
																// to be clicked
																// on
						if (selectedExerciseIndex > -1)
							this.barClickListener.onBarClicked(
									selectedExerciseIndex, 1); // call void
																// implementation
																// of the
																// listener
																// {运动}
						selectedExerciseIndex = -1; // reset current selected bar
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					selectedExerciseIndex = -1;
				}
			}
		}
		// After hit testing, the same event drives horizontal scrolling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			touchDownX = event.getX();

			break;
		case MotionEvent.ACTION_MOVE:

			touchX = event.getX();
			// A finger moving right gives a positive offset, which shifts bars right and brings
			// higher indices into view from the left.
			dragOffset = touchX - touchDownX;
			// dragged past the last bar: notify once per gesture
			if (lastBarLeft > 20
					* context.getResources().getDisplayMetrics().scaledDensity) {
				// Reports type 3 with the sleep selection index, whichever series is shown, and
				// only once until the finger lifts.
				if (swipeReady && this.barClickListener != null) {
					this.barClickListener.onBarClicked(selectedSleepIndex, 3);
					swipeReady = false;
				}
			}
			// The total shift may not go below zero, so bar 0 cannot move left of its rest
			// position; e.g. scrollOffset 30 with a drag of -50 resets both to 0.
			if (scrollOffset + dragOffset < 0) {
				scrollOffset = 0;
				dragOffset = 0;
			}
			break;
		case MotionEvent.ACTION_UP:

			swipeReady = true;
			// Commits the finished drag, so the next gesture starts from the new position.
			scrollOffset += dragOffset;
			dragOffset = 0;
			break;
		}

		// Every touch event, even one that changes nothing, triggers a full repaint of the cached
		// bitmap.
		dirty = true;
		postInvalidate();

		// Returning true for ACTION_DOWN is what makes Android deliver the rest of the gesture
		// here.
		return true;
	}

	/**
	 * Switches which series is drawn and hit-tested; the other series' selection is left as it
	 * was.
	 */
	public void setExercise(boolean exercise) {
		this.exerciseMode = exercise;
		dirty = true;
		postInvalidate();
	}

	public void setOnBarClickedListener(TrendBarClickListener listener) {
		this.barClickListener = listener;
	}

	/**
	 * Unlike setData and setExercise, these setters do not mark the view dirty, so the change
	 * shows only on the next repaint that something else triggers.
	 */
	public void setShowAxis(boolean showAxis) {
		this.showAxis = showAxis;
	}

	public void setShowBarText(boolean showBarText) {
		this.showBarText = showBarText;
	}

}
