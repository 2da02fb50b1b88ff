/*
 * Profile screen for name, sex, birthday, height, weight, walk length and avatar. onCreate opens
 * the "quasafen" preferences and reads the unit setting. It binds the views to
 * UserInfoClickListener instances, loads the stored values and computes a BMI from the shown
 * height and weight. Edited values return through onActivityResult, identified by result code, and
 * are saved under both a metric key and an "_english" key. Avatar pictures go through a crop
 * request; the returned bitmap is shown and passed to AvatarLoader.saveAvatar with an avatar.jpg
 * path under the files directory.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasafen.dongha.util.AppManager;
import com.quasafen.dongha.util.AvatarLoader;
import com.quasafen.dongha.util.ToastHelper;
import com.quasafen.dongha.util.StorageUtil;

import java.io.File;
import java.math.BigDecimal;

public class UserInfoActivity extends Activity {
	
	TextView nameView;
	EditText nameEdit;
 	
 	TextView birthdayView;
 	TextView heightView;
 	TextView weightView;
 	TextView walkLongView;
 	
 	private TextView heightUnitView;
 	private TextView weightUnitView;
 	private TextView walkUnitView;
 	
 	private ImageView manImage;
 	private ImageView womanImage;
 	private ImageView userImage;
 	
 	private LinearLayout birthdayLayout;
 	private LinearLayout heightLayout;
 	private LinearLayout weightLayout;
 	private LinearLayout walkLongLayout;
 	LinearLayout infoLayout;

 	private SharedPreferences preferences = null;
 	SharedPreferences.Editor editor;
 	
 	private Bitmap avatar;
 	private ToastHelper toastUtil;
 	
 	private RelativeLayout returnBack;
 	
 	private TextView bmiView;
 	private float bmi;
	
 	/**
 	 * 1 selects inches and pounds; any other value, including the default 0, uses centimetres and
 	 * kilograms.
 	 */
 	private int unitSetting;
 	
 	private String[] photoItems;
 	
 	private void loadUserInfo(){
 		nameView.setText(preferences.getString("user_name",""));
 		nameEdit.setText(nameView.getText().toString().trim() + "");
 		// The "brithday" key matches the one saved in onActivityResult, so the two must change
 		// together.
 		birthdayView.setText(preferences.getString("brithday", "1987-02-14"));
 		// Metric values are set first and, with imperial units, replaced just below by the
 		// "_english" keys. The defaults are 175, 65 and 75 metric, and 68, 145 and 30 imperial.
 		heightView.setText(preferences.getString("height", "175"));
 		weightView.setText(preferences.getString("weight","65"));
 		walkLongView.setText(preferences.getString("walk","75"));
 		
 		String sexFlag = preferences.getString("sex", "true");
 		// Besides setting the icons, this writes the flag back, so every load also saves it.
 		updateSexView(sexFlag);
 		
 		if (unitSetting == 1) {
 			heightView.setText(preferences.getString("height_english", "68"));
 	 		walkLongView.setText(preferences.getString("walk_english","30"));
 	 		weightView.setText(preferences.getString("weight_english","145"));
 	 		
			heightUnitView.setText("In");
			walkUnitView.setText("In");
			weightUnitView.setText("lb");
		}
 		
 		avatar = AvatarLoader.loadAvatar(this);
 		if(avatar != null)
 			userImage.setImageBitmap(avatar);
 		else {
			userImage.setImageResource(R.drawable.user_info_default_image);
		}
 		
 		
 		// Runs last, once the height and weight views hold values in the current unit.
 		calculateBmi();
 	}
 	
 	private void showBmiCategory(int level){
 		
 		// Shows the rounded BMI followed by the category text; a level outside 1 to 5 leaves the
 		// view unchanged.
 		if (level == 1)
			bmiView.setText(bmi + getResources().getString(R.string.user_info_bmi_unit1));
		else if (level == 2)
			bmiView.setText(bmi + getResources().getString(R.string.user_info_bmi_unit2));
		else if (level == 3)
			bmiView.setText(bmi + getResources().getString(R.string.user_info_bmi_unit3));
		else if (level == 4)
			bmiView.setText(bmi + getResources().getString(R.string.user_info_bmi_unit4));
		else if (level == 5)
			bmiView.setText(bmi + getResources().getString(R.string.user_info_bmi_unit5));
		
 	}
 	
 	private void saveCroppedAvatar(Intent data){
 		Bundle extras = data.getExtras();  
        if (extras != null) {  
            // The crop request sets return-data, so the cropped bitmap arrives in the "data"
            // extra; without extras nothing is shown or saved.
            Bitmap photo = extras.getParcelable("data");  
            BitmapDrawable drawable = new BitmapDrawable(photo);  
            userImage.setImageDrawable(drawable);
            
            String path = this.getApplicationContext().getFilesDir().getAbsolutePath() + "/avatar.jpg";
            AvatarLoader.saveAvatar(photo, path);
            
	        // The picture at this fixed DCIM path is deleted once the avatar is saved; onDestroy
	        // deletes it again if it still exists.
	        String dir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera/avatar.jpg";
            File file = new File(dir);
            if(file.exists())
            file.delete();
	     }  
 	}
 	
 	void updateSexView(String sexFlag){
 		
 		// Any flag other than "true", including null, selects the woman image.
 		if("true".equals(sexFlag)){
	 			manImage.setImageResource(R.drawable.man_on);
	 			womanImage.setImageResource(R.drawable.woman);
	 		}else{
	 			manImage.setImageResource(R.drawable.man);
	 			womanImage.setImageResource(R.drawable.woman_on);
	 		}		
 		saveSetting("sex", sexFlag);
 		
 	}
 	
 	private void saveSetting(String key, String value){
		editor.putString(key, value);
		// commit writes synchronously, so each call has stored its key before returning.
		editor.commit();
	}
 	
 	/**
 	 * With imperial units the views hold inches and pounds, so they are turned into cm and kg
 	 * first. Non-numeric text throws NumberFormatException.
 	 */
 	@SuppressWarnings({ "rawtypes", "unchecked" })
	final void calculateBmi(){
 		
 		float w = Float.parseFloat(weightView.getText().toString().trim());
 		float h = Float.parseFloat(heightView.getText().toString().trim());
 		// Pounds times 0.4536 give kilograms, and inches times 2.54 give centimetres. For example,
 		// 145 lb and 68 in give about 65.77 kg and 172.72 cm, a BMI of 22.0.
 		if (unitSetting == 1) { w = w * 0.4536f; h = h * 2.54f; }
 		bmi = (w)/(h/100)/(h/100);
 		// Rounds half up to one decimal: 65 kg at 175 cm is 21.22 and becomes 21.2. A zero height
 		// makes the value infinite, and new BigDecimal then throws NumberFormatException.
 		BigDecimal b = new BigDecimal(bmi);
		bmi = (float)b.setScale(1,BigDecimal.ROUND_HALF_UP)
                .doubleValue();
		String sexFlag = preferences.getString("sex", "true");
		// Categories 1 to 5 use the bounds 20, 25, 30 and 35 when the flag is "true", and 19, 24,
		// 29 and 34 otherwise; 21.2 with "true" is category 2.
		if ("true".equals(sexFlag)) {
			if(bmi < 20)
			   showBmiCategory(1);
			else if (bmi >= 20 && bmi <= 25) 
				showBmiCategory(2);
				else if (bmi > 25 && bmi < 30) 
					showBmiCategory(3);
				else if (bmi >= 30 && bmi <= 35) 
						showBmiCategory(4);
					else
						showBmiCategory(5);
		} else {
			if(bmi < 19)
		       showBmiCategory(1);
			else if (bmi >= 19 && bmi <= 24) 
				showBmiCategory(2);
			   else if (bmi > 24 && bmi < 29) 
				   showBmiCategory(3);
			        else if (bmi >= 29 && bmi <= 34) 
			     	   showBmiCategory(4);
						 else
						   showBmiCategory(5);
		}
 		
 	}
 	
 	private void initViews(){
 		toastUtil = new ToastHelper(this);
 		heightUnitView = (TextView) findViewById(R.id.height_user_info_unit);
 		weightUnitView = (TextView) findViewById(R.id.weight_user_info_unit);
 		walkUnitView = (TextView) findViewById(R.id.walk_long_user_info_unit);
 		
 		bmiView = (TextView) findViewById(R.id.bmi_user_info);
 		 
 		returnBack = (RelativeLayout) findViewById(R.id.return_back);
 		
 		birthdayLayout = (LinearLayout) findViewById(R.id.user_info_ly1);
 		heightLayout = (LinearLayout) findViewById(R.id.user_info_ly2);
 		weightLayout = (LinearLayout) findViewById(R.id.user_info_ly3);
 		walkLongLayout = (LinearLayout) findViewById(R.id.user_info_ly4);
 		infoLayout = (LinearLayout) findViewById(R.id.ly_user_info);
 		
 		nameEdit = (EditText) findViewById(R.id.ed_name_user_info);
 		nameView = (TextView) findViewById(R.id.tv_name_user_info);
 		birthdayView = (TextView) findViewById(R.id.brithday_user_info);
 		heightView = (TextView) findViewById(R.id.height_user_info);
 		weightView = (TextView) findViewById(R.id.weight_user_info);
 		walkLongView = (TextView) findViewById(R.id.walk_long_user_info);
 		
 		userImage = (ImageView) findViewById(R.id.user_info_image);
 		manImage = (ImageView) findViewById(R.id.man_user_info);
 		womanImage = (ImageView) findViewById(R.id.woman_user_info);
 		
 		manImage.setOnClickListener(new UserInfoClickListener(this));
 		womanImage.setOnClickListener(new UserInfoClickListener(this));
 		userImage.setOnClickListener(new UserInfoClickListener(this));
 		
 		birthdayLayout.setOnClickListener(new UserInfoClickListener(this));
 		heightLayout.setOnClickListener(new UserInfoClickListener(this));
 		weightLayout.setOnClickListener(new UserInfoClickListener(this));
 		walkLongLayout.setOnClickListener(new UserInfoClickListener(this));
 		infoLayout.setOnClickListener(new UserInfoClickListener(this));
 	
 		nameView.setOnClickListener(new UserInfoClickListener(this));
 		
 		returnBack.setOnClickListener(new UserInfoClickListener(this));
 	}
 	
 	final void showPhotoDialog(){
 		
 		new AlertDialog.Builder(this)
 		.setTitle(this.getResources().getString(R.string.user_info_photo_title))
 		.setItems(photoItems, new PhotoDialogClickListener(this))
 		.show();
 		
 	}
 	
 	public void cropImage(Uri uri)
	{
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// The output is a 206 by 206 pixel square, matching the 1:1 aspect ratio.
		intent.putExtra("outputX", 220 - 14);
		intent.putExtra("outputY", 220 - 14);
		intent.putExtra("return-data", true);
		// Request code 3 routes the crop result to the last branch of onActivityResult.
		startActivityForResult(intent, 3);
	}
 	
 	// Result codes 200, 20, 40 and 60 carry the walk length, height, birthday and weight
 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
 		// Field edits are recognised by result code alone, whatever request produced them.
 		if (200 == resultCode) {
			Bundle b = data.getExtras();
			walkLongView.setText(b.getString("walk"));
			if (unitSetting == 1) {
				saveSetting("walk_english", data.getExtras().getString("walk"));
				// The value in the current unit is stored under one key, and a converted copy,
				// truncated to int, under the other. For example, 68 in stores 172 cm (from
				// 172.72), and 175 cm stores 68 in (from 68.9). Integer.parseInt throws on a
				// non-integer string.
				saveSetting("walk", (int)(Integer.parseInt(data.getExtras().getString("walk")) * 2.54) + "");
			}else {
				saveSetting("walk_english", (int)(Integer.parseInt(data.getExtras().getString("walk")) / 2.54) + "");
				saveSetting("walk", data.getExtras().getString("walk"));
			}
        
		}
		if (20 == resultCode) {
			Bundle b = data.getExtras();
			heightView.setText(b.getString("height"));
			
			if (unitSetting == 1) {
				saveSetting("height_english", data.getExtras().getString("height"));
				saveSetting("height", (int)(Integer.parseInt(data.getExtras().getString("height")) * 2.54) + "");
			}else {
				saveSetting("height_english", (int)(Integer.parseInt(data.getExtras().getString("height")) / 2.54) + "");
				saveSetting("height", data.getExtras().getString("height"));
			}
			// Height and weight changes recompute the BMI; walk length and birthday do not.
			calculateBmi();
		}else if(40 == resultCode){
			Bundle b = data.getExtras();
			
			String year = b.getString("year");
			String month = b.getString("month");
			String date = b.getString("day");
			birthdayView.setText(year + "-" + month + "-" + date);
			// The parts are joined with dashes as received, without padding.
			saveSetting("brithday", year + "-" + month + "-" + date);
		
		}else if(60 == resultCode){
			Bundle b = data.getExtras();
			weightView.setText(b.getString("weight"));
			if (unitSetting == 1) {
				saveSetting("weight_english", data.getExtras().getString("weight"));
				// For example, 145 lb stores 65 kg (65.77 truncated), and 65 kg stores 143 lb
				// (143.3 truncated).
				saveSetting("weight", (int)(Integer.parseInt(data.getExtras().getString("weight")) * 0.4536) + "");
			}else{
				saveSetting("weight_english", (int)(Integer.parseInt(data.getExtras().getString("weight")) / 0.4536) + "");
				saveSetting("weight", data.getExtras().getString("weight"));
			}
			
			calculateBmi();
		}else if (1 == requestCode) {
			if (data != null) {
				// Request 1 takes the picture's Uri from the returned intent and sends it to
				// cropping.
				Uri uri = data.getData();
				cropImage(uri);
				System.out.println(data.getData() + "data");
			}
		}else if (2 == requestCode) {
			if (resultCode != RESULT_CANCELED) {
				if (StorageUtil.isExternalStorageMounted()) {
					// After request 2 the picture is read from this fixed path, but only when
					// external storage is mounted; otherwise a no-SD-card toast is shown.
					String path = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera/avatar.jpg";
		            Uri photoUri = Uri.fromFile(new File(path));
		            cropImage(photoUri);
		        } else {
		            toastUtil.show(this.getResources().getString(R.string.user_info_no_sd_card));
		        }
			}
		}
		else {
			// Only a successful crop result continues; every other case returns here without
			// reaching super.onActivityResult.
			if (3 != requestCode || resultCode != RESULT_OK)
				return;
			if (data != null)
				saveCroppedAvatar(data);
			
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_user_info);
		
		AppManager.getInstance().addActivity(this);
		
		preferences = this.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		// The editor must exist before loadUserInfo, whose updateSexView saves through it.
		editor = preferences.edit();
		
		// Read before loadUserInfo, which chooses the keys and unit labels by it.
		unitSetting = preferences.getInt("routine_set_unit", 0);
		
		photoItems = new String[2];
		photoItems[0] = getResources().getString(R.string.user_info_photo1);
		photoItems[1] = getResources().getString(R.string.user_info_photo2);
		
		initViews();
		loadUserInfo();
		 
	}
	
	 @Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		 String dir = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/Camera/avatar.jpg";
         File file = new File(dir);
         // Removes the DCIM picture so that it does not outlast the screen.
         if(file.exists())
         file.delete();
	}
 	

}
