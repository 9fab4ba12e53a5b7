/*
 * Passes the user-filters flag with the current doc to its use case and returns that result.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.domain.interactors.doc.DocSetupUserFiltersUsageUseCase

suspend fun DocViewModelImpl.setUserFiltersUsageIo(isEnabled: Boolean) =
    docSetupUserFiltersUsageUseCase.run(DocSetupUserFiltersUsageUseCase.Params(doc, isEnabled))
