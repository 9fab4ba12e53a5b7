/*
 * Describes one document header entry; every field has a default, so a bare instance has no text
 * and is not editable.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.model

data class DocHeaderAttribute(
    val title: String? = null,
    val valueName: String? = null,
    val isEditable: Boolean = false
)
