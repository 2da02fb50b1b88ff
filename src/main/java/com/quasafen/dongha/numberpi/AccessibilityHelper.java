/*
 * Exposes a NumberPicker to accessibility services as one host node with up to three virtual
 * children: the decrement button, the input text and the increment button.
 * createAccessibilityNodeInfo builds each node on demand. findAccessibilityNodeInfosByText
 * searches their texts. performAction routes focus, click and scroll actions back to the picker.
 * focusedVirtualView records which node holds accessibility focus; every builder reads it to
 * decide whether to offer the focus action or the clear-focus action. The button texts are the
 * neighbouring values of the picker's current value.
 */
package com.quasafen.dongha.numberpi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Virtual view ids: -1 the picker, 1 increment button, 2 input text, 3 decrement button.
@SuppressLint("NewApi")
class AccessibilityHelper extends AccessibilityNodeProvider {
	/**
	 * Scratch rectangle shared by the node builders; each builder sets it afresh before using it.
	 */
	private final Rect tempRect = new Rect();
	/**
	 * Scratch buffer for the picker's screen position, refilled by getLocationOnScreen before each
	 * use.
	 */
	private final int[] locationBuf = new int[2];
	/**
	 * Id of the virtual node that holds accessibility focus. Integer.MIN_VALUE means none and
	 * differs from every id handled here, HOST_VIEW_ID included.
	 */
	private int focusedVirtualView = Integer.MIN_VALUE;

	final NumberPicker picker;

	AccessibilityHelper(NumberPicker picker) {
		this.picker = picker;
	}

	@SuppressWarnings("deprecation")
	private AccessibilityNodeInfo createEditTextNodeInfo() {
		// Starts from the real EditText's own node info, so its text and editing state come from
		// that view, then presents it as virtual child 2 of the picker.
		AccessibilityNodeInfo info = this.picker.inputText
				.createAccessibilityNodeInfo();
		info.setSource(this.picker, 2);
		// Exactly one of the two focus actions is offered, depending on whether this node is the
		// one recorded as focused.
		if (this.focusedVirtualView != 2) {
			info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
		}
		if (this.focusedVirtualView == 2) {
			info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
		}
		return info;
	}

