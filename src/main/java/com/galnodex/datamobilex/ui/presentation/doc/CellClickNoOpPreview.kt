/*
 * Shared do-nothing cell click handler for previews that need one.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.Cell

internal val CellClickNoOpPreview: (Cell) -> Unit = { _ -> }
