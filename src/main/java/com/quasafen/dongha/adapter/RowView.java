/*
 * Builds one horizontal row in code from an item's title and detail, each in its own text view.
 * The detail text is set but then hidden.
 */
package com.quasafen.dongha.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

class RowView extends LinearLayout {
	final ItemListAdapter adapter;
	
	public RowView(ItemListAdapter adapter, Context context,ListItem listItem) {
		super(context);
		this.adapter = adapter;
		setOrientation(HORIZONTAL);
		// LayoutParams takes raw pixels, so both columns are 200 pixels wide whatever the screen
		// density.
		LayoutParams titleTipParm = new LayoutParams(200,
				LayoutParams.WRAP_CONTENT);
		titleTipParm.setMargins(1, 1, 1, 1);
		TextView titleText = new TextView(context);
		titleText.setText(listItem.getTitle());
		addView(titleText,titleTipParm);
		LayoutParams detailTipParm = new LayoutParams(200,
				LayoutParams.WRAP_CONTENT);
		detailTipParm.setMargins(1, 1, 1, 1);
		TextView detailText = new TextView(context);
		detailText.setText(listItem.getDetail());
		addView(detailText,detailTipParm);
		// GONE, so the detail text takes no space and only the title shows.
		detailText.setVisibility(GONE);
	}
}
