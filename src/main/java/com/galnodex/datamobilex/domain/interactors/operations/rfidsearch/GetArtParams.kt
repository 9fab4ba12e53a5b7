/*
 * Request object carrying the barcode used for an article lookup.
 */
package com.galnodex.datamobilex.domain.interactors.operations.rfidsearch

data class GetArtParams(val barcode: String)
