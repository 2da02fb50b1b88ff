/*
 * Shows step and sleep trends as paired bar lists for days, weeks or months, adding seven periods
 * per load. Each load method walks backwards from today and first skips as many periods as its
 * list already holds, so repeated loads reach further into the past. refreshChart picks the lists
 * for trendMode and loads more only when asked. It then hands the lists to TrendBarGraph with
 * mode-scaled reference values and the scroll and drag offsets. The selected indexes are static
 * and reset in onCreate, while onDestroy unregisters the connection receiver and then empties and
 * drops the lists.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.quasafen.dongha.dao.DayDao;
import com.quasafen.dongha.dao.SleepDayDao;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.DateUtils;
import com.quasafen.dongha.view.BarItem;
import com.quasafen.dongha.view.TrendBarGraph;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ExerciseTrendActivity extends Activity {
	/**
	 * Static, so they outlive a single instance of this screen; onCreate sets all three back to 0.
	 */
	static int selectedDayBar=0,selectedWeekBar=0,selectedMonthBar=0;
	static 	String walkColor="#fd9c03";
	private static  String sleepColor="#125ccb";
    RadioGroup sleepOrExerciseGroup;
	TrendBarGraph barGraph;
	private RelativeLayout returnBack;
	private RadioGroup trendRadioGroup;
	private ImageView bindMenuIcon;
	ToastHelper toastHelper;
	/**
	 * Each mode has a walk list and a sleep list that grow together, one item each per period, so
	 * index n refers to the same period in both.
	 */
	ArrayList dayWalkBars=new ArrayList(),daySleepBars=new ArrayList(),weekWalkBars=new ArrayList(),weekSleepBars=new ArrayList(),monthWalkBars=new ArrayList(),monthSleepBars=new ArrayList();
	int trendMode=0;//0:day;1:week;2:month
	
	/**
	 * Set in initViews to half the display width, and graphContainer is sized to it.
	 */
	private float halfScreenWidth;
	private SharedPreferences prefs=null;
	boolean connected=false;
	View graphContainer;
	float offset=0.0f;
	TranslateAnimation slideAnimation;
	
	
	private BroadcastReceiver connectionReceiver=new ExerciseTrendReceiver(this);
	

	
	
	private void registerConnectionReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("quasafen.connection");
		filter.addAction("quasafen.disconnection");
		filter.setPriority(1000);
		this.registerReceiver(connectionReceiver,filter);
	}

	final void updateBindIcon(){
		
		connected=prefs.getBoolean("connection_state", false);
		if(connected){
			
			bindMenuIcon.setImageResource(R.drawable.bind_icon_on);
		}else{
			
			bindMenuIcon.setImageResource(R.drawable.bind_icon);
		}
	}

	
	final void refreshChart(boolean isRedraw,int scrollOffset,int dragOffset){
	    
		// With isRedraw, seven more periods are appended before drawing; without it, the lists are
		// redrawn as they are. The reference values are 10000 and 600 for days, times 7 for weeks
		// and times 30 for months; a trendMode outside 0 to 2 draws nothing.
		switch (trendMode){
		case 0:
			
			if(isRedraw){
				loadDayData();
			}
			barGraph.setData(dayWalkBars,daySleepBars, 10000, 600,scrollOffset,dragOffset);
			break;
		case 1:
			
			if(isRedraw){
				loadWeekData();
			}
			barGraph.setData(weekWalkBars,weekSleepBars, 70000, 4200,scrollOffset,dragOffset);
			break;
		case 2:
		
			if(isRedraw){
				loadMonthData();
			}
			barGraph.setData(monthWalkBars, monthSleepBars,300000, 18000,scrollOffset,dragOffset);
			break;
		}
	}
	private void initViews(){
		toastHelper=new ToastHelper(this);
		bindMenuIcon=(ImageView) findViewById(R.id.bind_menu);
		graphContainer=findViewById(R.id.view);
	    sleepOrExerciseGroup=(RadioGroup) findViewById(R.id.radio_group_exercise_trend_sleep_or_exercise);
		barGraph=(TrendBarGraph) findViewById(R.id.trend_bargraph);
		trendRadioGroup=(RadioGroup) findViewById(R.id.radio_group_exercise_trend);
		returnBack=(RelativeLayout) findViewById(R.id.return_back);
		returnBack.setOnClickListener(new ExerciseTrendClickListener(this));
		bindMenuIcon.setOnClickListener(new ExerciseTrendClickListener(this));
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// widthPixels is halved as an int before being stored as a float, so an odd width drops
		// its half pixel; a 1080-pixel display gives 540.
		halfScreenWidth=dm.widthPixels/2;
		ViewGroup.LayoutParams lp=graphContainer.getLayoutParams();
		lp.width=(int)halfScreenWidth;
		graphContainer.setLayoutParams(lp);
		trendRadioGroup.setOnCheckedChangeListener(new ExerciseTrendCheckListener(this));
		sleepOrExerciseGroup.setOnCheckedChangeListener(new ExerciseTrendTabListener(this));
		barGraph.setOnBarClickedListener(new ExerciseTrendBarClickListener(this));
	}
	//initializing data for the day trend graph
	private void loadDayData(){
		DayDao dayDao=new DayDao(this);
		SleepDayDao sleepDayDao=new SleepDayDao(this);


		// Continues the history: with 7 bars already loaded, the start is seven days back, so this
		// call adds days 7 to 13 in the past.
		Date currentDate=DateUtils.addDays(new Date(), 0-dayWalkBars.size());

		// Both queries return rows dated up to the start date, keyed by the formatted date; a day
		// with no row gets a zero-height bar.
		Map dayStepData=dayDao.querySummary("date <='"+DateUtils.formatDate(currentDate)+"'","date", "7",0);
		Map sleepData = sleepDayDao.querySummary("date <='"+DateUtils.formatDate(currentDate)+"'","date", "7",0);
		for(int i=0;i<7;i++)
		{
		
			
			String[] daySteps=(String[])dayStepData.get(DateUtils.formatDate(currentDate));
			BarItem barItem=new BarItem();
			barItem.setColor(Color.parseColor(walkColor));
			barItem.setLabel(DateUtils.getDayOfMonth(currentDate)+"");
			barItem.setBottomLabel(DateUtils.getWeekdayName(currentDate, this));
            if(daySteps==null){
				
				barItem.setValue(0.0F);
			}else{
				
				// The value is element 7 of the row, parsed as an int, so a non-numeric entry
				// throws NumberFormatException.
				barItem.setValue((float)Integer.parseInt(daySteps[7]));
			}
            barItem.setSelected(Boolean.FALSE);
			dayWalkBars.add(barItem);
			
			BarItem sleepBarItem = new BarItem();
			String[] sleepSummary = (String[])sleepData.get(DateUtils.formatDate(currentDate));
			if(sleepSummary==null)
			{
				sleepBarItem.setValue(0.0F);
			}
			else
			{
				sleepBarItem.setValue((float)Integer.parseInt(sleepSummary[7]));
			}
			sleepBarItem.setColor(Color.parseColor(sleepColor));
			sleepBarItem.setSelected(Boolean.FALSE);
			daySleepBars.add(sleepBarItem);
		
			// Steps back one day for the next pass; both bars for the current day have already
			// been added by this point.
			currentDate=DateUtils.addDays(currentDate, -1);
			System.out.println(sleepBarItem.getValue()+"..........日....................");
		}
	}
	//initializing data for the week trend graph
	private void loadWeekData(){
		DayDao dayDao=new DayDao(this);
		SleepDayDao sleepDayDao=new SleepDayDao(this);
		
		// With 14 weekly bars loaded, for example, the start moves 98 days back.
		Date weekDate=DateUtils.addDays(new Date(), 0-weekWalkBars.size()*7);//要显示多少周数据就往前移动多少周
		int week=sqlWeek(weekDate);
		// The week keys are the queries' strftime('%Y%W'), year*100+week: day_data's is that number
		// plus one, sleep_day's is the same digits as text.
		Map weekStepData=dayDao.querySummary("yw<="+(DateUtils.getYear(weekDate)*100+week+1),"yw", "7",1);
		Map sleepData = sleepDayDao.querySummary("yw<='"+(DateUtils.getYear(weekDate)*100+week)+"'","yw", "7",1);
		for(int i=0;i<7;i++)
		{
			
			// The key is recomputed from weekDate on every pass, because weekDate moves back seven
			// days at the end of the loop.
			String[] weekSteps=(String[])weekStepData.get(""+(DateUtils.getYear(weekDate)*100+sqlWeek(weekDate)+1));
			BarItem barItem=new BarItem();
			
			barItem.setColor(Color.parseColor(walkColor));
			// The visible label comes from DateUtils.getWeekOfYear, while the lookup keys come
			// from sqlWeek.
			barItem.setLabel(DateUtils.getWeekOfYear(weekDate)+"");
			String monthAbb=DateUtils.getMonthAbbr(weekDate, getResources().getConfiguration().locale);
			
			// Upper-cases the first character of the month abbreviation for the bottom label.
			barItem.setBottomLabel(monthAbb.replaceFirst(monthAbb.substring(0, 1), monthAbb.substring(0, 1).toUpperCase()));
			
			if(weekSteps==null){
				
				barItem.setValue(0.0F);
			}else{
				
				barItem.setValue((float)Integer.parseInt(weekSteps[7]));
			}
			barItem.setSelected(Boolean.FALSE);
			weekWalkBars.add(barItem);
			
			BarItem sleepBarItem = new BarItem();
			String[] sleepSummary = (String[])sleepData.get(""+(DateUtils.getYear(weekDate)*100+sqlWeek(weekDate)));
			if(sleepSummary==null)
			{
				sleepBarItem.setValue(0.0F);
			}
			else
			{
				sleepBarItem.setValue((float)Integer.parseInt(sleepSummary[7]));
			}
			sleepBarItem.setColor(Color.parseColor(sleepColor));
			sleepBarItem.setSelected(Boolean.FALSE);
			weekSleepBars.add(sleepBarItem);
			System.out.println(sleepBarItem.getValue()+"..............................");
			
			weekDate=DateUtils.addDays(weekDate, -7);
		}
	}
	// SQLite's %W: weeks start on Monday, the days before the year's first Monday are week 0.
	private static int sqlWeek(Date date){
		Calendar calendar=Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (DAY_OF_WEEK+5)%7 counts days since
		// Monday (Monday 0, Sunday 6), and the whole expression counts the Mondays up to and
		// including the date. For the 10th day of a year falling on a Wednesday: (9+7-2)/7 = 2; if
		// day 1 is a Monday: (0+7-0)/7 = 1.
		return (calendar.get(Calendar.DAY_OF_YEAR)-1+7-(calendar.get(Calendar.DAY_OF_WEEK)+5)%7)/7;
	}
	//initializing data for the month trend graph
	private void loadMonthData(){
		SleepDayDao  sleepDayDao=new SleepDayDao(this);
		DayDao dayDao=new DayDao(this);
		
		// Steps back by calendar months, skipping as many months as are already loaded; both
		// result maps are keyed by formatYearMonth.
		Date monthDate=DateUtils.addMonths(new Date(), 0-monthWalkBars.size());
		Map monthStepData=dayDao.querySummary("ym<='"+DateUtils.formatYearMonth(monthDate)+"'","ym", "7",2);
		Map sleepData=sleepDayDao.querySummary("ym<='"+DateUtils.formatYearMonth(monthDate)+"'","ym", "7",2);
		for(int i=0;i<7;i++)
		{
			
			String[] monthSteps=(String[])monthStepData.get(DateUtils.formatYearMonth(monthDate));
			BarItem barItem=new BarItem();
		
			barItem.setColor(Color.parseColor(walkColor));
			String monAbb=DateUtils.getMonthAbbr(monthDate, getResources().getConfiguration().locale);
			barItem.setLabel(monAbb.replaceFirst(monAbb.substring(0, 1), monAbb.substring(0, 1).toUpperCase()));
			// The year goes in the bottom label, so months on either side of a year change stay
			// distinguishable.
			barItem.setBottomLabel(DateUtils.getYear(monthDate)+"");
			if(monthSteps==null){
				
				barItem.setValue(0.0F);
			}else{
				
				barItem.setValue((float)Integer.parseInt(monthSteps[7]));
			}
			barItem.setSelected(Boolean.FALSE);
			monthWalkBars.add(barItem);
			
			
			BarItem sleepBarItem = new BarItem();
			String[] sleepSummary = (String[])sleepData.get(DateUtils.formatYearMonth(monthDate));
			if(sleepSummary==null)
			{
				sleepBarItem.setValue(0.0F);
			}
			else
			{
				sleepBarItem.setValue((float)Integer.parseInt(sleepSummary[7]));
			}
			sleepBarItem.setColor(Color.parseColor(sleepColor));
			sleepBarItem.setSelected(Boolean.FALSE);
			monthSleepBars.add(sleepBarItem);
			
			monthDate=DateUtils.addMonths(monthDate, -1);
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_trend);
		prefs=getSharedPreferences("quasafen", MODE_PRIVATE);
		// the selected indexes are static: a new screen starts with its own fresh lists
		selectedDayBar=selectedWeekBar=selectedMonthBar=0;
		// Must run before refreshChart, which draws into barGraph; trendMode starts at 0, so the
		// first load is the day view.
		initViews();
		// Show the trend graph
		refreshChart(true,0,0);
		updateBindIcon();
		registerConnectionReceiver();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(connectionReceiver);
		// The lists are cleared and set to null after the receiver is unregistered; any
		// refreshChart call after this point would reach null lists.
		dayWalkBars.clear();
		dayWalkBars=null;
		daySleepBars.clear();
		daySleepBars=null;
		weekWalkBars.clear();
		weekWalkBars=null;
		weekSleepBars.clear();
		weekSleepBars=null;
		monthWalkBars.clear();
		monthWalkBars=null;
		monthSleepBars.clear();
		monthSleepBars=null;
	}
}
