/*
 * Drives the language picker. Each language row shows its own check icon, hides the other ten and
 * records an index in selectedLanguage, and nothing takes effect until save is tapped. Save maps
 * the index to a Locale, writes it into the activity's configuration, applies that to the base
 * context's resources, stores the index under "language", then starts StartActivity and calls
 * AppManager's finishAll. The indices run 0 to 10, with 3 meaning automatic detection.
 */
package com.quasafen.dongha.activity;

import android.content.Intent;
import android.view.View;

import com.quasafen.dongha.R;
import com.quasafen.dongha.util.AppManager;

import java.util.Locale;

class SetLanguageClickListener implements View.OnClickListener {
     /**
      * Every case reads or writes this activity's icon fields, selectedLanguage, configuration and
      * prefsEditor directly, so the listener must be built with the activity it serves.
      */
     private final SetLanguageActivity activity;
	
	SetLanguageClickListener(SetLanguageActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_back:
			activity.finish();
			break;
		// Auto shows only autoIcon and stores 3. Unlike the other indices, 3 has no fixed locale
		// and is resolved by detection when save is tapped.
		case R.id.set_language_auto:
			activity.autoIcon.setVisibility(View.VISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 3;
			break;
		// Index 0 becomes Locale.CHINA on save. As in every case, one icon is made visible and the
		// remaining ten invisible, so exactly one check mark shows.
		case R.id.set_language_characters_checked:
			activity.chineseSimplifiedIcon.setVisibility(View.VISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 0;
			break;
		// Index 4 becomes Locale.TAIWAN on save.
		case R.id.set_language_traditional_characters_checked:
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.VISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 4;
			break;
		// Index 1 becomes Locale.ENGLISH, which has a language but no country, unlike most other
		// choices here.
		case R.id.set_language_english_checked:
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.VISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 1;
			break;
		// Index 2 becomes Locale.FRANCE. selectedLanguage is set between icon calls here, which
		// does not matter because it is read only when save is tapped.
		case R.id.set_language_french_checked:
			activity.frenchIcon.setVisibility(View.VISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 2;
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			break;
		// Index 5 becomes new Locale("nl", "NL") on save, built by hand because Locale has no
		// constant for Dutch.
		case R.id.lv_language_nederlands:
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.VISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 5;
			break;
		// Index 6 becomes Locale.ITALY on save.
		case R.id.lv_language_italy:
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.VISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 6;
			break;
		// Index 7 becomes new Locale("pt", "PT") on save; Locale has no Portuguese constant.
		case R.id.lv_language_portoghese:
			activity.portugueseIcon.setVisibility(View.VISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 7;
			break;
		// Index 8 becomes new Locale("es", "ES") on save; Locale has no Spanish constant.
		case R.id.lv_language_spagnolo:
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.VISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 8;
			break;
			
		// Index 9 becomes new Locale("pl", "PL") on save.
		case R.id.lv_language_polski:
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.VISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 9;
			break;
		// Index 10 becomes Locale.GERMANY on save.
		case R.id.lv_language_german:
			activity.portugueseIcon.setVisibility(View.INVISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.spanishIcon.setVisibility(View.INVISIBLE);
			activity.polishIcon.setVisibility(View.INVISIBLE);
			activity.germanIcon.setVisibility(View.VISIBLE);
			activity.italianIcon.setVisibility(View.INVISIBLE);
			activity.dutchIcon.setVisibility(View.INVISIBLE);
			activity.chineseSimplifiedIcon.setVisibility(View.INVISIBLE);
			activity.englishIcon.setVisibility(View.INVISIBLE);
			activity.autoIcon.setVisibility(View.INVISIBLE);
			activity.frenchIcon.setVisibility(View.INVISIBLE);
			activity.traditionalChineseIcon.setVisibility(View.INVISIBLE);
			activity.selectedLanguage = 10;
			break;
		// The branches are tested in the order 0, 1, 2, 4 through 10, then 3. An index outside 0
		// to 10 matches none, so configuration.locale keeps its earlier value but is still applied
		// and saved.
		case R.id.set_language_save:
			if (activity.selectedLanguage == 0) {
				activity.configuration.locale = Locale.CHINA;
			} else if (activity.selectedLanguage == 1) {
				activity.configuration.locale = Locale.ENGLISH;
			} else if (activity.selectedLanguage == 2) {
				activity.configuration.locale = Locale.FRANCE;
			} 
			else if (activity.selectedLanguage == 4){
				activity.configuration.locale = Locale.TAIWAN;
			}
			else if (activity.selectedLanguage == 5){
				activity.configuration.locale = new Locale("nl", "NL");
			}
			else if (activity.selectedLanguage == 6){
				activity.configuration.locale = Locale.ITALY;
			}
			else if (activity.selectedLanguage == 7){
				activity.configuration.locale = new Locale("pt", "PT");
			}
			else if (activity.selectedLanguage == 8){
				activity.configuration.locale = new Locale("es", "ES");
			}
			else if (activity.selectedLanguage == 9){
				activity.configuration.locale = new Locale("pl", "PL");
			}
			else if (activity.selectedLanguage == 10){
				activity.configuration.locale = Locale.GERMANY;
			}
			else if (activity.selectedLanguage == 3) {
				// automatic: follow the language detected from the system
				if (activity.detectLanguageIndex() == 0){
					// detectLanguageIndex is called again for each test, up to ten times, and uses
					// the same numbering as selectedLanguage. For example, a result of 7 selects
					// pt_PT.
					activity.configuration.locale = Locale.CHINA;
				}
				else if (2 == activity.detectLanguageIndex()){
					activity.configuration.locale = Locale.FRANCE;
				}
				else if (4 == activity.detectLanguageIndex()){
					activity.configuration.locale = Locale.TAIWAN;
				}
				else if (5 == activity.detectLanguageIndex()){
					activity.configuration.locale = new Locale("nl", "NL");
				}
				else if (6 == activity.detectLanguageIndex()){
					activity.configuration.locale = Locale.ITALY;
				}
				else if (7 == activity.detectLanguageIndex()){
					activity.configuration.locale = new Locale("pt", "PT");
				}
				else if (8 == activity.detectLanguageIndex()){
					activity.configuration.locale = new Locale("es", "ES");
				}
				else if (9 == activity.detectLanguageIndex()){
					activity.configuration.locale = new Locale("pl", "PL");
				}
				else if (10 == activity.detectLanguageIndex()){
					activity.configuration.locale = Locale.GERMANY;
				}
				else {
					// Any detected index without its own branch, including 1 and 3, ends up here
					// as English.
					activity.configuration.locale = Locale.ENGLISH;
				}
			}
			
			// Writing the configuration into the base context's resources makes resources loaded
			// afterwards resolve in the new locale.
			activity.getBaseContext().getResources()
					.updateConfiguration(activity.configuration, null);
			
			// The raw index is saved, so automatic stays stored as 3 rather than as the locale it
			// resolved to this time.
			activity.prefsEditor.putInt("language", activity.selectedLanguage);
			activity.prefsEditor.commit();
			// StartActivity is requested first and finishAll is called after it; keep this order
			// so a new start screen is queued before finishAll runs.
			Intent intent = new Intent(activity, StartActivity.class);
			activity.startActivity(intent);
			AppManager.getInstance().finishAll();
			break;
		default:
			break;
		}
	}

}
