/*
 * Turns phone events into device alerts. Screen-on writes "$Z" when connected and sync is enabled.
 * An incoming SMS writes "$SD1" once per broadcast when the "message" preference is on. A ringing
 * call writes "$P" with the caller number when the "call" preference is on, and it also broadcasts
 * "quasafen.music.stop". Outgoing calls are only logged. Any action other than screen-on, outgoing
 * call or SMS is handled as a phone-state change by reading TelephonyManager's current call state.
 */
package com.quasafen.dongha.services;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 来电，短信等提醒
 * 
 */
class PhoneEventReceiver extends BroadcastReceiver {
    PhoneEventReceiver(UartService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            if (service.connectionState == BluetoothAdapter.STATE_CONNECTED) {
                if (service.syncEnabled) {
                    service.writeCommand("$Z");
                }
            }

            Log.i(UartService.logTag, "解锁了");
        } else {
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String outnum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                Log.i(UartService.logTag, "call OUT:" + outnum);
            } else if ("android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction())) {
                Log.e(UartService.logTag, "短信来了");

                SmsMessage[] msg = null;
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // The "pdus" extra holds the raw PDUs, and each one is parsed into an
                    // SmsMessage.
                    Object pdus[] = (Object[]) bundle.get("pdus");
                    msg = new SmsMessage[pdus.length];
                    for (int i = 0; i < msg.length; i++) {
                        msg[i] = SmsMessage
                                .createFromPdu((byte[]) pdus[i]);
                    }
                    for (SmsMessage smsMessage : msg) {
                        smsMessage.getMessageBody(); // content
                        smsMessage.getOriginatingAddress(); // number
                        // The default is false, so SMS alerts stay off until the preference is
                        // set.
                        boolean isMessageEnabled = service.prefs.getBoolean("message", false);
                        if (isMessageEnabled) {
                            if (service.connectionState == BluetoothAdapter.STATE_CONNECTED) {
                                service.writeCommand("$SD1");
                            }
                        }
                        break; // the PDUs of one broadcast are one message: one alert
                    }
                    return;
                }
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                // The call state comes from TelephonyManager when the broadcast arrives, not from
                // the intent.
                switch (telephonyManager.getCallState()) {
                case TelephonyManager.CALL_STATE_RINGING:
                    String phoneNum = intent.getStringExtra("incoming_number");
                    Log.i(UartService.logTag, "来电话啦：" + phoneNum);
                    boolean isCallEnabled = service.prefs.getBoolean("call", false);
                    if (isCallEnabled) {
                        if (service.connectionState == BluetoothAdapter.STATE_CONNECTED) {
                            // A null number writes just "$P". The number "12345" writes "$P12345".
                            service.writeCommand("$P" + (phoneNum != null ? phoneNum : ""));
                        }
                    }
                    // This is sent on every ringing call, even when the alert is disabled or the
                    // device is not connected.
                    service.sendBroadcast(new Intent("quasafen.music.stop"));
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i(UartService.logTag, "incoming IDLE");
                default:
                    break;
                }
            }
        }
    }

    private final UartService service;
}
