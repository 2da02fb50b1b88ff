/*
 * Lets the user choose a daily step target on a scale graph and shows the walking distance and
 * calories that target implies. onCreate reads the weight, the stride and the stored target from
 * the "quasafen" preferences, fills the three text views, and then hands the target and this
 * activity to the scale graph. The graph calls onBarScrolled as the scale moves, which refreshes
 * the same three views. Clicks on save and back both go to SetTargetClickListener.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.util.AppManager;
import com.quasafen.dongha.util.FloatRounder;
import com.quasafen.dongha.util.SleepTimeFormatter;
import com.quasafen.dongha.view.ExerciseTargetScaleGraph;
import com.quasafen.dongha.view.ScaleChangeListener;

public class OneTimeStartSetTargetActivity extends Activity implements ScaleChangeListener{
	
	private TextView calorieView;
	private int targetSteps;
	private int stride;
	private int weight;
	private TextView distanceView;
	private SharedPreferences prefs = null;
	SharedPreferences.Editor editor;
	private RelativeLayout backLayout;
	TextView walkNumView;
	private ExerciseTargetScaleGraph scaleGraph;
	private Button saveButton;

	private void initViews() {
		backLayout = (RelativeLayout)findViewById(R.id.return_back);
		scaleGraph = (ExerciseTargetScaleGraph) findViewById(R.id.scale_graph);
		walkNumView=(TextView)findViewById(R.id.exercise_walk_set_num);
		distanceView=(TextView)findViewById(R.id.exercise_walk_dis);
		calorieView=(TextView)findViewById(R.id.exercise_walk_fire);
		
		saveButton=(Button) findViewById(R.id.exercise_target_save_walk_number);
		saveButton.setOnClickListener(new SetTargetClickListener(this));
		backLayout.setOnClickListener(new SetTargetClickListener(this));
	}




	@Override
	public void onBarScrolled(int scale) {
		walkNumView.setText(scale+"");
		// Steps times stride, divided by 100000 and rounded to two places. The stride is the
		// centimetre value that the profile screen divides by 2.54, so the result is in
		// kilometres; with the defaults, 10000 × 75 / 100000 gives 7.5.
		distanceView.setText(FloatRounder.round((float) ((float) scale*stride/100000.0), 2)+"");
		calorieView.setText(SleepTimeFormatter.calcCalorie(weight, scale)+"");
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_time_start_set_target);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		editor = prefs.edit();
		initViews();
		// Weight and stride are stored as strings, so a stored value that is not a whole number
		// makes parseInt throw here.
		weight = Integer.parseInt(prefs.getString("weight", "65"));
		targetSteps = prefs.getInt("target_walk_num",10000);
		stride = Integer.parseInt(prefs.getString("walk", "75"));
		distanceView.setText(FloatRounder.round((float) ((float) targetSteps*stride/100000.0), 2)+"");
		walkNumView.setText(targetSteps + "");
		calorieView.setText(SleepTimeFormatter.calcCalorie(weight, targetSteps)+"");
		// Stride and weight must be read before this call, because the graph's later onBarScrolled
		// callbacks compute with them.
		scaleGraph.setTarget(targetSteps, this);
	}
	
	
	
}
