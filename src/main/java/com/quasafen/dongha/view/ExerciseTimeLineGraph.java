/*
 * Draws a scrollable timeline of bars that run leftward from a fixed marker three quarters across
 * the view, with the time and date at the marker and a bubble totalling some bars. setData
 * supplies the bars, unit and a "hours:minutes" time range, and setBars swaps in only the bars.
 * onDraw rebuilds an offscreen bitmap: it places bars from the marker in list order, shifted right
 * by the scroll, and derives the marker's time from the range minus the scroll. onTouchEvent turns
 * drags into a scroll measured in view widths, commits it on lift and notifies the listener when
 * the scroll nears a growing limit.
 */
package com.quasafen.dongha.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.util.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressLint("DrawAllocation")
public class ExerciseTimeLineGraph extends View{

	private Paint paint = new Paint();			//画笔
	private Rect barRect = null;				//柱形框
	private float graphTop;
	private float graphBottom;
	private boolean showBarText = true;			//显示具体坐标点的数值
	private boolean showAxis = true;			//显示坐标轴
	private Bitmap cacheBitmap;					//缓冲区域
	private boolean dirty = false;

	private Boolean enabled = true;
	private ArrayList bars = new ArrayList();
	private Context context = null;
	private String timeRange;

	/**
	 * scrollDelta is the live drag and scrollOffset the committed scroll, both in view widths; one
	 * width stands for 12 hours.
	 */
	private float scrollDelta = 0;
	private float downX = 0;
	private float moveX = 0;
	private float scrollOffset = 0;
	/**
	 * In pixels; raised to contentWidth and then by two widths each time the scroll nears it.
	 */
	private float scrollLimit = 0;
	/**
	 * Set in onDraw as the time range's minutes / 720 * width, so 720 minutes fill one width.
	 */
	private float contentWidth = 0;
	private String unit;
	private TimeLineListener timeLineListener;

	public ExerciseTimeLineGraph(Context context) {
		super(context);
		this.context = context;
	}
	
	public ExerciseTimeLineGraph(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}

	
	/**
	 * A null list is ignored and the old bars stay, but a redraw is still asked for.
	 */
	public void setBars(ArrayList bars){
		if(bars != null){
				this.bars = bars;
		}
		dirty = true;
		postInvalidate();
	}
	
	/**
	 * timeRange must be two integers split by a colon, since onDraw parses both with parseInt.
	 */
	public void setData(ArrayList bars, String unit, String timeRange){
		this.timeRange = timeRange;
		this.bars = bars;
		this.unit = unit;
		dirty = true;
		postInvalidate();
	}
	
	public ArrayList getBars(){
		return bars;
	}
	
