/*
 * Pairs a swipe icon resource id with the action it runs.
 */
package com.galnodex.datamobilex.ui.presentation.doc

data class DocDetailSwipeItem(
    val iconId: Int,
    val action: () -> (Unit),
)
