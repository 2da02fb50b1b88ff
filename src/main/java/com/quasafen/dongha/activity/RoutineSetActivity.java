/*
 * Runs the routine settings screen, which has country and city spinners. Country entries come from
 * R.array.country, and city lists come from four resource arrays indexed 0 to 3. Every entry has
 * the form "first,second" and is split on commas into ListItem fields. The saved "country" int
 * picks the starting country. The saved "city" string restores a city position only when its third
 * comma-separated field equals the loaded country index. Changes to either spinner go to the
 * listener classes.
 */
package com.quasafen.dongha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.quasafen.dongha.adapter.ItemListAdapter;
import com.quasafen.dongha.adapter.ListItem;
import com.quasafen.dongha.util.AppManager;

import java.util.ArrayList;
import java.util.List;

public class RoutineSetActivity extends Activity {
	private RelativeLayout backLayout;
	private LinearLayout unitLayout;
	Spinner countrySpinner;
	SharedPreferences.Editor prefsEditor;
	private Spinner citySpinner;
	private LinearLayout synchronizationLayout;
	private SharedPreferences prefs = null;
	private String[] countries;
	private String[][] cities;

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.return_back);
		unitLayout = (LinearLayout) findViewById(R.id.routine_set_unit);
		synchronizationLayout = (LinearLayout) findViewById(R.id.routine_set_service_synchronization);
		backLayout.setOnClickListener(new RoutineSetClickListener(this));
		unitLayout.setOnClickListener(new RoutineSetClickListener(this));
		synchronizationLayout.setOnClickListener(new RoutineSetClickListener(this));
		countrySpinner = (Spinner) findViewById(R.id.set_countries);
		
		citySpinner = (Spinner) findViewById(R.id.set_city);
		countries = getResources().getStringArray(R.array.country);
		// Rows 0 to 3 are then replaced by resource arrays, so the lengths of those arrays, not
		// 50, decide how many cities each list shows.
		cities = new String[countries.length][50];
		cities[0] = getResources().getStringArray(R.array.citynull);
		cities[1] = getResources().getStringArray(R.array.citych);
		cities[2] = getResources().getStringArray(R.array.cityhl);
		cities[3] = getResources().getStringArray(R.array.cityfr);
		loadCountries(countries);
		citySpinner
				.setOnItemSelectedListener(new RoutineSetCityListener(this));
	}

	/**
	 * Rebuilds the city adapter for one country. The first comma field becomes the detail and the
	 * second becomes the title. An entry with no comma throws ArrayIndexOutOfBoundsException.
	 */
	void loadCities(int countryIndex) {
		List<ListItem> cityItems = new ArrayList<ListItem>();
		for (String currentCity : cities[countryIndex]) {
			ListItem item = new ListItem();
			String[] cityInfo = currentCity.split(",");
			item.setDetail(cityInfo[0]);
			item.setTitle(cityInfo[1]);
			cityItems.add(item);
		}
		String city = prefs.getString("city", null);
		ItemListAdapter adapter = new ItemListAdapter(RoutineSetActivity.this,
				cityItems);
		this.citySpinner.setAdapter(adapter);
		// With no saved city, the spinner stays at its default first item.
		if (city == null)
			return;
		String[] strings = city.split(",");
		// A saved city such as "5,x,2" selects position 5 only when countryIndex is 2. Otherwise
		// the selection stays at the first city.
		if (strings[2].equals(String.valueOf(countryIndex))) {
			this.citySpinner.setSelection(Integer.parseInt(strings[0]), true);
		}
	}

	/**
	 * Puts the note from the first comma field and the title from the second. It then loads the
	 * saved country's cities before selecting that country and attaching the country listener.
	 */
	private void loadCountries(String[] countryStrings) {
		List<ListItem> countryItems = new ArrayList<ListItem>();
		String[] countryInfo;

		for (String currentCountry : countryStrings) {
			ListItem item = new ListItem();
			countryInfo = currentCountry.split(",");
			item.setNote(countryInfo[0]);
			item.setTitle(countryInfo[1]);
			countryItems.add(item);
		}

		ItemListAdapter adapter = new ItemListAdapter(RoutineSetActivity.this,
				countryItems);
		countrySpinner.setAdapter(adapter);
		// With no saved country, index 0 is used, which is the first entry of R.array.country.
		int countryIndex = prefs.getInt("country", 0);
		loadCities(countryIndex);
		countrySpinner.setSelection(countryIndex, true);
		countrySpinner
				.setOnItemSelectedListener(new RoutineSetCountryListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.routine_set);
		AppManager.getInstance().addActivity(this);
		// prefs must be assigned before initViews, because loadCountries and loadCities read it.
		prefs = super.getSharedPreferences("quasafen", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		initViews();
	}
}
