/*
 * Passes the fast-scan flag with the current doc to its use case and returns that result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.domain.interactors.doc.DocSetupFastScanModeUseCase

suspend fun DocViewModelImpl.setFastScanModeIo(isEnabled: Boolean) = docSetupFastScanModeUseCase.run(
    DocSetupFastScanModeUseCase.Params(doc, isEnabled)
)
