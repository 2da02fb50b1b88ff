/*
 * Filters typed text in the picker's input field. Without displayedValues it keeps only the
 * accepted characters and rejects an edit whose whole text maps above maxValue. With
 * displayedValues it completes the input against the first matching entry.
 */
package com.quasafen.dongha.numberpi;

import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;

class NumberInputFilter extends NumberKeyListener {
	final NumberPicker picker;

	NumberInputFilter(NumberPicker picker) {
		this.picker = picker;
	}

	public CharSequence filter(CharSequence source,
			int start, int end, Spanned dest,
			int dstart, int dend) {
		CharSequence filtered;
		if (this.picker.displayedValues == null) {
			filtered = super.filter(source, start,
					end, dest, dstart, dend);
			if (filtered == null)
				filtered = source.subSequence(start,
						end);
			// Rebuilds the would-be full text from the untouched prefix, the accepted input and
			// the untouched suffix, because the limit test needs the whole value; with dest "1",
			// typing "5" at the end gives "15".
			String result = String.valueOf(dest.subSequence(0,
					dstart))
					+ filtered
					+ dest.subSequence(dend,
							dest.length());
			// An edit that empties the field is accepted without the limit test.
			if ("".equals(result))
				return result;
			int selected = this.picker.getSelectedPos(result);
			if (selected <= this.picker.maxValue) {
				return filtered;
			} else {
				return "";
			}
		} else {
			String typed = String.valueOf(source.subSequence(
					start, end));
			if (TextUtils.isEmpty(typed))
				return "";
			String combined = String.valueOf(dest
					.subSequence(0, dstart))
					+ typed
					+ dest.subSequence(dend,
							dest.length());
			String lowerCombined = combined.toLowerCase();
			String[] values = this.picker.displayedValues;
			int count = values.length;
			// The first displayed value whose lower-case form starts with the combined text wins.
			// The filter returns that value's remainder from dstart and asks the picker to select
			// the completed tail. With values {"Jan","Feb"}, typing "f" into empty text returns
			// "Feb" and selects from 1 to 3. If nothing matches, the keystroke is dropped.
			for (int index = 0;; index++) {
				if (index >= count) {
					return "";
				} else {
					String value = values[index];
					String lowerValue = value.toLowerCase();
					if (!lowerValue.startsWith(lowerCombined))
						continue;
					this.picker.postSetSelection(
							combined.length(),
							value.length());
					return value.subSequence(dstart, value.length());
				}
			}
		}
	}

	protected char[] getAcceptedChars() {
		return NumberPicker.ACCEPTED_CHARS;
	}

	public int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
