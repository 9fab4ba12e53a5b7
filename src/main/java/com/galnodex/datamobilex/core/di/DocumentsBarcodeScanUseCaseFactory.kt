/*
 * Builds a DocumentsBarcodeScanUseCase for Koin from two dependencies resolved by type from the
 * given scope, the barcode templates manager and the settings manager.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.template.docs.DocumentsBarcodeScanUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocumentsBarcodeScanUseCaseFactory : Function2<Scope, ParametersHolder, DocumentsBarcodeScanUseCase> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): DocumentsBarcodeScanUseCase {
        // The templates manager goes first and settings second, matching the constructor's
        // positional order.
        return DocumentsBarcodeScanUseCase(
            scope.get(clazz = BarcodeTemplatesManager::class, null, null),
            scope.get(clazz = SettingsManager::class, null, null)
        )
    }
}
