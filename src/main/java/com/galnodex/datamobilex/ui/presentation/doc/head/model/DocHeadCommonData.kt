/*
 * Bundles three nullable document totals, two Float and one Int, into one immutable value compared
 * by content.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.model

data class DocHeadCommonData(
    val sumOfDoc: Float?,
    val sumPlaceQty: Int?,
    val sumQtyLog: Float?
)
