/*
 * Callback contract that delivers a single string message to its implementer.
 */
package com.quasafen.dongha.callback;

public interface StringCallback {
	void onMessage(String message);
}
