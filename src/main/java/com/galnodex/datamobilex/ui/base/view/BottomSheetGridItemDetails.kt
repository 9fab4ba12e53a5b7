/*
 * Wraps a single ColorPair as the details for a grid item.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.theme.ColorPair

data class BottomSheetGridItemDetails(
    val colors : ColorPair
)
