/*
 * Creates the document filter setup view model. It resolves a filter lookup use case, a filter
 * saving use case and the scan and settings managers from the Koin scope. The object is a
 * Function2 over Scope and ParametersHolder, as a Koin definition lambda is, and it ignores the
 * parameters holder.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.DocSaveFiltersUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.GetDocFilterByDocIdOrTemplateIdUseCase
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.DocFilterSetupViewModel
import com.galnodex.datamobilex.ui.presentation.doc.filter_setup.DocFilterSetupViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Определение зависимости для [DocFilterSetupViewModel]
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object DocFilterSetupViewModelDefinition : Function2<Scope, ParametersHolder, DocFilterSetupViewModel> {
    /**
     * Every call constructs a new Impl from whatever the scope currently resolves.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): DocFilterSetupViewModel {
        // The arguments are named, so their order is free, and the trailing comma is permitted.
        return DocFilterSetupViewModelImpl(
            getDocFilterByDocIdOrTemplateIdUseCase = scope.get<GetDocFilterByDocIdOrTemplateIdUseCase>(),
            docSaveFiltersUseCase = scope.get<DocSaveFiltersUseCase>(),
            scanManager = scope.get<ScanManager>(),
            settingsManager = scope.get<SettingsManager>(),
        )
    }
}
