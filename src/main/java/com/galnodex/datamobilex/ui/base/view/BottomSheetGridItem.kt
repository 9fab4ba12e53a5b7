/*
 * Pairs a nullable icon Int with nullable text.
 */
package com.galnodex.datamobilex.ui.base.view

data class BottomSheetGridItem (
    val icon : Int?,
    val text : String?
)
