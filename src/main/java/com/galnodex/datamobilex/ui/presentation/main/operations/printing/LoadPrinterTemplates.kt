/*
 * Loads printer templates into the view model's printerTemplates field.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.core.functional.getOrElse

suspend fun PrintingViewModelImpl.loadPrinterTemplates() {
    // On failure getOrElse yields null, so printerTemplates becomes null.
    printerTemplates = getPrinterTemplatesUseCase.run().getOrElse(null)
}
