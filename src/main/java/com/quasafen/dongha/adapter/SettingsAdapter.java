package com.quasafen.dongha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.menu.SettingItem;

import java.util.ArrayList;

public class SettingsAdapter extends BaseAdapter {
	private ArrayList items;
	private Context context;
	public SettingsAdapter(ArrayList items,Context context){
		if(items!=null){
			this.items=items;
		} else {
			this.items=new ArrayList();
		}
		this.context = context;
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
	
	/**
	 * The item id is the SettingItem's icon value, which getView also uses as the icon resource id.
	 */
	@Override
	public long getItemId(int index)
	{
		return ((SettingItem)items.get(index)).getIcon();
	}
	
	@SuppressLint("NewApi")
	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View rowView = LayoutInflater.from(context).inflate(R.layout.set_item, null);
		ImageView icon = (ImageView) rowView.findViewById(R.id.set_icon);
		TextView title = (TextView) rowView.findViewById(R.id.set_content);
		TextView notify = (TextView) rowView.findViewById(R.id.set_notify_content);
		// The icon field holds a drawable resource id.
		icon.setImageResource(((SettingItem)items.get(index)).getIcon());
		title.setText(((SettingItem)items.get(index)).getName());
		// The notify background is only set for a non-empty notice; a null notice also gets the
		// background.
		if(!"".equals(((SettingItem)items.get(index)).getNotice())){
			notify.setBackground(context.getResources().getDrawable(R.drawable.bg_notify_content));
		}
		notify.setText(((SettingItem)items.get(index)).getNotice());
		return rowView;
	}
}
