/*
 * Adapts a list of found devices to rows, where each device is a HashMap of strings. A row shows
 * the name, the address without colons and the signal strength. A null list at construction
 * becomes an empty one. setItems ignores null; otherwise it replaces the list and refreshes the
 * view.
 */
package com.quasafen.dongha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasafen.dongha.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DeviceListAdapter extends BaseAdapter {
	private ArrayList items;
	private Context context;
	public DeviceListAdapter(ArrayList items, Context context){
		if(items!=null){
			this.items=items;
		} else {
			this.items=new ArrayList();
		}
		this.context = context;
	}
	
	public void setItems(ArrayList items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		}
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
		// The position itself serves as the id.
		return index;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// A new row is inflated for every call.
		View rowView = LayoutInflater.from(context).inflate(R.layout.manage_device_bind_item, null);
		TextView text = (TextView) rowView.findViewById(R.id.manage_device_content);
		// Builds "name-ADDRESS(rssi) " with the colons removed and a trailing space. All three
		// values must be Strings; a null name prints "null", while a null address fails on
		// replace.
		text.setText(new StringBuilder(String.valueOf((String)((HashMap) items.get(index)).get("device_name"))).append("-").append(((String)((HashMap) items.get(index)).get("device_address")).replace(":", "")).append("(").append((String)((HashMap) items.get(index)).get("device_RSSI")).append(") ").toString());
		return rowView;
	}
}
