/*
 * Keeps an integer clamped to [minValue, maxValue] and shows it in an inflated EditText, either
 * formatted or as an entry of displayedValues. Every change goes through setValueInternal, which
 * clamps, redraws the text and notifies the listener only for user-driven changes: button steps
 * through changeValueByOne and typed text through validateInputTextView. Touch handling and the
 * long-press repeat share the view's message queue, and dispatchTouchEvent and
 * onDetachedFromWindow remove the pending runnables so none outlive the gesture or the window. The
 * divider bounds are recomputed around the text field on each layout.
 */
package com.quasafen.dongha.numberpi;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeProvider;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasafen.dongha.activity.R;
import com.quasafen.dongha.activity.StyleableIds;

/**
 * A value between minValue and maxValue, typed in inputText or stepped by one with the
 * np__decrement / np__increment buttons (held down, they repeat).
 */
public class NumberPicker extends LinearLayout {

	/**
	 * Lists only the decimal digits, so no sign or separator is among them.
	 */
	static final char[] ACCEPTED_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };

	EditText inputText;
	int currentValue;
	int minValue;
	int maxValue;
	/**
	 * True by default, so stepping past either end wraps round to the other end instead of
	 * stopping there.
	 */
	boolean wrapSelectorWheel = true;
	String[] displayedValues;
	int topDividerTop;
	int bottomDividerBottom;
	int dividerHeight;
	long longPressUpdateInterval = 300;
	/**
	 * Reset to false at each ACTION_DOWN in dispatchTouchEvent.
	 */
	boolean ignoreMoveEvents;

	private NumberFormatter formatter;
	private OnValueChangeListener onValueChangeListener;
	private AccessibilityHelper accessibilityHelper;
	private final AutoRepeatRunnable autoRepeat = new AutoRepeatRunnable(this);
	private final DelayedStartRunnable delayedStart = new DelayedStartRunnable(this);

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Attributes come from the view's styleable set, falling back to the number_picker layout
		// and a 2 dp divider; with density 3 the default divider is 6 px.
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.NumberPicker, defStyle, 0);
		int layout = a.getResourceId(StyleableIds.NumberPicker_internalLayout, R.layout.number_picker);
		dividerHeight = a.getDimensionPixelSize(StyleableIds.NumberPicker_selectionDividerHeight,
				(int) (2 * getResources().getDisplayMetrics().density));
		a.recycle();
		setOrientation(VERTICAL);
		// The layout is inflated straight into this view, so the findViewById calls below search
		// its children.
		LayoutInflater.from(context).inflate(layout, this, true);

		inputText = (EditText) findViewById(R.id.np__numberpicker_input);
		inputText.setOnFocusChangeListener(new FocusChangeListener(this));
		inputText.setFilters(new InputFilter[] { new NumberInputFilter(this) });
		IncrementClickListener click = new IncrementClickListener(this);
		LongClickListener longClick = new LongClickListener(this);
		// Both buttons share one click listener and one long-click listener; a layout without
		// either button is allowed, because a missing view is skipped.
		for (int id : new int[] { R.id.np__increment, R.id.np__decrement }) {
			View button = findViewById(id);
			if (button != null) {
				button.setOnClickListener(click);
				button.setOnLongClickListener(longClick);
			}
		}
		// Shows the starting value, 0, before any range has been set.
		updateInputTextView();
	}

	public void setOnValueChangedListener(OnValueChangeListener listener) {
		onValueChangeListener = listener;
	}

	public void setFormatter(NumberFormatter formatter) {
		this.formatter = formatter;
		// Redraws at once so the new format applies to the value already shown.
		updateInputTextView();
	}

	public void setDisplayedValues(String[] displayedValues) {
		this.displayedValues = displayedValues;
		// Takes effect right away; the entry shown is displayedValues[currentValue - minValue].
		updateInputTextView();
	}

	public void setWrapSelectorWheel(boolean wrapSelectorWheel) {
		this.wrapSelectorWheel = wrapSelectorWheel;
	}

	public boolean getWrapSelectorWheel() {
		return wrapSelectorWheel;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
		// Re-applies the clamp to the current value without notifying; with value 3,
		// setMinValue(5) moves it to 5 silently.
		setValueInternal(currentValue, false);
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		setValueInternal(currentValue, false);
	}

	public int getMinValue() {
		return minValue;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public void setValue(int value) {
		// Programmatic sets never notify the listener; they are clamped like any other value.
		setValueInternal(value, false);
	}

	public int getValue() {
		return currentValue;
	}

	/** Clamps to [minValue, maxValue], shows the value and tells the listener of a change when notify. */
	private void setValueInternal(int value, boolean notify) {
		// The minimum is applied last, so if minValue exceeds maxValue the result is minValue.
		value = Math.max(minValue, Math.min(maxValue, value));
		int old = currentValue;
		currentValue = value;
		updateInputTextView();
		// The listener hears only real changes: a clamped value equal to the old one is not
		// reported.
		if (notify && old != value && onValueChangeListener != null)
			onValueChangeListener.onValueChange(this, old, value);
	}

	private void updateInputTextView() {
		if (displayedValues == null)
			inputText.setText(formatNumber(currentValue));
		else
			inputText.setText(displayedValues[currentValue - minValue]);
	}

	int getWrappedSelectorIndex(int index) {
		int count = maxValue - minValue + 1;
		// Maps any index into the range with a modulo that also handles negatives: with 1..12
		// (count 12), 13 becomes 1 and 0 becomes 12.
		return minValue + ((index - minValue) % count + count) % count;
	}

	String formatNumber(int value) {
		return formatter != null ? formatter.format(value) : String.valueOf(value);
	}

	void changeValueByOne(boolean increment) {
		int next = currentValue + (increment ? 1 : -1);
		// Without wrapping, the step runs into the clamp, so the value stays at the end of the
		// range.
		if (wrapSelectorWheel)
			next = getWrappedSelectorIndex(next);
		setValueInternal(next, true);
	}

	int getSelectedPos(String value) {
		if (displayedValues != null) {
			for (int i = 0; i < displayedValues.length; i++) {
				// Displayed values match by case-insensitive prefix and the first match wins: with
				// {"Jan","Feb"} and minValue 1, "fe" selects 2.
				if (displayedValues[i].toLowerCase().startsWith(value.toLowerCase()))
					return minValue + i;
			}
		}
		// With no displayed match the text is read as a number; unparseable text falls back to
		// minValue, and either result is clamped by setValueInternal.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return minValue;
		}
	}

	void validateInputTextView(View view) {
		String text = String.valueOf(((TextView) view).getText());
		// Empty text is not a value, so the field is refilled with the current one.
		if (TextUtils.isEmpty(text))
			updateInputTextView();
		else
			setValueInternal(getSelectedPos(text), true);
	}

	void postSetSelection(final int start, final int end) {
		// Posted so the selection is applied after the current event has been handled.
		post(new Runnable() {
			public void run() {
				inputText.setSelection(start, end);
			}
		});
	}

	void postChangeValueByOneFromLongPress(boolean increment, long delay) {
		// Only one repeat is ever queued: a pending one is dropped before the direction is updated
		// and the next one is posted.
		removeCallbacks(autoRepeat);
		autoRepeat.setIncrement(increment);
		postDelayed(autoRepeat, delay);
	}

	void showSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			inputText.requestFocus();
			imm.showSoftInput(inputText, 0);
		}
	}

	void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input field is the view it is serving.
		if (imm != null && imm.isActive(inputText))
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/** A press held on the typed value opens the keyboard; lifting the finger stops a button's repeat. */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			ignoreMoveEvents = false;
			// Only a press within the text field's vertical band schedules delayedStart, after the
			// system long-press timeout.
			if (event.getY() >= inputText.getTop() && event.getY() <= inputText.getBottom())
				postDelayed(delayedStart, ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting or cancelling removes both pending runnables, which ends any repeat
			// stepping.
			removeCallbacks(delayedStart);
			removeCallbacks(autoRepeat);
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Pending runnables are dropped so none run against a detached view.
		removeCallbacks(delayedStart);
		removeCallbacks(autoRepeat);
		super.onDetachedFromWindow();
	}

	/** The dividers of the selected row run just above and below the typed value. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// With inputText top 100 and dividerHeight 6, topDividerTop is 94.
		topDividerTop = inputText.getTop() - dividerHeight;
		bottomDividerBottom = inputText.getBottom() + dividerHeight;
	}

	@Override
	public AccessibilityNodeProvider getAccessibilityNodeProvider() {
		// Created on the first request and reused afterwards.
		if (accessibilityHelper == null)
			accessibilityHelper = new AccessibilityHelper(this);
		return accessibilityHelper;
	}
}
