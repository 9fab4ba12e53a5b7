/*
 * Supplies Koin with a SaveBarcodeTemplatesFromRemoteUseCase backed by the
 * BarcodeTemplatesRepository resolved from the calling scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.domain.interactors.barcode.templates.SaveBarcodeTemplatesFromRemoteUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SaveBarcodeTemplatesFromRemoteUseCaseFactory : Function2<Scope, ParametersHolder, SaveBarcodeTemplatesFromRemoteUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): SaveBarcodeTemplatesFromRemoteUseCase {
        // Nothing is cached in this object, and each invoke builds a new use case around the
        // repository Koin returns.
        return SaveBarcodeTemplatesFromRemoteUseCase(
            scope.get<BarcodeTemplatesRepository>(),
        )
    }
}
