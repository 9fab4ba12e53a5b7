/*
 * Holds one document menu entry: a DocAction with its integer priority.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.regulator.DocAction

data class DocMenuItem(
    val priority: Int,
    val action: DocAction
)
