/*
 * Draws a row of value bars into an offscreen bitmap and lets the user drag across them to select
 * one and show its value in a popup. setData stores the list, end labels, axis background, unit
 * and scale maximum, then marks the cache dirty. onDraw rebuilds the bitmap only when it is dirty
 * or missing: it computes the plot band, the bar rectangles and one hit region per bar, then
 * copies the bitmap to the screen. onTouchEvent uses the band and regions from the last rebuild,
 * records the selected index and touch x, and sets popup flags that the next rebuild uses and then
 * clears.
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
import java.util.Iterator;

@SuppressLint("DrawAllocation")
public class ExerciseBarGraph extends View{

	private Paint paint = new Paint();			//画笔
	private Rect barRect = null;				//柱形框
	/**
	 * Values are divided by this and clamped at 1, so a bar at or above it fills the whole graph
	 * height.
	 */
	private float maxValue = 1500;
	private float graphTop;
	private float graphBottom;
	private boolean showBarText = true;			//显示具体坐标点的数值
	private boolean showAxis = true;			//显示坐标轴
	/**
	 * -1 means nothing is selected; a move over a bar sets it and nothing here resets it, so the
	 * last selection persists.
	 */
	private int selectedIndex = -1;				//选择索引
	private Bitmap cacheBitmap;					//缓冲区域
	/**
	 * Set by setData and by every touch; onDraw rebuilds the cache only while this is true or the
	 * bitmap is missing.
	 */
	private boolean dirty = false;

	private Boolean enabled = true;
	private ArrayList bars = new ArrayList();
	private Context context = null;
	private String startLabel;
	private String endLabel; 
	private int axisDrawableRes;

	
	/**
	 * popupVisible asks the next rebuild for the marker line, and popupActive also asks for the
	 * value bubble; that rebuild clears both.
	 */
	private boolean popupVisible = false;
	private boolean popupActive = false;
	/**
	 * X of the last move; -1 after a lift or a touch outside the band, which puts the line off the
	 * left edge and hides the bubble.
	 */
	private float touchX;

	private String unit;

	public ExerciseBarGraph(Context context) {
		super(context);
		this.context = context;
	}
	
	public ExerciseBarGraph(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
	}
	
	/**
	 * The list must hold BarItem objects, since onDraw casts each element; it is kept by
	 * reference.
	 */
	public void setData(ArrayList bars, String startLabel, String endLabel, int axisDrawableRes, String unit, float maxValue){
		this.startLabel = startLabel;
		this.endLabel = endLabel;
		this.bars = bars;
		this.axisDrawableRes = axisDrawableRes;
		this.unit = unit;
		this.maxValue = maxValue;
		dirty = true;
		postInvalidate();
	}
	
	public ArrayList getBars(){
		return bars;
	}
	
	@Override
	protected void onDetachedFromWindow(){
		// The bitmap is released on detach; onDraw creates a new one when it finds null.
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
			// A new bitmap at the current size on each rebuild, so the view must have a nonzero
			// width and height by then, since createBitmap rejects zero sizes.
			cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			Canvas offBitmapCanvas = new Canvas(cacheBitmap);
			offBitmapCanvas.drawColor(Color.TRANSPARENT);
			
			// Half the gap on each side of a bar, 0.5dp at first and widened below when the bar
			// width is capped.
			float barWidth = 0.5f * context.getResources().getDisplayMetrics().density;
			// Grows each hit region by 1dp left, right and below the bar.
			int pathOffset = (int) (1 * context.getResources().getDisplayMetrics().density);
			float graphHeight = 0;
			//底部预留空间显示时间，40dp
			float reserveSpaceBottom = 40 * context.getResources().getDisplayMetrics().density;
			//两边预留空间，20dp
			float reserveSpaceSide = 20 * context.getResources().getDisplayMetrics().density;
			//显示具体数值时，顶部预留空间，50dp
			if(showBarText){
				paint.setTextSize(13 * context.getResources().getDisplayMetrics().scaledDensity);
				Rect textBound = new Rect();
				paint.getTextBounds("$", 0, 1, textBound);
				// Reserves the bottom 40dp, one glyph height at 13sp and 50dp more for value text;
				// with a 400 px view, density 2 and a 20 px glyph: 400 - 80 - 20 - 100 = 200 px.
				graphHeight = getHeight() - reserveSpaceBottom - (float)Math.abs(textBound.top - textBound.bottom)
							-50 * context.getResources().getDisplayMetrics().density;
			}else{
				graphHeight = getHeight() - reserveSpaceBottom;
			}
			// graphBottom is the baseline and graphTop lies graphHeight above it; onTouchEvent
			// treats the span between them as the touch band.
			this.graphBottom = getHeight() - reserveSpaceBottom;
			this.graphTop = this.graphBottom-graphHeight;
			
			//绘制坐标轴
			if(showAxis){
				paint.setColor(Color.parseColor("#fd9c03"));
				paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
				paint.setAlpha(100);
				paint.setAntiAlias(true);
				offBitmapCanvas.drawLine(reserveSpaceSide , getHeight() - reserveSpaceBottom, getWidth() - reserveSpaceSide,
						getHeight() - reserveSpaceBottom, paint);
				
				// Only a positive resource id is drawn, as a nine-patch stretched over the
				// reserved bottom strip and on top of the axis line.
				if(this.axisDrawableRes > 0){
					NinePatchDrawable ninePatchDrawable = (NinePatchDrawable)this.getResources().getDrawable(this.axisDrawableRes);
					ninePatchDrawable.setBounds(0, this.getHeight() - (int)reserveSpaceBottom, this.getWidth(), this.getHeight());
					ninePatchDrawable.draw(offBitmapCanvas);
				
				}
			}
			//柱形宽度
			float recWidth = (getWidth() - reserveSpaceSide * 2 - 2 * barWidth * bars.size())/bars.size();
			// Bars wider than 25dp are capped and the leftover width goes into the gaps: width
			// 720, density 2, 7 bars gives (720 - 80 - 7) / 7 ≈ 90 px, capped to 50, so barWidth =
			// (640 - 350) / 7 / 2 ≈ 20.7 px.
			if(recWidth > 25 * context.getResources().getDisplayMetrics().density){
				recWidth = 25 * context.getResources().getDisplayMetrics().density;
				barWidth = (getWidth() - reserveSpaceSide * 2 - recWidth * bars.size())/bars.size()/2;
			}
			
			barRect = new Rect();
			int index = 0;
			for(Iterator iter = bars.iterator(); iter.hasNext();){
				
				BarItem bar = (BarItem)iter.next();
				float thisValue = bar.getValue() / maxValue > 1 ? 1 : bar.getValue()/maxValue;
				//绘制柱形
				barRect.left = (int)(barWidth + index * recWidth + reserveSpaceSide + 2 * barWidth * index);
				// Each slot is recWidth plus barWidth of gap on both sides, so bar i starts at
				// reserveSpaceSide + barWidth + i * (recWidth + 2 * barWidth); the top rises
				// graphHeight * thisValue above the baseline and the bottom reaches 1dp below it.
				barRect.top = (int)(getHeight() - reserveSpaceBottom - graphHeight * thisValue);
				barRect.bottom = (int)(getHeight() - reserveSpaceBottom + 1 * context.getResources().getDisplayMetrics().density);
				barRect.right = (int)((index + 1) * recWidth + reserveSpaceSide + barWidth + 2 * barWidth * index);
				paint.setColor(bar.getColor());
				paint.setAlpha(255);
				// A zero bar is not painted but still gets its path and region below, so it can
				// still be selected.
				if(bar.getValue() != 0){
					offBitmapCanvas.drawRect(barRect, paint);
				}
				// The hit shape runs from the top of the view down to just below the bar, so a
				// touch above a short bar still selects it.
				Path pa =new Path(); 
				pa.addRect(new RectF(barRect.left - pathOffset ,0 , barRect.right + pathOffset ,
						barRect.bottom + pathOffset), Path.Direction.CW);
				bar.setPath(pa);
				bar.setRegion(new Region(barRect.left - pathOffset, 0, barRect.right + pathOffset, barRect.bottom
						+ pathOffset));
				
				//绘制数值坐标点
				if(showAxis){
					// Only two labels are drawn: startLabel centred on the first bar's left edge
					// and endLabel centred on the last bar's right edge; with one bar only
					// startLabel appears.
					paint.setColor(Color.parseColor("#ffffff"));
					paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
					paint.setAntiAlias(true);
					paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
					int xOfscreenAxi;
					int yOfscreenAxi = (int) (getHeight() - 22 * context.getResources().getDisplayMetrics().scaledDensity);
					if(index == 0){
						xOfscreenAxi = (int) (barRect.left - ((paint.measureText(startLabel)/2)));
						offBitmapCanvas.drawText(startLabel, xOfscreenAxi, yOfscreenAxi, paint);
					}else if(index == bars.size() - 1){
						xOfscreenAxi = (int) (barRect.right - ((paint.measureText(endLabel)/2)));
						offBitmapCanvas.drawText(endLabel, xOfscreenAxi, yOfscreenAxi, paint);
					}
				}
				
				//绘制临时框
				if(selectedIndex == index && barClickListener != null){
					paint.setColor(Color.parseColor("#33B5E5"));
					paint.setAlpha(100);
					offBitmapCanvas.drawPath(bar.getPath(), paint);
					paint.setAlpha(255);
				}
				
				index++;
			}
			// The marker line runs at touchX from the baseline to 20dp above the graph top, which
			// is also the bubble's bottom edge.
			if(popupVisible){
				paint.setColor(Color.parseColor("#50000000"));
				int top = (int) (getHeight() - reserveSpaceBottom - graphHeight - 20
						* context.getResources().getDisplayMetrics().density);
				offBitmapCanvas.drawLine(touchX , getHeight() - reserveSpaceBottom, touchX, top, paint);
				NinePatchDrawable pop = (NinePatchDrawable) this.getResources()
						.getDrawable(R.drawable.exercise_graph_pop);
				// popupActive is set only together with selectedIndex, so the index used below
				// points at a bar.
				if(popupActive) {
					if(touchX == -1){
						pop.setBounds(0, 0, 0, 0);
					}else{
						float space = 5 * context.getResources().getDisplayMetrics().density;
						paint.setColor(Color.parseColor("#ffffff"));
						paint.setStrokeWidth(1 * context.getResources().getDisplayMetrics().density);
						paint.setAntiAlias(true);
						paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
						Rect bounds = new Rect();
						// Only the label's first character is measured, so that label must not be
						// empty; half its width is added to the bubble width.
						paint.getTextBounds(((BarItem) bars.get(selectedIndex)).getLabel(), 0, 1, bounds);
						// Centres the text, the value cut to an int plus unit, on touchX.
						int text_number_x = (int)((touchX - (paint.measureText((int) ((BarItem) bars.get(selectedIndex)).getValue()
								+ unit) / 2)));
						int pop_width = (int) (((bounds.right - bounds.left) / 2)
								+ (paint.measureText((int) ((BarItem) bars.get(selectedIndex)).getValue() + unit) / 2));
						// The bubble reaches pop_width + 5dp either side of touchX and stands on
						// the line's top, one text height plus 10dp tall.
						pop.setBounds((int) (touchX - pop_width - space),
								(int) (top - (bounds.bottom - bounds.top) - 2 * space),
								(int) (pop_width + touchX + space),
								(int) (getHeight() - reserveSpaceBottom - graphHeight - 20
										* context.getResources().getDisplayMetrics().density));
						pop.draw(offBitmapCanvas);
						offBitmapCanvas.drawText(new StringBuilder(String.valueOf((int) ((BarItem) bars.get(selectedIndex)).getValue())).append(unit)
								.toString(), text_number_x, (int) (top - space), paint);
					}
				}
				// Cleared after one use, so a later rebuild with no new move or lift erases the
				// popup.
				popupVisible = false;
				popupActive = false;
			}
			dirty = false;
		}
		
		canvas.drawBitmap(cacheBitmap, 0 , 0, null);
	}
	
	private BarClickListener barClickListener;
	
	public void setLine(float maxV){
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// graphTop and graphBottom come from the last onDraw; before it both are 0 and nearly every
		// touch falls outside.
		if(event.getY() > graphBottom || event.getY() < graphTop){
			// A touch outside the band clears touchX but still forces the rebuild below.
			touchX = -1;
		}else{
			Point p = new Point();
			p.x = (int) event.getX();
			p.y = (int) event.getY();
			
			switch(event.getAction()){
			// A press does nothing; selection starts with the first move.
			case MotionEvent.ACTION_DOWN:
				
				break;
			// A lift keeps the line request but moves it off-screen; a popupActive left from a
			// move meets touchX = -1 and gets empty bounds.
			case MotionEvent.ACTION_UP:
				touchX = -1;
				dirty = true;
				popupVisible = true;
				break;
			// Every region is tested, so where regions overlap the later bar wins; the path is
			// clipped to the stored rectangle region before the test.
			case MotionEvent.ACTION_MOVE:
				int index = 0;
				for (Iterator iter = bars.iterator(); iter.hasNext();) {
					BarItem bar = (BarItem) iter.next();
					Region r = new Region();
					r.setPath(bar.getPath(), bar.getRegion());
					if (r.contains(p.x, p.y)) {
						popupActive = true;
						selectedIndex = index;
					}
					index++;
				}
				// popupActive stays set until the next rebuild clears it, so the listener can get
				// the same index on several moves.
				if (popupActive && barClickListener != null) {
					barClickListener.onBarClicked(selectedIndex);
				}
				touchX = event.getX();
				dirty = true;
				popupVisible = true;
				break;
			}
			
		}
		
		// Returning true keeps the rest of the gesture coming to this view; every event forces a
		// rebuild.
		this.dirty = true;
		this.postInvalidate();
		return true;
	}
	
	
	public void setOnBarClickedListener(BarClickListener barClickListener){
		this.barClickListener = barClickListener;
	}
	
	public void setShowBarText(boolean showBarText){
		this.showBarText = showBarText;
	}
	
	public void setShowAxis(boolean showAxis){
		this.showAxis = showAxis;
	}
}
