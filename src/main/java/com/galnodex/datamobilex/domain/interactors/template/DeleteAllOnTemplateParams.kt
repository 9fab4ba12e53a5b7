package com.galnodex.datamobilex.domain.interactors.template

/**
 * Parameters for deleting all data on a template.
 *
 * @param templateId ID of the template
 * @param templateName Name of the template
 * @param warehouseId Warehouse ID, may be null
 * @param clientId Client ID, may be null
 */
data class DeleteAllOnTemplateParams(
    val templateId: String,
    val templateName: String,
    val warehouseId: String?,
    val clientId: String?
)
