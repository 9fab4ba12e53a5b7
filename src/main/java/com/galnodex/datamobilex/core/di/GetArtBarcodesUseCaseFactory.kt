/*
 * Builds a GetArtBarcodesUseCase backed only by the barcodes repository resolved from the Koin
 * scope; the parameters holder is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.arts.barcode.GetArtBarcodesUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetArtBarcodesUseCaseFactory : (Scope, ParametersHolder) -> GetArtBarcodesUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GetArtBarcodesUseCase {
        return GetArtBarcodesUseCase(scope.get<BarcodesRepository>())
    }
}
