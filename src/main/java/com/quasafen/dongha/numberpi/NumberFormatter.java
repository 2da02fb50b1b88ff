/*
 * Callback that turns a picker value into its display string.
 */
package com.quasafen.dongha.numberpi;

public interface NumberFormatter {
	public String format(int value);
}
