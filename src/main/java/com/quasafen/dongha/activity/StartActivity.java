/*
 * Splash screen that sets the app language before anything else runs. onCreate opens the
 * "quasafen" preferences and shows the start_loading layout. applyLanguage then stores a language
 * tag derived from the device locale and sets the resources' locale. Finally a 1.5-second fade-in
 * runs on that layout with a StartAnimationListener attached.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import java.util.Locale;

public class StartActivity extends Activity{
	
	private SharedPreferences preferences = null;
	private SharedPreferences.Editor editor;
	
	private View loadingView;
	
	private Animation splashAnimation;
	
	/**
	 * Read in onCreate from the "isStart" preference, default false; left package-visible.
	 */
	boolean isStart = false;
	
	private void startSplashAnimation() {
		// Fades from 10% to full opacity.
		splashAnimation = new AlphaAnimation(0.1f, 1.0f);
		splashAnimation.setDuration(1500);
		StartAnimationListener listener = new StartAnimationListener(this);
		splashAnimation.setAnimationListener(listener);
		loadingView.startAnimation(splashAnimation);
	}
	
	private void applyLanguage() {
		// Each branch calls getLanguageIndex again. Index 1, which covers every unmatched
		// language, falls through to the "english" else branch.
		if (getLanguageIndex() == 0)
			editor.putString("auto_language", "zh");
		else if (2 == getLanguageIndex())
			editor.putString("auto_language", "french");
		else if(4 == getLanguageIndex())
			editor.putString("auto_language", "TW");
		else if(5 == getLanguageIndex())
			editor.putString("auto_language", "NL");
		else if(6 == getLanguageIndex())
			editor.putString("auto_language", "IT");
		else if(7 == getLanguageIndex())
			editor.putString("auto_language", "GT");
		else if(8 == getLanguageIndex())
			editor.putString("auto_language", "PT");
		else if(9 == getLanguageIndex())
			editor.putString("auto_language", "PL");
		else if(10 == getLanguageIndex())
			editor.putString("auto_language", "DE");
		else {
			editor.putString("auto_language", "english");
		}
		// commit stores the value synchronously, so "auto_language" is saved before the locale is
		// chosen.
		editor.commit();

		Configuration config = getResources().getConfiguration();

		// A stored "language" of 0, 1, 2 or 4 to 10 picks the locale directly; the default 3, or
		// any other stored value, falls through to the device-derived index. For example, with
		// nothing stored on a de-DE device, 3 matches no stored check, getLanguageIndex gives 10,
		// and the locale becomes Germany.
		if (preferences.getInt("language", 3) == 0)
			config.locale = Locale.CHINA;
		else if(1 == preferences.getInt("language", 3))
			config.locale = Locale.ENGLISH;
		else if(2 == preferences.getInt("language", 3))
			config.locale = Locale.FRANCE;
		else if(4 == preferences.getInt("language", 3))
			config.locale = Locale.TAIWAN;
		else if(5 == preferences.getInt("language", 3))
			config.locale = new Locale("nl", "NL");
		else if(6 == preferences.getInt("language", 3))
			config.locale = Locale.ITALY;
		else if(7 == preferences.getInt("language", 3))
			config.locale = new Locale("pt", "PT");
		else if(8 == preferences.getInt("language", 3))
			config.locale = new Locale("es", "ES");
		else if(9 == preferences.getInt("language", 3))
			config.locale = new Locale("pl", "PL");
		else if(10 == preferences.getInt("language", 3))
			config.locale = Locale.GERMANY;
		else if (getLanguageIndex() == 0)
			config.locale = Locale.CHINA;
		
		else if(4 == getLanguageIndex())
			config.locale = Locale.TAIWAN;
		else if(2 == getLanguageIndex())
			config.locale = Locale.FRANCE;
		else if(5 == getLanguageIndex())
			config.locale = new Locale("nl", "NL");
		else if(6 == getLanguageIndex())
			config.locale = Locale.ITALY;
		else if(7 == getLanguageIndex())
			config.locale = new Locale("pt", "PT");
		else if(8 == getLanguageIndex())
			config.locale = new Locale("es", "ES");
		else if(9 == getLanguageIndex())
			config.locale = new Locale("pl", "PL");
		else if(10 == getLanguageIndex())
			config.locale = Locale.GERMANY;
		else
			config.locale = Locale.ENGLISH;
		// Updates the base context's resources so that later resource lookups use the chosen
		// locale; the null metrics argument leaves the display metrics as they are.
		getBaseContext().getResources().updateConfiguration(config, null);
	}
	
	// Maps the device locale to the app's language index
	private int getLanguageIndex() {
		String language = this.getResources().getConfiguration().locale
				.getLanguage();
		
		// The checks use endsWith on the language code and run in this order; index 3 is never
		// returned.
		if(language.endsWith("nl"))
			return 5;
		else if (language.endsWith("zh")) {
			// Chinese is split by country: TW gives 4, and any other country gives 0.
			String country = this.getResources().getConfiguration().locale
					.getCountry();
			if (country.endsWith("TW"))
				return 4;
			else
				return 0;
		}
		else if (language.endsWith("pl"))
			return 9;
		else if (language.endsWith("de"))
			return 10;
		else if (language.endsWith("es"))
			return 8;
		else if (language.endsWith("pt")
				&& this.getResources().getConfiguration().locale.getCountry().endsWith("PT"))
			return 7;
		else if (language.endsWith("it"))
			return 6;
		else if (language.endsWith("fr"))
			return 2;
		else 
			return 1;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = this.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		editor = preferences.edit();
		isStart = preferences.getBoolean("isStart", false);
			  // The inflated view is kept so that the fade-in can run on it.
			  loadingView = getLayoutInflater()
				.inflate(R.layout.start_loading, null);
		      setContentView(loadingView);
		  
		applyLanguage();
		startSplashAnimation();
	}
}
