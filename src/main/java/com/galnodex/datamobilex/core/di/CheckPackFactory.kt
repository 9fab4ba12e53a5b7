/*
 * Creates the pack-check use case for Koin, feeding it the settings manager, the packs repository
 * and the barcode templates manager, all resolved from the current scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PacksRepository
import com.galnodex.datamobilex.domain.interactors.doc.pack.CheckPackUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckPackFactory : Function2<Scope, ParametersHolder, CheckPackUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckPackUseCase {
        // Each dependency is resolved at call time in argument order, and if any is unregistered
        // Koin throws and no use case is built.
        return CheckPackUseCase(
            scope.get<SettingsManager>(),
            scope.get<PacksRepository>(),
            scope.get<BarcodeTemplatesManager>()
        )
    }
}
