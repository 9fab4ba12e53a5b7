/*
 * Input for the deletion: the id whose art and barcodes are removed.
 */
package com.galnodex.datamobilex.domain.interactors.arts

data class DeleteArtUseCaseParams(val artId: String)
