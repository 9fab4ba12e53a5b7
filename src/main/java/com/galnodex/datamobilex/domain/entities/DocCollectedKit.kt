/*
 * Pairs an article id with a marking flag, an optional quantity and an optional full barcode.
 */
package com.galnodex.datamobilex.domain.entities

data class DocCollectedKit(
    val artId: String,
    val isMarking: Boolean,
    val qtyIfTaskNull: Int?,
    val barcodeFull: String?,
)
