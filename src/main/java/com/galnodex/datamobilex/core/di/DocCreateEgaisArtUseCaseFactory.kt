/*
 * Builds a DocCreateEgaisArtUseCase from the arts and barcodes repositories, the settings manager
 * and the remote exchange provider, each resolved by class from a Koin scope with no qualifier or
 * parameters.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateEgaisArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [DocCreateEgaisArtUseCase] для документов.
 */
internal object DocCreateEgaisArtUseCaseFactory :
    Function2<Scope, ParametersHolder, DocCreateEgaisArtUseCase?> {
    /**
     * Like DocCreateArtUseCaseFactory, but without MarkingLocator and UnitsRepository.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): DocCreateEgaisArtUseCase {
        // Here the arts repository comes first and the remote provider third. Positions follow
        // this constructor while each lookup is keyed by clazz, so swapping two arguments is not a
        // harmless change.
        return DocCreateEgaisArtUseCase(
            scope.get(clazz = ArtsRepository::class, qualifier = null, parameters = null),
            scope.get(clazz = SettingsManager::class, qualifier = null, parameters = null),
            scope.get(clazz = RemoteExchangeProvider::class, qualifier = null, parameters = null),
            scope.get(clazz = BarcodesRepository::class, qualifier = null, parameters = null)
        )
    }
}
