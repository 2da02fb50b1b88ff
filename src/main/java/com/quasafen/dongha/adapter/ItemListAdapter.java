/*
 * Supplies a list of ListItem objects to a list view, building a new RowView for each position.
 * The list must be non-null, or getCount fails.
 */
package com.quasafen.dongha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	private List items;
	private Context context;
	public ItemListAdapter(Context context,List items){
		this.context = context;
		this.items=items;
	}
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int index)
	{
		return items.get(index);
	}
	
	@Override
	public long getItemId(int index)
	{
		return index;
	}
	
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Every element must be a ListItem, or this cast throws ClassCastException.
		ListItem listItem = (ListItem) items.get(index);
		
		return new RowView(this, context, listItem);
	}
}
