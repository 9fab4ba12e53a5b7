/*
 * Settings for removing unloaded documents; web use, or an hour limit of zero or less, turns
 * removal off.
 */
package com.galnodex.datamobilex.domain.interactors

data class DeleteUnloadDocsParams(
    val webUse: Boolean,
    val autoDeleteUnloadDocsHour: Int,
)
