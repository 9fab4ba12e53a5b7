package com.galnodex.datamobilex.domain.entities

/**
 * A print template file: its type (the folder it lies in) and its file name.
 */
data class PrintTemplateItem(
    val type: PrintTemplateType,
    val name: String,
)
