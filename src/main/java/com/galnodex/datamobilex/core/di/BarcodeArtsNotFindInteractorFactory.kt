/*
 * Supplies the Koin definition that builds the barcode not-found interactor, whose implementation
 * takes no dependencies from the container.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodeArtsNotFindInteractor
import com.galnodex.datamobilex.domain.interactors.arts.barcode.BarcodeArtsNotFindInteractorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarcodeArtsNotFindInteractorFactory : Function2<Scope, ParametersHolder, BarcodeArtsNotFindInteractor> {
    /**
     * A new instance is built each time this runs, but whether Koin reuses it depends on how the
     * definition is registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): BarcodeArtsNotFindInteractor {
        return BarcodeArtsNotFindInteractorImpl()
    }
}
