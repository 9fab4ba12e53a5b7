/*
 * Wraps a single cell menu action type as a list entry.
 */
package com.galnodex.datamobilex.ui.presentation.doc

data class CellMenuListItem (val type: CellMenuListItemType)
