/*
 * Shows short toasts through the context given at construction; a null context is not stored.
 */
package com.quasafen.dongha.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastHelper{
	
	private Context context;
	private Toast toast;
	
	public ToastHelper(Context ct){
		if(ct!=null){
			context = ct;
		}
	}
	
	public void show(String msg){
		toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Keeps CENTER gravity but halves the toast's default offsets, so it sits near the middle
		// of the screen.
		toast.setGravity(Gravity.CENTER, toast.getXOffset()/2, toast.getYOffset()/2);
		toast.show();
	}
}
