/*
 * Holds the counts from the deletion, one per repository: arts removed and barcodes removed.
 */
package com.galnodex.datamobilex.domain.interactors.arts

data class DeleteArtUseCaseResult(val removedCountOfArts: Int, val removedCountOfBarcodes: Int)
