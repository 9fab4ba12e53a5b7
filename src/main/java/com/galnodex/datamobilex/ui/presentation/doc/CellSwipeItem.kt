/*
 * Pairs a drawable icon with the action a swipe option runs.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.annotation.DrawableRes

data class CellSwipeItem(
    @DrawableRes val iconId: Int,
    val action: () -> Unit
)
