/*
 * Holds the template id string passed as the only parameter.
 */
package com.galnodex.datamobilex.domain.interactors

data class DeleteAllByTemplateIdParams(
    val templateId: String
)
