/*
 * Holds the query ids; rootDocId also marks the document sorted last.
 */
package com.galnodex.datamobilex.domain.interactors

data class GetAssignmentDocsParams(
    val selectedArtId: String,
    val templateId: String,
    val rootDocId: String,
)
