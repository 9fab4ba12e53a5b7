package com.galnodex.datamobilex.ui.base.view

/**
 * Phases of the progress dialog: hidden, fading in, shown, fading out.
 */
enum class ProgressState {
    HIDDEN,
    OPENING,
    VISIBLE,
    CLOSING,
}