	@Override
	protected void onDetachedFromWindow(){
		if(cacheBitmap != null){
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		super.onDetachedFromWindow();
	}
	
	//绘制柱状图
	@Override
	public void onDraw(Canvas canvas){
		if(cacheBitmap == null || dirty){
			cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas offBitmapCanvas = new Canvas(cacheBitmap);
			offBitmapCanvas.drawColor(Color.TRANSPARENT);
			
			int pathOffset = (int) (1 * context.getResources().getDisplayMetrics().density);
			//底部预留空间显示时间，30dp
			float reserveSpaceBottom = 30 * context.getResources().getDisplayMetrics().density;
			float graphHeight;
			//显示具体数值时，顶部预留空间
			if(showBarText){
				paint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
				Rect textBound = new Rect();
				paint.getTextBounds("$", 0, 1, textBound);
				// With bar text the height is half the view minus one glyph height, not measured
				// from the reserved bottom.
				graphHeight = getHeight() / 2f - (float)Math.abs(textBound.top - textBound.bottom);
			}else{
				graphHeight = getHeight() - reserveSpaceBottom;
			}
			// The band between graphTop and graphBottom is where onTouchEvent accepts drags.
			this.graphBottom = getHeight() - reserveSpaceBottom;
			this.graphTop = this.graphBottom-graphHeight;
			

			barRect = new Rect();
			paint.setColor(Color.parseColor("#ffffff"));
			paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
			paint.setAlpha(255);
			paint.setAntiAlias(true);
			// The marker line at three quarters of the width runs from the top down to the strip
			// drawn next.
			offBitmapCanvas.drawLine(getWidth() * 3 / 4, getHeight() - 2 * reserveSpaceBottom, getWidth() * 3 / 4, 0, paint);
			
			// The strip lies between 60dp and 30dp above the bottom, and bars stand on its top.
			barRect.top = (int) (getHeight() - 2 * reserveSpaceBottom);
			barRect.left = 0;
			barRect.right = getWidth();
			barRect.bottom = (int)(getHeight() - reserveSpaceBottom);
			
			paint.setColor(Color.parseColor("#f765c5"));
			paint.setAlpha(255);
			offBitmapCanvas.drawRect(barRect, paint);
			
			int totalExercise = 0;

			String currentDate = DateUtils.getMonthDay();
			boolean needFrontDay = true;
			// Without a time range nothing but the marker line and the baseline strip is drawn.
			if(this.timeRange == null){
				// With no range the bitmap goes to the screen here and the rest of the rebuild is
				// skipped.
				canvas.drawBitmap(cacheBitmap, 0 , 0, null);
				return;
			}
			String[] timeArray = timeRange.split(":");
			// Range minus scroll, at 12 hours per width: "14:30" with a scroll of 1.5 gives 52200
			// - 64800 = -12600 seconds.
			long seconds = (long) (Integer.parseInt(timeArray[0]) * 60 * 60 + Integer.parseInt(timeArray[1]) * 60 
					- (this.scrollOffset + this.scrollDelta) * 12 * 3600);
			// 时间为负时回退到前一天
			while(needFrontDay){
				// Each pass adds a day and shifts the date back one, so -12600 becomes 73800,
				// 20:30 the day before.
				if(seconds < 0){
					seconds += 86400;
					currentDate = DateUtils.shiftDateString(currentDate, -1, this.context);
				}else{
					needFrontDay = false;
				}
			}
			String currentTime = DateUtils.formatHourMinute(seconds);
			
			paint.setColor(Color.parseColor("#ffffff"));
			// The time is right-aligned 5dp left of the marker, 50dp from the top; the date
			// follows at 24sp, 30dp down.
			int x = (int) (getWidth() * 3 / 4 - paint.measureText(currentTime) - 5 * context.getResources().getDisplayMetrics().density);
			int y = (int) (50 * context.getResources().getDisplayMetrics().density);
			offBitmapCanvas.drawText(currentTime, x, y, paint); 
			
			// The date shown, and used for the total below, is replaced by a string resource when
			// it equals today's or yesterday's value.
			if(currentDate.equals(DateUtils.getMonthDay())){
				currentDate = this.context.getResources().getString(R.string.exercise_time_line_today);
			}else if(currentDate.equals(DateUtils.shiftDateString(DateUtils.getMonthDay(), -1, this.context))){
				currentDate = this.context.getResources().getString(R.string.exercise_time_line_yesterday);
			}
			
			paint.setTextSize((int)(24 * context.getResources().getDisplayMetrics().scaledDensity));
			
			x = (int) (getWidth() * 3 / 4 - paint.measureText(currentDate) - 5 * context.getResources().getDisplayMetrics().density);
			y = (int) (30 * context.getResources().getDisplayMetrics().density);
			offBitmapCanvas.drawText(currentDate, x, y, paint); 
			
			//柱形宽度
			float barWidth = getWidth() / (432f);
			float recWidth = (getWidth() - barWidth * 2 * 72)/ 72;
			float smallRecWidth = (float)(getWidth() / 720.0);
			timeArray = this.timeRange.split(":");
			contentWidth = (float)(((Integer.parseInt(timeArray[0]) * 60 + Integer.parseInt(timeArray[1]))/720.0)) * getWidth();
			int index = 0;
			int bigIndex = 0;
			int smallIndex = 0;
			for(Iterator iter = this.bars.iterator(); iter.hasNext();){
				
				BarItem bar = (BarItem)iter.next();
				// Heights are clamped at a value of 1000.
				float thisValue = bar.getValue() > 1000 ? 1 : bar.getValue() / 1000;
				if(bar.isLarge()){
					// A large bar's right edge is the marker minus the slots already placed, plus
					// the scroll in pixels, so the first item sits at the marker and later ones
					// lie further left.
					barRect.left = (int)(getWidth() * 3 / 4 - barWidth * bigIndex * 2 - barWidth - (bigIndex + 1) * recWidth 
							- smallIndex * smallRecWidth + (this.scrollDelta + this.scrollOffset) * getWidth());
					barRect.right = (int) (getWidth() * 3 / 4 - barWidth * bigIndex * 2 - barWidth - bigIndex * recWidth 
							- smallIndex * smallRecWidth + (this.scrollDelta + this.scrollOffset) * getWidth());
					bigIndex++;
				}else{
					// A small bar fills its whole one-minute slot with no gap, after the full
					// large slots before it.
					barRect.left = (int)(getWidth() * 3 / 4 - getWidth() / 72.0 * bigIndex - (smallIndex + 1)
							* smallRecWidth + (this.scrollDelta + this.scrollOffset) * getWidth());
					barRect.right = (int)(getWidth() * 3 / 4 - getWidth() / 72.0 * bigIndex 
							- smallIndex * smallRecWidth + (this.scrollDelta + this.scrollOffset) * getWidth());
					
					smallIndex++;
				}

				barRect.top = (int)(getHeight() - 2 * reserveSpaceBottom - graphHeight * thisValue);
				barRect.bottom = (int)(getHeight() - 2 * reserveSpaceBottom + 0 * context.getResources().getDisplayMetrics().density);
				

				//绘制柱形
				paint.setColor(bar.getColor());
				paint.setAlpha(255);
				// Only bars with a nonzero value that overlap the view are painted.
				if(bar.getValue() != 0 && barRect.left <= getWidth() && barRect.right > 0){
					offBitmapCanvas.drawRect(barRect, paint);
				}
				
				// The total counts large bars left of the marker whose date equals the displayed
				// date text.
				if(barRect.left < getWidth() * 3 / 4f && bar.getDate().equals(currentDate) && bar.isLarge()){
					totalExercise += bar.getValue();
				}
					
				
				if(showAxis){
					paint.setColor(Color.parseColor("#ffffff"));
					paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
					paint.setAntiAlias(true);
					paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
					int xOfscreenAxi = barRect.left;
					int yOfscreenAxi = (int) (getHeight() - 1.3 * reserveSpaceBottom);
					// The date is drawn left-aligned under the last bar and, from index 2 on,
					// under any bar whose date differs from the next one.
					if(index == bars.size() - 1){
						offBitmapCanvas.drawText(bar.getDate(), xOfscreenAxi, yOfscreenAxi, paint);
					}else if(index > 1 && index < bars.size() - 1 && !bar.getDate().equals(((BarItem)bars.get(index+1)).getDate())){
						offBitmapCanvas.drawText(bar.getDate(), xOfscreenAxi, yOfscreenAxi, paint);
					}
				}
				
				index++;
			}
			if(totalExercise > 0){
				int circleX = (int)(getWidth() * 3 / 4d);
				// Height fraction is total / 30000, capped at 0.75: 15000 puts the dot halfway
				// down the area above the strip.
				int circleY = (int) ((1 - (((1.0 * totalExercise / 30000) >= 0.75) ? 0.75f : (1.0f * totalExercise / 30000)))
						* (getHeight() - 2 * reserveSpaceBottom));
				paint.setColor(Color.parseColor("#ffffff"));
				offBitmapCanvas.drawCircle(circleX, circleY, 3 * context.getResources().getDisplayMetrics().density, paint);
				
				NinePatchDrawable pop = (NinePatchDrawable) this.getResources().getDrawable(R.drawable.bg_time_line_value);
				
				paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
				paint.setColor(Color.parseColor("#2e2e2e"));
				int text_number_x = (int) (paint.measureText(totalExercise + unit));
				int space = (int) (15 * context.getResources().getDisplayMetrics().density);
				// The bubble is 30dp tall, centred on the dot, and runs right from it for the text
				// width plus 1.5 * 15dp.
				pop.setBounds(circleX, (int) (circleY - 15 * context.getResources().getDisplayMetrics().density),
						(int) (text_number_x + circleX + 1.5 * space), (int) (circleY + 15 * context.getResources().getDisplayMetrics().density));
				pop.draw(offBitmapCanvas);
				offBitmapCanvas.drawText(totalExercise + unit, circleX + space, circleY + 4 * context.getResources().getDisplayMetrics().density
						, paint);
				
			}
		}
		
		canvas.drawBitmap(cacheBitmap, 0 , 0, null);
	}
	
	public void setLine(float maxV){
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// A lift outside the touch band still commits the drag.
		if((event.getY() > graphBottom || event.getY() < graphTop) && event.getAction() != MotionEvent.ACTION_UP){
		}else{
			Point p = new Point();
			p.x = (int) event.getX();
			p.y = (int) event.getY();
			
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				// Drag distance is measured from this press point.
				downX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				System.out.println(scrollLimit);
				System.out.println(scrollOffset + scrollDelta);
				// The lift commits the drag; this branch runs even outside the band.
				scrollOffset += scrollDelta;
				scrollDelta = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				// Positive when moving right, which shifts bars right and brings items further
				// down the list into view.
				scrollDelta = (moveX - downX) / getWidth();
				
				// The scroll cannot go below 0, where the first item sits at the marker; crossing
				// it resets the committed scroll too.
				if(scrollOffset + scrollDelta < 0){
					scrollOffset = 0;
					scrollDelta = 0;
				}
				
				// Near the scroll limit, more data is requested from timeLineListener, if set, and
				// the limit grows by two widths.
				if(scrollLimit < contentWidth){
					scrollLimit = contentWidth;
				}
				
				// Width 1000 and contentWidth 1200 give a limit of 1200, reached at a scroll of
				// 0.45 widths; the limit then becomes 3200.
				if((scrollOffset + scrollDelta) * getWidth() >= scrollLimit - getWidth() * 3/ 4.0){
					System.out.println("zengchong");
					scrollLimit += getWidth() * 2;
					if(this.timeLineListener != null){
						this.timeLineListener.onRedraw();
					}
				}
				break;
			}
			
		}
		
		this.dirty = true;
		this.postInvalidate();
		return true;
	}
	
	
	public void setOnBarClickedListener(TimeLineListener timeLineListener){
		this.timeLineListener = timeLineListener;
	}
	
	public void setShowBarText(boolean showBarText){
		this.showBarText = showBarText;
	}
	
	public void setShowAxis(boolean showAxis){
		this.showAxis = showAxis;
	}
}
