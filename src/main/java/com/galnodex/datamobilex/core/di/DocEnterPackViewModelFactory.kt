/*
 * Builds the doc pack-entry view model for dependency injection, as a function taking the
 * resolving Scope and the caller's ParametersHolder. The DocEventBus comes from the caller's
 * parameters, and every other dependency is looked up by type in the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackViewModel
import com.galnodex.datamobilex.ui.presentation.doc.pack.DocEnterPackViewModelImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocEnterPackViewModelFactory :
    Function2<Scope, ParametersHolder, DocEnterPackViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): DocEnterPackViewModel {
        // The bus is passed first and by position, so the caller must put a DocEventBus at index
        // 0. Each named argument after it resolves through scope.get(), with its type inferred
        // from the constructor parameter.
        return DocEnterPackViewModelImpl(
            parametersHolder.elementAt<DocEventBus>(0, DocEventBus::class),
            packsRepository = scope.get(),
            licenseProvider = scope.get(),
            checkPackUseCase = scope.get(),
            checkBarcodeForSetOfArtsUseCase = scope.get(),
            applyPackUseCase = scope.get(),
            scanManager = scope.get(),
            settingsManager = scope.get(),
            isNeedEnableDocOfflineModeUseCase = scope.get(),
            verifyPackOnServerUseCase = scope.get(),
            generateNewPackUseCase = scope.get(),
            getSetFromBarcodeUseCase = scope.get()
        )
    }
}
