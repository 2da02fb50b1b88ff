/*
 * Receives each scanned device as a map of string fields.
 */
package com.quasafen.dongha.util;

import java.util.HashMap;

/**
 * 扫描到设备的回调接口
 */
public interface DeviceMapListener {
    public void onDevice(final HashMap<String, String> hashMap);
}
