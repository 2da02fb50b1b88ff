/*
 * Shows and edits a daily step target on a scale graph, and derives distance and calories from the
 * step length and weight stored in the "quasafen" shared preferences. onCreate loads the prefs and
 * views and fills the three text views for the stored target. It then hands the target and this
 * activity to the scale graph, so scrolling recomputes the same values in onBarScrolled. A
 * receiver registered in onCreate and removed in onDestroy listens for connection and
 * disconnection actions, and updateBindIcon picks the bind icon from the stored connection state.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.util.AppManager;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.FloatRounder;
import com.quasafen.dongha.util.SleepTimeFormatter;
import com.quasafen.dongha.view.ExerciseTargetScaleGraph;
import com.quasafen.dongha.view.ScaleChangeListener;

public class ExerciseTargetActivity extends Activity implements ScaleChangeListener{
	private ExerciseTargetScaleGraph scaleGraph;
	private RelativeLayout returnBack;
	private Button saveButton;
	private SharedPreferences prefs=null;
	TextView walkNumView;
	private TextView walkDisView,walkFireView,disUnitView;
	private int weight;
	SharedPreferences.Editor editor;
	private int targetWalkNum;
	private int stepLength;
	ToastHelper toastHelper;
	boolean connected=false;
	private ImageView bindMenuIcon;
	/**
	 * Built when the field is initialised, with this activity passed in; it only starts receiving
	 * once onCreate runs registerConnectionReceiver.
	 */
	private BroadcastReceiver connectionReceiver=new ExerciseTargetReceiver(this);
	private void registerConnectionReceiver(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("quasafen.connection");
		filter.addAction("quasafen.disconnection");
		// Priority 1000 places this receiver early among the receivers of an ordered broadcast
		// carrying these actions.
		filter.setPriority(1000);
		this.registerReceiver(connectionReceiver, filter);
	}
	final void updateBindIcon(){
		// Reads the saved flag, so the icon shows whatever connection_state was last stored; prefs
		// must already be set, which onCreate does before calling this.
		connected=prefs.getBoolean("connection_state", false);
		if(connected){
			bindMenuIcon.setImageResource(R.drawable.bind_icon_on);
		}else{
			bindMenuIcon.setImageResource(R.drawable.bind_icon);
		}
	}
	private void initViews(){
		toastHelper=new ToastHelper(this);
		bindMenuIcon=(ImageView) findViewById(R.id.bind_menu);
		returnBack=(RelativeLayout) findViewById(R.id.return_back);
		scaleGraph=(ExerciseTargetScaleGraph) findViewById(R.id.scale_graph);
		walkNumView=(TextView) findViewById(R.id.exercise_walk_set_num);
		walkDisView=(TextView) findViewById(R.id.exercise_walk_dis);
		walkFireView=(TextView) findViewById(R.id.exercise_walk_fire);
		saveButton=(Button) findViewById(R.id.exercise_target_save_walk_number);
		// Each clickable view gets its own listener instance, and all of them are built on this
		// activity.
		saveButton.setOnClickListener(new ExerciseTargetClickListener(this));
		returnBack.setOnClickListener(new ExerciseTargetClickListener(this));
		bindMenuIcon.setOnClickListener(new ExerciseTargetClickListener(this));
		disUnitView=(TextView) findViewById(R.id.exercise_walk_dis_unit);
	}
	@Override
	public void onBarScrolled(int walkNum) {
		// the target never goes below one step
		if(walkNum==0){
			walkNum=1;
		}
		
		walkNumView.setText(walkNum+"");
		// routine_set_unit 1 selects miles. Distance is steps times step length divided by 100000,
		// times 0.6214 for miles: 10000 steps with a step length of 75 gives 7.5 km, or about 4.66
		// miles, before FloatRounder.round(..., 2).
		if(prefs.getInt("routine_set_unit", 0)==1){
			walkDisView.setText(FloatRounder.round((float)((float)walkNum*stepLength*0.6214/100000.0), 2)+"");
		}else{
			walkDisView.setText(FloatRounder.round((float)((float)walkNum*stepLength/100000.0), 2)+"");
		}
		
		walkFireView.setText(SleepTimeFormatter.calcCalorie(weight,walkNum)+"");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_target);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", MODE_PRIVATE);
		editor = prefs.edit();
		initViews();
		// weight and walk are stored as strings and parsed here, so a stored value that is not an
		// integer throws NumberFormatException; 65 and 75 apply only when the key is absent.
		weight = Integer.parseInt(prefs.getString("weight", "65"));
		// Uses 10000 steps when no target has been saved.
		targetWalkNum=prefs.getInt("target_walk_num", 10000);
		stepLength = Integer.parseInt(prefs.getString("walk", "75"));
		walkDisView.setText(FloatRounder.round((float)((float)targetWalkNum*stepLength/100000.0), 2)+"");
		if(prefs.getInt("routine_set_unit", 0)==1){
			disUnitView.setText("mile");
			walkDisView.setText(FloatRounder.round((float)((float)targetWalkNum*stepLength*0.6214/100000.0), 2)+"");
		}else{
			disUnitView.setText("km");
			walkDisView.setText(FloatRounder.round((float)((float)targetWalkNum*stepLength/100000.0), 2)+"");
		}
		walkNumView.setText(targetWalkNum+"");
		walkFireView.setText(SleepTimeFormatter.calcCalorie(weight,targetWalkNum)+"");
		// Passing this activity as listener makes every scale move call onBarScrolled.
		scaleGraph.setTarget(targetWalkNum, ExerciseTargetActivity.this);
		updateBindIcon();
		registerConnectionReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; Android throws IllegalArgumentException when a
		// receiver that was never registered is unregistered.
		unregisterReceiver(connectionReceiver);
	}
	
	
	
}
