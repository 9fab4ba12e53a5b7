/*
 * Shared do-nothing string handler, passed as the preview's copy callback.
 */
package com.galnodex.datamobilex.ui.presentation.doc

internal val CellStringNoOpPreview: (String) -> Unit = { _ -> }
