/*
 * Runs the language picker. Eleven language rows plus the back and save controls each get a
 * SetLanguageClickListener bound to this activity. onCreate reads the stored "language" index
 * (default 3) and shows the check icon for that index. detectLanguageIndex gives the matching
 * device codes: 0 "zh" outside Taiwan, 1 other, 2 "fr", 4 "zh" in Taiwan, 5 "nl", 6 "it", 7 "pt",
 * 8 "es", 9 "pl", 10 "de". Index 3 and any value beyond 10 show the auto icon.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quasafen.dongha.util.AppManager;

public class SetLanguageActivity extends Activity {
	private LinearLayout polishLayout;
	private LinearLayout autoLayout;
	private LinearLayout traditionalChineseLayout;
	private LinearLayout chineseSimplifiedLayout;
	private LinearLayout italianLayout;
	private LinearLayout portugueseLayout;
	private LinearLayout spanishLayout;
	private LinearLayout englishLayout;
	private LinearLayout frenchLayout;
	private LinearLayout dutchLayout;
	private LinearLayout germanLayout;
	private RelativeLayout backLayout;
	private Button saveButton;
	/**
	 * Holds the language index that is stored under the "language" preference key.
	 */
	int selectedLanguage;
	Configuration configuration;
	ImageView chineseSimplifiedIcon;
	ImageView englishIcon;
	ImageView autoIcon;
	ImageView frenchIcon;
	ImageView traditionalChineseIcon;
	ImageView dutchIcon;
	ImageView italianIcon;
	ImageView portugueseIcon;
	ImageView spanishIcon;
	ImageView polishIcon;
	ImageView germanIcon;
	/**
	 * Shared with the click listeners. Writes take effect only after they call commit or apply.
	 */
	SharedPreferences.Editor prefsEditor;
	private SharedPreferences prefs = null;

	/**
	 * Binds the eleven language rows and their check icons, pairing each row's layout id with its
	 * icon id. It then gives every row and the back and save controls a separate listener
	 * instance.
	 */
	private void initViews() {
		frenchIcon = (ImageView) findViewById(R.id.set_language_french_ischecked);
		frenchLayout = (LinearLayout) findViewById(R.id.set_language_french_checked);
		autoLayout = (LinearLayout) findViewById(R.id.set_language_auto);
		autoIcon = (ImageView) findViewById(R.id.set_language_image_auto);
		saveButton = (Button) findViewById(R.id.set_language_save);
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		chineseSimplifiedLayout = (LinearLayout) findViewById(R.id.set_language_characters_checked);
		traditionalChineseLayout = (LinearLayout) findViewById(R.id.set_language_traditional_characters_checked);
		dutchLayout = (LinearLayout) findViewById(R.id.lv_language_nederlands);
		italianLayout = (LinearLayout) findViewById(R.id.lv_language_italy);
		portugueseLayout = (LinearLayout) findViewById(R.id.lv_language_portoghese);
		spanishLayout = (LinearLayout) findViewById(R.id.lv_language_spagnolo);
		polishLayout = (LinearLayout) findViewById(R.id.lv_language_polski);
		germanLayout = (LinearLayout) findViewById(R.id.lv_language_german);
		englishLayout = (LinearLayout) findViewById(R.id.set_language_english_checked);
		chineseSimplifiedIcon = (ImageView) findViewById(R.id.set_language_characters_ischecked);
		traditionalChineseIcon = (ImageView) findViewById(R.id.set_language_traditional_characters_ischecked);
		dutchIcon = (ImageView) findViewById(R.id.set_language_nederlands_ischecked);
		italianIcon = (ImageView) findViewById(R.id.set_language_italy_ischecked);
		portugueseIcon = (ImageView) findViewById(R.id.set_language_portoghese_ischecked);
		spanishIcon = (ImageView) findViewById(R.id.set_language_spagnolo_ischecked);
		polishIcon = (ImageView) findViewById(R.id.set_language_polski_ischecked);
		germanIcon = (ImageView) findViewById(R.id.set_language_german_ischecked);
		englishIcon = (ImageView) findViewById(R.id.set_language_english_ischecked);
		autoLayout.setOnClickListener(new SetLanguageClickListener(this));
		polishLayout.setOnClickListener(new SetLanguageClickListener(this));
		backLayout.setOnClickListener(new SetLanguageClickListener(this));
		spanishLayout.setOnClickListener(new SetLanguageClickListener(this));
		portugueseLayout.setOnClickListener(new SetLanguageClickListener(this));
		italianLayout.setOnClickListener(new SetLanguageClickListener(this));
		chineseSimplifiedLayout
				.setOnClickListener(new SetLanguageClickListener(this));
		englishLayout.setOnClickListener(new SetLanguageClickListener(this));
		saveButton.setOnClickListener(new SetLanguageClickListener(this));
		frenchLayout.setOnClickListener(new SetLanguageClickListener(this));
		traditionalChineseLayout
				.setOnClickListener(new SetLanguageClickListener(this));
		dutchLayout.setOnClickListener(new SetLanguageClickListener(this));
		germanLayout.setOnClickListener(new SetLanguageClickListener(this));
	}

	/**
	 * Maps the device's language code (lowercase, such as "zh" or "fr") to the app's language
	 * index; any other language falls through to index 1.
	 */
	final int detectLanguageIndex() {
		String language = getResources().getConfiguration().locale
				.getLanguage();
		// Every branch below overwrites this starting 0, so it is never returned as is.
		int index = 0;
		// endsWith matches the same two-letter codes as equals would. For example, "nl" gives 5
		// and "es" gives 8.
		if (language.endsWith("nl")) {
			index = 5;
		} else if (language.endsWith("zh")) {
			// Only Chinese checks the country as well. "zh" with "TW" gives 4, while "zh" with
			// "CN" or any other country gives 0.
			String country = getResources().getConfiguration().locale
					.getCountry();
			if (country.endsWith("TW")) {
				index = 4;
			} else {
				index = 0;
			}
		} else if (language.endsWith("es")) {
			index = 8;
		} else if (language.endsWith("pl")) {
			index = 9;
		} else if (language.endsWith("de")) {
			index = 10;
		} else if (language.endsWith("pt")) {
			index = 7;
		} else if (language.endsWith("it")) {
			index = 6;
		} else if (language.endsWith("fr")) {
			index = 2;
		} else {
			index = 1;
		}

		return index;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_language);
		AppManager.getInstance().addActivity(this);
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		initViews();
		// With no stored value the default is 3, which has no branch of its own and so reaches the
		// final else, showing the auto icon.
		selectedLanguage = prefs.getInt("language", 3);
		// Branches 0 through 5 explicitly hide the other icons in the first group of six. Each
		// branch leaves only its own icon visible among them.
		if (0 == selectedLanguage) {
			chineseSimplifiedIcon.setVisibility(View.VISIBLE);
			englishIcon.setVisibility(View.INVISIBLE);
			autoIcon.setVisibility(View.INVISIBLE);
			frenchIcon.setVisibility(View.INVISIBLE);
			traditionalChineseIcon.setVisibility(View.INVISIBLE);
			dutchIcon.setVisibility(View.INVISIBLE);
		} else if (1 == selectedLanguage) {
			chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			englishIcon.setVisibility(View.VISIBLE);
			autoIcon.setVisibility(View.INVISIBLE);
			frenchIcon.setVisibility(View.INVISIBLE);
			traditionalChineseIcon.setVisibility(View.INVISIBLE);
			dutchIcon.setVisibility(View.INVISIBLE);
		} else if (2 == selectedLanguage) {
			frenchIcon.setVisibility(View.VISIBLE);
			chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			englishIcon.setVisibility(View.INVISIBLE);
			autoIcon.setVisibility(View.INVISIBLE);
			traditionalChineseIcon.setVisibility(View.INVISIBLE);
			// French gets a smaller save-button text, presumably so the longer label fits: 8 dp
			// worked out in pixels, so the size is given in pixels.
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8 * getResources().getDisplayMetrics().density);
			dutchIcon.setVisibility(View.INVISIBLE);
		} else if (4 == selectedLanguage) {
			traditionalChineseIcon.setVisibility(View.VISIBLE);
			frenchIcon.setVisibility(View.INVISIBLE);
			chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			englishIcon.setVisibility(View.INVISIBLE);
			autoIcon.setVisibility(View.INVISIBLE);
			dutchIcon.setVisibility(View.INVISIBLE);
		} else if (5 == selectedLanguage) {
			traditionalChineseIcon.setVisibility(View.INVISIBLE);
			frenchIcon.setVisibility(View.INVISIBLE);
			chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			englishIcon.setVisibility(View.INVISIBLE);
			autoIcon.setVisibility(View.INVISIBLE);
			dutchIcon.setVisibility(View.VISIBLE);
		} else if (6 == selectedLanguage) {
			// Branches 6 through 10 only make their own icon visible. Every other icon keeps the
			// visibility set by the layout.
			italianIcon.setVisibility(View.VISIBLE);
		} else if (7 == selectedLanguage) {
			portugueseIcon.setVisibility(View.VISIBLE);
		} else if (8 == selectedLanguage) {
			spanishIcon.setVisibility(View.VISIBLE);
		} else if (9 == selectedLanguage) {
			polishIcon.setVisibility(View.VISIBLE);
		} else if (10 == selectedLanguage) {
			germanIcon.setVisibility(View.VISIBLE);
		} else {
			// Covers index 3, the default, and any value outside 0 to 10. It shows the auto icon
			// and hides the other five icons of the first group.
			autoIcon.setVisibility(View.VISIBLE);
			traditionalChineseIcon.setVisibility(View.INVISIBLE);
			englishIcon.setVisibility(View.INVISIBLE);
			chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			frenchIcon.setVisibility(View.INVISIBLE);
			dutchIcon.setVisibility(View.INVISIBLE);
		}

		// Kept in a package-visible field next to selectedLanguage and prefsEditor, so the click
		// listeners can reach it through this activity.
		configuration = getResources().getConfiguration();
	}
}
