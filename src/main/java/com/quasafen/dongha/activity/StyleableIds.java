package com.quasafen.dongha.activity;

public final class StyleableIds
{
    public static final int[] NumberPicker                       =
    { 2130771976, 2130771977,
            2130771978, 2130771979,
            2130771980, 2130771981,
            2130771982, 2130771983,
            2130771984, 2130771985, };

    public static final int   NumberPicker_internalLayout        = 8;

    public static final int   NumberPicker_internalMaxHeight     = 5;

    public static final int   NumberPicker_internalMaxWidth      = 7;

    public static final int   NumberPicker_internalMinHeight     = 4;

    public static final int   NumberPicker_internalMinWidth      = 6;

    public static final int   NumberPicker_selectionDivider      = 1;

    public static final int   NumberPicker_selectionDividerHeight= 2;

    public static final int   NumberPicker_selectionDividersDistance= 3;

    public static final int   NumberPicker_solidColor            = 0;
    public static final int   NumberPicker_virtualButtonPressedDrawable= 9;
    public static final int[] TasksCompletedView                 =
    { 2130771968, 2130771969, 2130771970, 2130771971, };

    public static final int   TasksCompletedView_circleColor     = 2;

    public static final int   TasksCompletedView_radius          = 0;

    public static final int   TasksCompletedView_ringColor       = 3;

    public static final int   TasksCompletedView_strokeWidth     = 1;

    public static final int[] roundedimageview                   =
    { 2130771972, 2130771973,
            2130771974 };

    public static final int   roundedimageview_border_inside_color=1;
    public static final int   roundedimageview_border_outside_color=2;
    public static final int   roundedimageview_border_thickness  = 0;
}
