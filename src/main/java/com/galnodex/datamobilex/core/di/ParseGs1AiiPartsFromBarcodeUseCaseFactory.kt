/*
 * Constructs a ParseGs1AiiPartsFromBarcodeUseCase from the SettingsManager and
 * BarcodeTemplatesManager available in the supplied Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseGs1AiiPartsFromBarcodeUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParseGs1AiiPartsFromBarcodeUseCaseFactory : Function2<Scope, ParametersHolder, ParseGs1AiiPartsFromBarcodeUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): ParseGs1AiiPartsFromBarcodeUseCase {
        // Both managers are looked up without a qualifier and the ParametersHolder is left unused,
        // so every call builds the use case from the same scope bindings.
        return ParseGs1AiiPartsFromBarcodeUseCase(
            scope.get<SettingsManager>(clazz = SettingsManager::class, qualifier = null, parameters = null),
            scope.get<BarcodeTemplatesManager>(clazz = BarcodeTemplatesManager::class, qualifier = null, parameters = null)
        )
    }
}
