/*
 * Builds a CheckPDFBarcodeWasntScannedUseCase for Koin by resolving its single EgaisArtsRepository
 * dependency from the scope supplied at resolution time.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.interactors.CheckPDFBarcodeWasntScannedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * The Function2<Scope, ParametersHolder, T> shape matches a Koin definition lambda, so this object
 * can be registered in place of one.
 */
internal object CheckPDFBarcodeWasntScannedUseCaseFactory : Function2<Scope, ParametersHolder, CheckPDFBarcodeWasntScannedUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckPDFBarcodeWasntScannedUseCase {
        // Each invoke constructs a new instance, and the lookup throws if no EgaisArtsRepository
        // definition is registered.
        return CheckPDFBarcodeWasntScannedUseCase(
            scope.get<EgaisArtsRepository>(),
        )
    }
}
