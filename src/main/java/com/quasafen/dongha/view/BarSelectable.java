package com.quasafen.dongha.view;

/**
 * Marker interface with no members; none of these view classes implement it.
 */
public abstract interface BarSelectable {
}
