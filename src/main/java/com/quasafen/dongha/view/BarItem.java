package com.quasafen.dongha.view;

import android.graphics.Path;
import android.graphics.Region;

/**
 * Holds the data of one bar of the graph.
 */
public class BarItem {

	/**
	 * One bar's data. TrendBarGraph writes path and region during drawing and reads them back for
	 * touch hit-testing.
	 */
	private int color;
	private float value;
	private boolean selected;
	private Boolean showIcon = true;
	private Boolean enabled = true;
	private String topLabel = null;
	private String label = null;
	private Path path = null;
	private Region region = null;
	// --------- 用于显示时间
	private String bottomLabel = null;
	// a 10-minute step bar of the time line, not a 1-minute sleep bar
	private boolean large;

	public BarItem() {
	}

	public void setValue(float value) {
		this.value = value;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	/**
	 * Must stay non-null, because TrendBarGraph unboxes it while drawing.
	 */
	public void setShowIcon(Boolean showIcon) {
		this.showIcon = showIcon;
	}

	public void setBottomLabel(String bottomLabel) {
		this.bottomLabel = bottomLabel;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean getSelected() {
		return this.selected;
	}

	public String getBottomLabel() {
		return this.bottomLabel;
	}

	public void setTopLabel(String label) {
		this.topLabel = label;
	}

	public int getColor() {
		return this.color;
	}

	public String getTopLabel() {
		return this.topLabel;
	}

	public float getValue() {
		return value;
	}

	/**
	 * Without an explicit label, falls back to the value as text, for example 1200f gives
	 * "1200.0".
	 */
	public String getLabel() {
		if (label != null)
			return label;
		else
			return String.valueOf(value);
	}

	/**
	 * The label is also the text above the bar and, on the time line, the bar's day.
	 */
	public void setLabel(String label) {
		this.label = label;
		this.topLabel = label;
	}

	public String getDate() {
		return this.label;
	}

	public void setExercise(boolean large) {
		this.large = large;
	}

	public boolean isLarge() {
		return this.large;
	}

	public Boolean getShowIcon() {
		return this.showIcon;
	}

	public Path getPath() {
		return this.path;
	}

	public Region getRegion() {
		return this.region;
	}
}
