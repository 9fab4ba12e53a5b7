/*
 * Holds the name for a new article to create.
 */
package com.galnodex.datamobilex.domain.interactors.arts

data class CreateArtUseCaseParams(
    val artName: String,
)