	@SuppressWarnings("deprecation")
	private AccessibilityNodeInfo createPickerNodeInfo(int left, int top,
			int right, int bottom) {
		AccessibilityNodeInfo info = AccessibilityNodeInfo
				.obtain();
		info.setClassName(NumberPicker.class.getName());
		info
				.setPackageName(this.picker.getContext().getPackageName());
		info.setSource(this.picker);
		// Children are added in top-to-bottom order: decrement, input, increment. A button is left
		// out when the value cannot move that way; for example, at minValue without wrapping there
		// is no decrement child.
		if (canDecrement()) {
			info.addChild(this.picker, 3);
		}
		info.addChild(this.picker, 2);
		if (canIncrement()) {
			info.addChild(this.picker, 1);
		}
		info.setParent((View) this.picker
				.getParentForAccessibility());
		info.setEnabled(this.picker.isEnabled());
		info.setScrollable(true);
		Rect rect = this.tempRect;
		rect.set(left, top, right, bottom);
		info.setBoundsInParent(rect);
		// Screen bounds are the parent-relative bounds shifted by the picker's screen position; a
		// left edge of 0 with the picker at x=40 gives a screen left of 40.
		int[] location = this.locationBuf;
		this.picker.getLocationOnScreen(location);
		rect.offset(location[0], location[1]);
		info.setBoundsInScreen(rect);
		if (this.focusedVirtualView != HOST_VIEW_ID) {
			info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
		}
		if (this.focusedVirtualView == HOST_VIEW_ID) {
			info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
		}
		// Scroll actions use the same tests as canIncrement and canDecrement and are offered only
		// while the picker is enabled. Forward raises the value and backward lowers it.
		if (this.picker.isEnabled()) {
			if ((this.picker.getWrapSelectorWheel())
					|| (this.picker.getValue() < this.picker.getMaxValue())) {
				info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
			}
			if ((this.picker.getWrapSelectorWheel())
					|| (this.picker.getValue() > this.picker.getMinValue())) {
				info.addAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD);
			}
		}
		return info;
	}

	@SuppressWarnings("deprecation")
	private AccessibilityNodeInfo createButtonNodeInfo(int virtualViewId,
			String text, int left, int top, int right, int bottom) {
		AccessibilityNodeInfo info = AccessibilityNodeInfo
				.obtain();
		info.setClassName(Button.class.getName());
		info
				.setPackageName(this.picker.getContext().getPackageName());
		// Each button is a purely virtual node, so its class, text, bounds and actions are all set
		// by hand here.
		info.setSource(this.picker, virtualViewId);
		info.setParent(this.picker);
		info.setText(text);
		info.setClickable(true);
		info.setLongClickable(true);
		info.setEnabled(this.picker.isEnabled());
		Rect rect = this.tempRect;
		rect.set(left, top, right, bottom);
		info.setBoundsInParent(rect);
		int[] location = this.locationBuf;
		this.picker.getLocationOnScreen(location);
		rect.offset(location[0], location[1]);
		info.setBoundsInScreen(rect);
		if (this.focusedVirtualView != virtualViewId) {
			info.addAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
		}
		if (this.focusedVirtualView == virtualViewId) {
			info.addAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS);
		}
		if (this.picker.isEnabled()) {
			info.addAction(AccessibilityNodeInfo.ACTION_CLICK);
		}
		return info;
	}

	@SuppressWarnings("deprecation")
	private void sendEvent(int eventType) {
		// Lets the real EditText fill the event, then re-sources it as virtual child 2 and has the
		// picker send it through its parent. Nothing is sent while accessibility is off.
		AccessibilityManager manager = (AccessibilityManager) this.picker
				.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (manager.isEnabled()) {
			AccessibilityEvent event = AccessibilityEvent
					.obtain(eventType);
			this.picker.inputText.onInitializeAccessibilityEvent(
					event);
			this.picker.inputText.onPopulateAccessibilityEvent(
					event);
			event.setSource(this.picker, 2);
			this.picker.requestSendAccessibilityEvent(this.picker,
					event);
		}
	}

	/**
	 * Builds the button event by hand, with the Button class name and the neighbouring value as
	 * its text, because the buttons have no real view to fill it.
	 */
	@SuppressWarnings("deprecation")
	private void sendButtonEvent(int virtualViewId, int eventType, String text) {
		AccessibilityManager manager = (AccessibilityManager) this.picker
				.getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		if (manager.isEnabled()) {
			AccessibilityEvent event = AccessibilityEvent
					.obtain(eventType);
			event.setClassName(Button.class.getName());
			event.setPackageName(this.picker.getContext()
					.getPackageName());
			event.getText().add(text);
			event.setEnabled(this.picker.isEnabled());
			event.setSource(this.picker, virtualViewId);
			this.picker.requestSendAccessibilityEvent(this.picker,
					event);
		}
	}

	/**
	 * searched is already lower case, and each node's text is lowered before the substring test,
	 * so matching ignores case. Null or empty text never matches.
	 */
	private void addNodesMatching(String searched, int virtualViewId,
			List outList) {
		switch (virtualViewId) {
		case 1:
			String nextText = getNextText();
			if ((!TextUtils.isEmpty(nextText))
					&& (nextText.toString().toLowerCase().contains(searched)))
				outList.add(createAccessibilityNodeInfo(1));
			break;
		case 2:
			CharSequence inputValue = this.picker.inputText
					.getText();
			if ((TextUtils.isEmpty(inputValue))
					|| (!inputValue.toString().toLowerCase()
							.contains(searched))) {
				CharSequence inputValue2 = this.picker.inputText
						.getText();
				if ((!TextUtils.isEmpty(inputValue2))
						&& (inputValue2.toString().toLowerCase()
								.contains(searched)))
					outList.add(createAccessibilityNodeInfo(2));
			} else {
				outList.add(createAccessibilityNodeInfo(2));
			}
			break;
		case 3:
			String previousText = getPreviousText();
			if ((!TextUtils.isEmpty(previousText))
					&& (previousText.toString().toLowerCase().contains(searched)))
				outList.add(createAccessibilityNodeInfo(3));
			break;
		}
	}

	/**
	 * True when the wheel wraps or the value is above the minimum; with min 0, value 0 and no
	 * wrapping it is false.
	 */
	private boolean canDecrement() {
		return (this.picker.getWrapSelectorWheel())
				|| (this.picker.getValue() > this.picker.getMinValue());
	}

	private boolean canIncrement() {
		return (this.picker.getWrapSelectorWheel())
				|| (this.picker.getValue() < this.picker.getMaxValue());
	}

	/**
	 * Returns the text for the value one below the current one, wrapped when the wheel wraps.
	 * Returns null when that value falls below minValue; with min 1, current 1 and no wrapping,
	 * previous is 0, so the result is null. displayedValues is indexed from minValue: with min 5,
	 * previous 6 reads items[1].
	 */
	private String getPreviousText() {
		int previous = this.picker.currentValue - 1;
		if (this.picker.wrapSelectorWheel) {
			previous = this.picker.getWrappedSelectorIndex(previous);
		}
		if (previous >= this.picker.minValue) {
			String[] items = this.picker.displayedValues;
			if (items == null)
				return this.picker.formatNumber(previous);
			return items[(previous - this.picker.minValue)];
		}
		return null;
	}

	/**
	 * Mirror of getPreviousText one step up. Returns null above maxValue; with max 9, current 9
	 * and no wrapping, next is 10, so the result is null.
	 */
	private String getNextText() {
		int next = this.picker.currentValue + 1;
		if (this.picker.wrapSelectorWheel) {
			next = this.picker.getWrappedSelectorIndex(next);
		}
		if (next <= this.picker.maxValue) {
			String[] items = this.picker.displayedValues;
			if (items == null)
				return this.picker.formatNumber(next);
			return items[(next - this.picker.minValue)];
		}
		return null;
	}

	/**
	 * A button sends an event only when it could act, so a button at a non-wrapping end stays
	 * silent. Ids other than 1, 2 and 3 are ignored.
	 */
	public void sendEventForVirtualView(int virtualViewId, int eventType) {
		switch (virtualViewId) {
		default:
			break;
		case 1:
			if (canIncrement()) {
				sendButtonEvent(virtualViewId, eventType, getNextText());
			}
			break;
		case 2:
			sendEvent(eventType);
			break;
		case 3:
			if (canDecrement()) {
				sendButtonEvent(virtualViewId, eventType, getPreviousText());
			}
			break;
		}
	}

	@SuppressWarnings("deprecation")
	public AccessibilityNodeInfo createAccessibilityNodeInfo(int virtualViewId) {
		AccessibilityNodeInfo info = null;
		switch (virtualViewId) {
		case 1:
			String next = getNextText();
			// The increment button spans the full width, from one divider height above
			// bottomDividerBottom down to the bottom of the visible area, in scrolled coordinates.
			info = createButtonNodeInfo(1, next, this.picker.getScrollX(),
					picker.bottomDividerBottom - picker.dividerHeight,
					this.picker.getScrollX()
							+ (this.picker.getRight() - this.picker.getLeft()),
					this.picker.getScrollY()
							+ (this.picker.getBottom() - this.picker.getTop()));
			return info;
		case 2:
			info = createEditTextNodeInfo();
			return info;
		case 3:
			String previous = getPreviousText();
			// The decrement button spans from the top of the visible area down to one divider
			// height below topDividerTop.
			info = createButtonNodeInfo(3, previous, this.picker.getScrollX(),
					this.picker.getScrollY(),
					this.picker.getScrollX()
							+ (this.picker.getRight() - this.picker.getLeft()),
					picker.topDividerTop + picker.dividerHeight);
			return info;
		case HOST_VIEW_ID:
			// The host node covers the whole visible picker area in the picker's own scrolled
			// coordinates.
			info = createPickerNodeInfo(this.picker.getScrollX(),
					this.picker.getScrollY(),
					this.picker.getScrollX()
							+ (this.picker.getRight() - this.picker.getLeft()),
					this.picker.getScrollY()
							+ (this.picker.getBottom() - this.picker.getTop()));
			return info;
		default:
			// Unknown ids are passed to the base provider.
			info = super.createAccessibilityNodeInfo(virtualViewId);
		}
		return info;
	}

	public List findAccessibilityNodeInfosByText(String text, int virtualViewId) {
		List<AccessibilityNodeInfo> result = null;
		// An empty query returns the immutable empty list without searching.
		if (TextUtils.isEmpty(text)) {
			result = Collections.emptyList();
			return result;
		}
		String searchedLowerCase = text.toLowerCase();
		List<AccessibilityNodeInfo> matches = new ArrayList<AccessibilityNodeInfo>();
		switch (virtualViewId) {
		// A host-level search collects matches in visual order: decrement, input, increment.
		case HOST_VIEW_ID:
			addNodesMatching(searchedLowerCase, 3, matches);
			addNodesMatching(searchedLowerCase, 2, matches);
			addNodesMatching(searchedLowerCase, 1, matches);
			return matches;
		case 1:
		case 2:
		case 3:
			addNodesMatching(searchedLowerCase, virtualViewId, matches);
			return matches;
		default:
			result = super.findAccessibilityNodeInfosByText(text, virtualViewId);
			return result;
		}
	}

	/**
	 * Returns true only when the action changed something. Repeating a focus request on a node
	 * that is already focused returns false and sends no event.
	 */
	public boolean performAction(int virtualViewId, int action,
			Bundle bundle) {
		boolean result = false;
		switch (virtualViewId) {
		case 1:
			switch (action) {
			case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView != virtualViewId) {
					this.focusedVirtualView = virtualViewId;
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
					// Invalidates the strip below the lower divider, where the increment button
					// lies, so that region is redrawn.
					this.picker.invalidate(0, this.picker.bottomDividerBottom,
							this.picker.getRight(), this.picker.getBottom());
					result = true;
				}
				return result;
			case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView == virtualViewId) {
					this.focusedVirtualView = Integer.MIN_VALUE;
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
					this.picker.invalidate(0, this.picker.bottomDividerBottom,
							this.picker.getRight(), this.picker.getBottom());
					result = true;
				}
				return result;
			case AccessibilityNodeInfo.ACTION_CLICK:
				if (this.picker.isEnabled()) {
					// When the picker is enabled, a click raises the value by one and then reports
					// the click.
					this.picker.changeValueByOne(true);
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
					result = true;
				}
				return result;
			}
			return result;
		case 2:
			switch (action) {
			case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView != virtualViewId) {
					this.focusedVirtualView = virtualViewId;
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
					this.picker.inputText.invalidate();
					result = true;
					return result;
				}
				// An input-node action whose condition fails breaks out and returns false.
				break;
			case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView == virtualViewId) {
					this.focusedVirtualView = Integer.MIN_VALUE;
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
					this.picker.inputText.invalidate();
					result = true;
					return result;
				}
				break;
			// Moves real input focus into the EditText and returns whether requestFocus succeeded.
			case AccessibilityNodeInfo.ACTION_FOCUS:
				if (this.picker.isEnabled()
						&& (!this.picker.inputText.isFocused())) {
					result = this.picker.inputText.requestFocus();
					return result;
				}
				break;
			case AccessibilityNodeInfo.ACTION_CLEAR_FOCUS:
				if (this.picker.isEnabled()
						&& (this.picker.inputText.isFocused())) {
					this.picker.inputText.clearFocus();
					result = true;
					return result;
				}
				break;
			case AccessibilityNodeInfo.ACTION_CLICK:
				if (this.picker.isEnabled()) {
					// Clicking the input node opens the soft keyboard.
					this.picker.showSoftInput();
					result = true;
					return result;
				}
				break;
			default:
				// Any other action on the input node is forwarded to the real EditText.
				result = this.picker.inputText.performAccessibilityAction(
						action, bundle);
				return result;
			}
			break;
		case 3:
			switch (action) {
			case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView != virtualViewId) {
					this.focusedVirtualView = virtualViewId;
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
					// Invalidates the strip above topDividerTop, where the decrement button lies.
					this.picker.invalidate(0, 0, this.picker.getRight(),
							this.picker.topDividerTop);
					result = true;
				}
				return result;
			case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView == virtualViewId) {
					this.focusedVirtualView = Integer.MIN_VALUE;
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
					this.picker.invalidate(0, 0, this.picker.getRight(),
							this.picker.topDividerTop);
					result = true;
				}
				return result;
			case AccessibilityNodeInfo.ACTION_CLICK:
				if (this.picker.isEnabled()) {
					// virtualViewId is 3 here, so the argument is false and the value drops by
					// one.
					this.picker.changeValueByOne(virtualViewId == 1);
					sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_CLICKED);
					result = true;
				}
				return result;
			}
			return result;
		case HOST_VIEW_ID:
			switch (action) {
			case AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView != virtualViewId) {
					this.focusedVirtualView = virtualViewId;
					// Host focus is handed to the picker view itself; no event is sent from here.
					this.picker.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
					result = true;
				}
				return result;
			case AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD:
				// Checks the same conditions under which the scroll action is offered, so an
				// action that could arrive anyway does nothing at a non-wrapping end.
				if ((this.picker.isEnabled())
						&& ((this.picker.getWrapSelectorWheel())
								|| (this.picker.getValue() > this.picker
										.getMinValue()))) {
					this.picker.changeValueByOne(false);
					result = true;
				}
				return result;
			case AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS:
				if (this.focusedVirtualView == virtualViewId) {
					this.focusedVirtualView = Integer.MIN_VALUE;
					this.picker.performAccessibilityAction(AccessibilityNodeInfo.ACTION_CLEAR_ACCESSIBILITY_FOCUS, null);
					result = true;
				}
				return result;
			case AccessibilityNodeInfo.ACTION_SCROLL_FORWARD:
				if ((this.picker.isEnabled())
						&& ((this.picker.getWrapSelectorWheel())
								|| (this.picker.getValue() < this.picker
										.getMaxValue()))) {
					this.picker.changeValueByOne(true);
					result = true;
				}
				return result;
			default:
				result = super.performAction(virtualViewId, action, bundle);
			}
			break;
		default:
			result = super.performAction(virtualViewId, action, bundle);
			break;
		}

		return result;
	}
}
