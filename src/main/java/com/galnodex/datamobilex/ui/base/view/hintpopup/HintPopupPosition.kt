/*
 * Holds where a hint popup is drawn: a pixel offset, an alignment and a horizontal center
 * coordinate.
 */
package com.galnodex.datamobilex.ui.base.view.hintpopup

import androidx.compose.ui.unit.IntOffset

data class HintPopupPosition(
    val offset: IntOffset = IntOffset.Zero,
    val alignment: HintPopupAlignment = HintPopupAlignment.TopCenter,
    val centerPositionX: Float = 0f
)
