package com.galnodex.datamobilex.ui.base.view.snackbar

import androidx.compose.material.SnackbarDuration

enum class TopSnackbarDuration {
    /**
     * Show the top snackbar for a short period of time
     */
    SHORT,

    /**
     * Show the top snackbar for a longer period of time
     */
    LONG,

    /**
     * Show the top snackbar indefinitely until manually dismissed
     */
    INFINITE;

    /**
     * Values are milliseconds: SHORT is 4 s and LONG is 10 s.
     */
    fun toMills() = when(this) {
        SHORT -> 4000L
        LONG -> 10000L
        // The host's delay never finishes with this value, so INFINITE ends only by dismiss,
        // action or cancellation.
        INFINITE -> Long.MAX_VALUE
    }

    companion object {
        fun fromSnackbarDuration(duration: SnackbarDuration) = when(duration) {
            SnackbarDuration.Long -> LONG
            SnackbarDuration.Short -> SHORT
            SnackbarDuration.Indefinite -> INFINITE
        }
    }
}
