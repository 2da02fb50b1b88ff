/*
 * Attribute arrays and index constants for three custom views, laid out like Android's generated
 * styleable tables. A TypedArray from obtainStyledAttributes with one of these arrays is read
 * using the matching index constant.
 */
package com.quasafen.dongha.activity;

public final class StyleableIds
{
    /**
     * Order matters here. Each NumberPicker_ constant below is the position of its attribute in
     * this array, so reordering entries breaks every lookup.
     */
    public static final int[] NumberPicker                       =
    { R.attr.solidColor, R.attr.selectionDivider,
            R.attr.selectionDividerHeight, R.attr.selectionDividersDistance,
            R.attr.internalMinHeight, R.attr.internalMaxHeight,
            R.attr.internalMinWidth, R.attr.internalMaxWidth,
            R.attr.internalLayout, R.attr.virtualButtonPressedDrawable, };

    /**
     * internalLayout is the ninth entry, index 8.
     */
    public static final int   NumberPicker_internalLayout        = 8;

    /**
     * internalMaxHeight sits at index 5, right after internalMinHeight at 4.
     */
    public static final int   NumberPicker_internalMaxHeight     = 5;

    /**
     * internalMaxWidth sits at index 7, right after internalMinWidth at 6.
     */
    public static final int   NumberPicker_internalMaxWidth      = 7;

    public static final int   NumberPicker_internalMinHeight     = 4;

    public static final int   NumberPicker_internalMinWidth      = 6;

    /**
     * The divider attributes take indices 1 to 3 in the order the array lists them.
     */
    public static final int   NumberPicker_selectionDivider      = 1;

    public static final int   NumberPicker_selectionDividerHeight= 2;

    public static final int   NumberPicker_selectionDividersDistance= 3;

    /**
     * solidColor is the first entry, index 0.
     */
    public static final int   NumberPicker_solidColor            = 0;
    /**
     * virtualButtonPressedDrawable is the last of the ten entries, index 9.
     */
    public static final int   NumberPicker_virtualButtonPressedDrawable= 9;
    /**
     * The TasksCompletedView_ constants below index this four-entry array: radius 0, strokeWidth
     * 1, circleColor 2, ringColor 3.
     */
    public static final int[] TasksCompletedView                 =
    { R.attr.radius, R.attr.strokeWidth, R.attr.circleColor, R.attr.ringColor, };

    public static final int   TasksCompletedView_circleColor     = 2;

    public static final int   TasksCompletedView_radius          = 0;

    public static final int   TasksCompletedView_ringColor       = 3;

    public static final int   TasksCompletedView_strokeWidth     = 1;

    /**
     * Three attributes: border thickness at index 0, inside color at 1 and outside color at 2.
     */
    public static final int[] roundedimageview                   =
    { R.attr.border_thickness, R.attr.border_inside_color,
            R.attr.border_outside_color };

    public static final int   roundedimageview_border_inside_color=1;
    public static final int   roundedimageview_border_outside_color=2;
    public static final int   roundedimageview_border_thickness  = 0;
}
