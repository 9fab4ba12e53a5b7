/*
 * Returns a callback that passes each enabled flag to changeFastScanMode.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

fun FastScanModeAction(viewModel: DocFilterViewModel): (enabled: Boolean) -> Unit =
    { enabled ->
        viewModel.changeFastScanMode(enabled)
    }
