/*
 * Koin definition that wires the SQLite-backed barcode-in-base interactor to the doc details
 * repository and the license provider, both resolved from the scope the factory is invoked with.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsInBaseInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodesArtsInBaseSqliteInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarcodesArtsInBaseInteractorFactory : Function2<Scope, ParametersHolder, BarcodesArtsInBaseInteractor> {
    override fun invoke(scope: Scope, params: ParametersHolder): BarcodesArtsInBaseInteractor {
        // The declared return type is the interface, so callers that resolve it never depend on
        // the SQLite class directly.
        return BarcodesArtsInBaseSqliteInteractor(
            scope.get<DocDetailsRepository>(),
            scope.get<LicenseProvider>()
        )
    }
}
