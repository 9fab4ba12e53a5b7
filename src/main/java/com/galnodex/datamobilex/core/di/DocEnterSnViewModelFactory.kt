/*
 * Creates the Sn entry view model by resolving each of its twenty-one constructor dependencies
 * from the given scope, with nothing taken from the caller.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.doc.sn.DocEnterSnViewModel
import com.galnodex.datamobilex.ui.presentation.doc.sn.DocEnterSnViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEnterSnViewModelFactory :
    Function2<Scope, ParametersHolder, DocEnterSnViewModel> {
    /**
     * The parameters holder is never read, so any values a caller passes when requesting this view
     * model have no effect on the instance built.
     */
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocEnterSnViewModel {
        // Each scope.get() resolves by the declared type of its constructor parameter. Every one
        // of these types needs a definition reachable from this scope. Arguments are evaluated in
        // order, so construction stops at the first type that has no definition.
        return DocEnterSnViewModelImpl(
            snRepository = scope.get(),
            snRemoteRepository = scope.get(),
            settingsManager = scope.get(),
            barcodeTemplateManager = scope.get(),
            checkCorrectSnUseCase = scope.get(),
            checkSnBySettingsUseCase = scope.get(),
            loadDocFilterDataUseCase = scope.get(),
            docVerifyDocDetailQtyUseCase = scope.get(),
            docDetailCheckTaskUseCase = scope.get(),
            loadDocFilterInfoUseCase = scope.get(),
            snDocFormatUseCase = scope.get(),
            scanManager = scope.get(),
            licenseProvider = scope.get(),
            getArtPreviewImagesUseCase = scope.get(),
            getPreparedDataForSnLogicUseCase = scope.get(),
            getTaskQtyByDocDetailUseCase = scope.get(),
            getSnStepSettingsUseCase = scope.get(),
            getUpdatedDataForSnLogicUseCase = scope.get(),
            checkSnPartIsValidUseCase = scope.get(),
            checkHasArtWithBarcodeLikeSnUseCase = scope.get(),
            userRightsProvider = scope.get()
        )
    }
}
