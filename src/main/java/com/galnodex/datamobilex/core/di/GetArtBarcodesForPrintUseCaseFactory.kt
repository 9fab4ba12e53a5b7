/*
 * Builds GetArtBarcodesForPrintUseCase from the barcode repository, the license provider and the
 * user rights provider, and first resolves each of them into a typed local.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.GetArtBarcodesForPrintUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetArtBarcodesForPrintUseCaseFactory :
    Function2<Scope, ParametersHolder, GetArtBarcodesForPrintUseCase> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtBarcodesForPrintUseCase {
        // Each local's declared type lets Koin infer which definition to resolve, in place of a
        // type argument on get.
        val barcodesRepository: BarcodesRepository = scope.get()
        val licenseProvider: LicenseProvider = scope.get()
        val userRightsProvider: UserRightsProvider = scope.get()
        // The lookups run in the order repository, license, rights, but the constructor takes the
        // license provider first, so the locals are passed in a different order.
        return GetArtBarcodesForPrintUseCase(
            licenseProvider,
            barcodesRepository,
            userRightsProvider
        )
    }
}
