/*
 * Collects the user's profile during first-run setup: name, birthday, height, weight, stride, sex
 * and avatar. Each value is written to the "quasafen" preferences and committed as soon as it
 * changes. onCreate fills the photo options, binds the views and their click listeners, and then
 * shows the stored values. Edited values come back through onActivityResult. Picker screens are
 * told apart by their result code. The avatar flow is routed by request code: a picked or captured
 * image is sent to the system crop screen, and the cropped bitmap is shown and saved.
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
import android.widget.Button;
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

public class OneTimeStartSetUserInfoActivity extends Activity {

	private RelativeLayout backLayout;
	private Button nextButton;
	private LinearLayout infoRow1, infoRow2, infoRow3, infoRow4;
	TextView nameView, birthdayView, heightView, weightView, walkView;
	private ImageView avatarImage;
	LinearLayout infoLayout;
	/**
	 * 编辑姓名
	 */
	EditText nameEdit;
	private ImageView manImage, womanImage;

	private SharedPreferences prefs = null;
	/**
	 * Holds the two avatar-source labels for the dialog; onCreate fills them before any click can
	 * open the dialog.
	 */
	private String[] photoOptions = new String[2];
	/**
	 * 吐司框
	 */
	private ToastHelper toaster;
	SharedPreferences.Editor editor;

	private void loadUserInfo() {
		nameView.setText(prefs.getString("user_name", ""));
		// The edit box starts with the same trimmed name that the label shows.
		nameEdit.setText(nameView.getText().toString().trim() + "");
		// The key is spelled "brithday" in both the read here and the write in onActivityResult,
		// so the two must stay identical. The fallback date is only displayed, not stored.
		birthdayView.setText(prefs.getString("brithday", "1987-02-14"));
		heightView.setText(prefs.getString("height", "175"));
		weightView.setText(prefs.getString("weight", "65"));
		walkView.setText(prefs.getString("walk", "75"));
		// updateSex also saves the value, so opening the screen with no stored sex writes "true",
		// the man option.
		updateSex(prefs.getString("sex", "true"));
	}

	private void handleCropResult(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The crop screen is asked for return-data, so the cropped bitmap arrives in the
			// "data" extra.
			Bitmap photo = extras.getParcelable("data");
			BitmapDrawable bd = new BitmapDrawable(photo);
			avatarImage.setImageDrawable(bd);
			// Saved as avatar.jpg in the app's private files directory, replacing any earlier
			// avatar there.
			AvatarLoader.save(photo,
					getApplicationContext().getFilesDir().getAbsolutePath()
							+ "/avatar.jpg");
		}
	}

	/**
	 * 更新性别状态图片
	 * 
	 * @param sex
	 */
	void updateSex(String sex) {
		// Any value other than the exact string "true", including null, selects the woman image.
		if ("true".equals(sex)) {
			manImage.setImageResource(R.drawable.man_on);
			womanImage.setImageResource(R.drawable.woman);
		} else {
			manImage.setImageResource(R.drawable.man);
			womanImage.setImageResource(R.drawable.woman_on);
		}
		saveValue("sex", sex);
	}

	/**
	 * 保存设置值
	 * 
	 * @param label
	 * @param value
	 */
	private void saveValue(String label,String value) {
		editor.putString(label, value);
		// commit writes synchronously, so each field is on disk before the next step runs.
		editor.commit();
	}

	/**
	 * 注册监听事件
	 */
	private void initViews() {
		toaster = new ToastHelper(this);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		nextButton=(Button) findViewById(R.id.one_time_start_next);
		infoRow1=(LinearLayout) findViewById(R.id.user_info_ly1);
		infoRow2=(LinearLayout) findViewById(R.id.user_info_ly2);
		infoRow3=(LinearLayout) findViewById(R.id.user_info_ly3);
		infoRow4=(LinearLayout) findViewById(R.id.user_info_ly4);
		infoLayout=(LinearLayout) findViewById(R.id.ly_user_info);
		nameEdit=(EditText) findViewById(R.id.ed_name_user_info);
		nameView=(TextView) findViewById(R.id.tv_name_user_info);
		birthdayView = (TextView) findViewById(R.id.brithday_user_info);
		heightView = (TextView) findViewById(R.id.height_user_info);
		weightView=(TextView) findViewById(R.id.weight_user_info);
		walkView=(TextView) findViewById(R.id.walk_long_user_info);
		avatarImage=(ImageView) findViewById(R.id.user_info_image);
		manImage = (ImageView) findViewById(R.id.man_user_info);
		womanImage = (ImageView) findViewById(R.id.woman_user_info);
		// Every clickable view gets its own SetUserInfoClickListener bound to this activity; that
		// class decides what each view does.
		manImage.setOnClickListener(new SetUserInfoClickListener(this));
		womanImage.setOnClickListener(new SetUserInfoClickListener(this));
		avatarImage.setOnClickListener(new SetUserInfoClickListener(this));
		infoRow1.setOnClickListener(new SetUserInfoClickListener(this));
		infoRow2.setOnClickListener(new SetUserInfoClickListener(this));
		infoRow3.setOnClickListener(new SetUserInfoClickListener(this));
		infoRow4.setOnClickListener(new SetUserInfoClickListener(this));
		infoLayout.setOnClickListener(new SetUserInfoClickListener(this));
		nameView.setOnClickListener(new SetUserInfoClickListener(this));
		nextButton.setOnClickListener(new SetUserInfoClickListener(this));
		backLayout.setOnClickListener(new SetUserInfoClickListener(this));
	}

	/**
	 * 弹出头像选择框
	 */
	final void showPhotoDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(R.string.user_info_photo_title))
				.setItems(photoOptions, new PhotoChoiceListener(this));
		dialog.show();
	}

	/**
	 * 调用Picture框对图片进行剪切
	 * 
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		// The crop result is requested with code 3, which onActivityResult routes to
		// handleCropResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例
		intent.putExtra("aspectX", 1);
		// A 1:1 ratio gives a square crop.
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高
		intent.putExtra("outputX", 206);
		// The crop output is fixed at 206 by 206 pixels.
		intent.putExtra("outputY", 206);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This check stands apart from the else-if chain below, so after handling a stride result
		// the request-code branches are still tested.
		if (200 == resultCode) {
			walkView.setText(data.getExtras().getString("walk"));
			saveValue("walk", data.getExtras().getString("walk"));
			// The imperial stride is the centimetre value divided by 2.54 and truncated, for
			// example 75 → 29.
			saveValue("walk_english", (int)(Integer.parseInt(data.getExtras().getString("walk")) / 2.54) + "");
		}
		if (20 == resultCode) {
			heightView.setText(data.getExtras().getString("height"));
			saveValue("height", data.getExtras().getString("height"));
			// Height in inches, truncated: 175 / 2.54 = 68.9 → 68.
			saveValue("height_english", (int)(Integer.parseInt(data.getExtras().getString("height")) / 2.54) + "");
		} else if (40 == resultCode) {
			String year = data.getExtras().getString("year");
			String month = data.getExtras().getString("month");
			String day = data.getExtras().getString("day");
			// Joined exactly as the picker returns the parts, with no padding added here.
			birthdayView.setText(year + "-" + month + "-" + day);
			saveValue("brithday", year + "-" + month + "-" + day);
		} else if (60 == resultCode) {
			weightView.setText(data.getExtras().getString("weight"));
			saveValue("weight", data.getExtras().getString("weight"));
			// Divides kilograms by 0.4536 to get pounds and truncates, for example 65 → 143.
			saveValue("weight_english", (int)(Integer.parseInt(data.getExtras().getString("weight")) / 0.4536) + "");
		}else if (1 == requestCode) {
			if (data != null) {
				cropImage(data.getData());
			}
		} else if (2 == requestCode) {
			// A cancelled capture leaves the avatar unchanged.
			if (resultCode != RESULT_CANCELED) {
				if (StorageUtil.isExternalStorageMounted()) {
					// The image is read back from avatar.jpg in the external storage root before
					// cropping.
					cropImage(Uri.fromFile(new File(Environment
							.getExternalStorageDirectory() + "/avatar.jpg")));
				} else {
					toaster.show(getResources().getString(
							R.string.user_info_no_sd_card));
				}
			}
		} else if (3 == requestCode) {
			if (data != null) {
				handleCropResult(data);
			}
		} else {
			// Unmatched results return here without calling the superclass.
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.one_time_start_set_user_info);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		// The editor must exist before initViews and loadUserInfo, because loadUserInfo saves the
		// sex through it.
		editor = prefs.edit();
		photoOptions[0] = getResources().getString(R.string.user_info_photo1);
		photoOptions[1] = getResources().getString(R.string.user_info_photo2);
		initViews();
		loadUserInfo();
	}

}
