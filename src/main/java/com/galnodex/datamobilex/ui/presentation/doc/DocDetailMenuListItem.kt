/*
 * Holds one menu entry's type, and items with equal types compare equal.
 */
package com.galnodex.datamobilex.ui.presentation.doc

data class DocDetailMenuListItem(
    val type: DocDetailMenuListItemType
)
