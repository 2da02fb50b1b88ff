/*
 * Reports whether external storage is mounted; a read-only mount returns false.
 */
package com.quasafen.dongha.util;

import android.os.Environment;

public class StorageUtil {
	
	public static boolean isExternalStorageMounted(){
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)){
			return true;
		}
		return false;
	}
}
