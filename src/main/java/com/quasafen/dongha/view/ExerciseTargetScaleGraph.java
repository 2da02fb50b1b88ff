/*
 * Draws a draggable ruler of tick marks and reports the value under the horizontal centre while
 * the user drags. setTarget stores a start value and a listener and asks for setup; the next
 * onDraw turns that value into a pixel offset. Each rebuild draws ticks shifted by the committed
 * offset plus the live drag. onTouchEvent updates the drag, adds it to the offset on lift and
 * turns the total shift back into a value.
 */
package com.quasafen.dongha.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("DrawAllocation")
public class ExerciseTargetScaleGraph extends View{

	private Paint paint = new Paint();
	private Bitmap cacheBitmap;
	private boolean dirty = false;
	private boolean needsInit = false;
	private Context context = null;
	/**
	 * Recomputed on each rebuild as a 30th of the width; one tick is 100 units, so a label sits
	 * every 10 ticks.
	 */
	private float pixelsPerTick;
	/**
	 * dragOffset is the current gesture's shift in pixels; offset holds the shifts from finished
	 * gestures.
	 */
	private float dragOffset = 0;
	private float downX = 0;
	private float moveX = 0;
	private float offset = 0;
	/**
	 * Used when setTarget gets 0.
	 */
	private int initialValue = 10000;
	private int currentLabel = 0;
	private ScaleChangeListener scaleListener;
	private long targetValue = 0;

	public ExerciseTargetScaleGraph(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public ExerciseTargetScaleGraph(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;

	}
	
	/**
	 * needsInit makes the next rebuild reset offset from target, dropping any earlier drag.
	 */
	public void setTarget(long target, ScaleChangeListener scaleListener){
		this.scaleListener = scaleListener;
		this.targetValue = target;
		dirty = true;
		needsInit = true;
		postInvalidate();
	}
	
	@Override
	protected void onDetachedFromWindow(){
		if(cacheBitmap != null){
			cacheBitmap.recycle();
			cacheBitmap = null;
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public void onDraw(Canvas canvas){
		if(cacheBitmap == null || dirty){
			cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas offBitmapCanvas = new Canvas(cacheBitmap);
			offBitmapCanvas.drawColor(Color.TRANSPARENT);
			//底部预留空间显示时间，40dp
			float reserveSpaceBottom = 40 * context.getResources().getDisplayMetrics().density;
			// Width 600 gives 20 px per tick.
			pixelsPerTick = (float)(getWidth()/30.0);
			if(needsInit){
				if(targetValue == 0){
					targetValue = initialValue;
				}
				// The long division drops any remainder below 100; target 10000 with 20 px ticks
				// gives -(8000 / 100) * 20 = -1600, which puts the 10000 label at the centre of a
				// 600 px view.
				offset = -((targetValue - 2000) / 100) * pixelsPerTick;
				needsInit = false;
			}
			
			// Tick i is drawn at pixelsPerTick * (i - 5) + offset + dragOffset; the count reaches
			// just past the right edge, and ticks off the left edge are dropped by the test below.
			int ticks = (int) ((getWidth() - offset - dragOffset) / pixelsPerTick + 5);
			for(int i = 0; i <= ticks; i++){
				float x = i;
		        // Only ticks more than 5dp inside both edges are drawn.
		        if(pixelsPerTick * (x - 5) + offset + dragOffset > 5 * context.getResources().getDisplayMetrics().density && pixelsPerTick * (x - 5) + offset + dragOffset
		        		< getWidth() - 5 * context.getResources().getDisplayMetrics().density){
		        	
			        float tickHeight = 0;
		        	// Every 10th tick is full height and labelled (i - 10) * 100 + 1000, so i = 20
		        	// reads 2000; other even ticks are two thirds high and odd ones one third.
		        	if(i % 10 == 0){
			        	paint.setColor(Color.parseColor("#303030"));
			        	paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
			        	paint.setAntiAlias(true);
			        	paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
			        	currentLabel = (i - 10) * 100 + 1000;
			        	int xForText = (int) (pixelsPerTick * (x - 5) + offset + dragOffset - paint.measureText(
			        			currentLabel+ "") / 2);
			        	int yForText = (int) (getHeight() - reserveSpaceBottom + 15
			        			* context.getResources().getDisplayMetrics().scaledDensity);
			        	tickHeight = getHeight() - reserveSpaceBottom;
			        	
			        	offBitmapCanvas.drawText(currentLabel + "", xForText, yForText, paint);
			        }else if(i % 2 == 0){
			        	tickHeight = (getHeight()- reserveSpaceBottom) * 2 / 3;
			        }else{
			        	tickHeight = (getHeight() - reserveSpaceBottom) / 3;
			        }
			        
			        paint.setColor(Color.parseColor("#c9c9c9"));
			        paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
			        paint.setAntiAlias(true);
			        offBitmapCanvas.drawLine(pixelsPerTick * (x - 5) + offset + dragOffset, 0, pixelsPerTick * (x - 5) + offset 
			        		+ dragOffset, tickHeight, paint);
		        }
			}
			
			dirty = false;
		}
		canvas.drawBitmap(cacheBitmap, 0, 0, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			// Drag distance is measured from this press point, not from the previous move.
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			// The lift adds the drag to the offset so the next gesture starts from here.
			offset += dragOffset;
			dragOffset = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			dragOffset = moveX - downX;
			
			// Stops the ruler moving right at value 0: the pinned offset 5 * pixelsPerTick + width
			// / 2 gives 2000 - 500 - 1500 = 0 in the formula below.
			if(offset + dragOffset - 5 * pixelsPerTick > getWidth() / 2){
				offset = 5 * pixelsPerTick + (getWidth() / 2);
				dragOffset = 0;
			}
			break;
		}
		// This inverts the offset formula used at init; the result is rounded down to a multiple
		// of 10 before reporting to the scaleListener that setTarget gave, if any.
		int target = (int) (-(offset + dragOffset) * 100 / pixelsPerTick + 2000);
		if(scaleListener != null){
			// Integer division truncates toward zero, so 12345 is reported as 12340.
			scaleListener.onBarScrolled(target / 10 * 10);
		}
		
		// Every event, the press included, forces a rebuild.
		this.dirty = true;
		this.postInvalidate();
		
		return true;
	}
}
