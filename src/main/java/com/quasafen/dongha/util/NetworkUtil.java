package com.quasafen.dongha.util;

import android.os.Environment;

public class NetworkUtil {
	
	public static boolean isExternalStorageMounted(){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
}
