package com.galnodex.datamobilex.ui.base.view.layout.circular

import androidx.compose.ui.unit.dp

/**
 * Default values for the circular layout.
 */
object CircularLayoutDefaults {

    /**
     * The default radius of the circular layout.
     */
    val Radius = 64.dp
}
