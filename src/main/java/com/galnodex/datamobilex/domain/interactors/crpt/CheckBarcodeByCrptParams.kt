/*
 * Wraps a single barcode string as the input to a check.
 */
package com.galnodex.datamobilex.domain.interactors.crpt

data class CheckBarcodeByCrptParams(
    val barcode: String
)
