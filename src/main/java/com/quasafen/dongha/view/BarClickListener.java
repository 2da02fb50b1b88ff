package com.quasafen.dongha.view;

/**
 * A listener for bar click event (tapping the bar)
 */
public interface BarClickListener {

}
