/*
 * Gives Koin the factory for TemplatesViewModel. Each invoke builds a new TemplatesViewModelImpl,
 * taking every dependency from the scope: the logger, template repository, scanning and document
 * load and unload use cases, and the session and license providers. Injection parameters are never
 * read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.ui.presentation.main.templates.TemplatesViewModel
import com.galnodex.datamobilex.ui.presentation.main.templates.TemplatesViewModelImpl


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TemplatesViewModelDefinition : Function2<Scope, ParametersHolder, TemplatesViewModel> {

    override fun invoke(scope: Scope, params: ParametersHolder): TemplatesViewModel {
        // Each get() infers its type from the constructor parameter it fills, so changing a
        // parameter's type changes which definition is fetched, and any dependency missing from
        // the scope makes this call throw.
        return TemplatesViewModelImpl(
            logger = scope.get(),
            templateItemsRepository = scope.get(),
            settingsManager = scope.get(),
            checkAppLicenseAccessUseCase = scope.get(),
            barcodeScanUseCase = scope.get(),
            reauthorizationUserUseCase = scope.get(),
            getDocByBarcodeUseCase = scope.get(),
            scanManager = scope.get(),
            getCompletedDocsForUnloadUseCase = scope.get(),
            unloadDocUseCase = scope.get(),
            changeLocalDocStatusUseCase = scope.get(),
            docsLoader = scope.get(),
            sessionProvider = scope.get(),
            checkCloudSystemDataAndUnloadIfNeedUseCase = scope.get(),
            getHintsByScreenUseCase = scope.get(),
            licenseProvider = scope.get()
        )
    }
}
