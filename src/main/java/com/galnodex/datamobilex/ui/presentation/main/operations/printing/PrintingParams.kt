/*
 * Groups the optional inputs of a printing operation into one immutable value.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.common.obj.Barcode

/**
 * Every field has a default, so callers set only what applies and use copy to change any.
 */
data class PrintingParams(
    val artId: String? = null,
    val docId: String? = null,
    val barcode: Barcode? = null,
    val quantity: Float? = null,
    val isFromCard: Boolean = false,
    val isFromDoc: Boolean = false,
    val isFromDocOnOpen: Boolean = false,
    val isFromChoiceArt: Boolean = false
)
