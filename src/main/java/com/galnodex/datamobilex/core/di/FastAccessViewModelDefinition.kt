/*
 * Creates the fast-access view model from three result use cases, the fast-access repository, the
 * barcode templates manager and the settings manager, all resolved from the Koin scope. The object
 * is a Function2 over Scope and ParametersHolder, the shape Koin expects for a definition lambda,
 * and the parameters holder is not read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetCustomFastAccessResultUseCase
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetDocFastAccessResultUseCase
import com.galnodex.datamobilex.domain.interactors.fastAccessResult.GetTypicalFastAccessResultUseCase
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess.FastAccessViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI для [FastAccessViewModel]
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object FastAccessViewModelDefinition : Function2<Scope, ParametersHolder, FastAccessViewModel> {
    /**
     * Produces a new Impl on each call. Any singleton or factory behaviour comes from the
     * registration, not from this object.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): FastAccessViewModel {
        // Named arguments keep each dependency bound to its parameter regardless of order. The
        // gets still run top to bottom, and the first unresolved type throws, stopping
        // construction.
        return FastAccessViewModelImpl(
            getTypicalFastAccessResultUseCase = scope.get<GetTypicalFastAccessResultUseCase>(),
            getCustomFastAccessResultUseCase = scope.get<GetCustomFastAccessResultUseCase>(),
            getDocFastAccessResultUseCase = scope.get<GetDocFastAccessResultUseCase>(),
            fastAccessRepository = scope.get<FastAccessRepository>(),
            barcodeTemplatesManager = scope.get<BarcodeTemplatesManager>(),
            settingsManager = scope.get<SettingsManager>()
        )
    }

}
