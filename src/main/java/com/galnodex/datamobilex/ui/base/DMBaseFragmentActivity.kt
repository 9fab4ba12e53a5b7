package com.galnodex.datamobilex.ui.base

/**
 * A fraction, not pixels: for a 2000 px height this is 300 px.
 */
private const val KEYBOARD_MINIMUM_HEIGHT_RATIO = 0.15
