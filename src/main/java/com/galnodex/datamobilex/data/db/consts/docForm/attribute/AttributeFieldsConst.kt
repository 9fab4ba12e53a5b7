/*
 * Bundles the four column names that make up one numbered attribute slot.
 */
package com.galnodex.datamobilex.data.db.consts.docForm.attribute

data class AttributeFieldsConst(
    val formId: String,
    val value: String,
    val valueName: String,
    val title: String
)
