/*
 * Builds a DocCreateArtUseCase from six dependencies resolved from a Koin scope: the remote
 * exchange provider, the settings manager, the arts, barcodes and units repositories, and a
 * MarkingLocator. DocCreateEgaisArtUseCaseFactory builds a related use case from four of these.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocCreateArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [DocCreateArtUseCase] для документов.
 */
internal object DocCreateArtUseCaseFactory :
    Function2<Scope, ParametersHolder, DocCreateArtUseCase?> {
    /**
     * Resolves each dependency by its class with no qualifier and no parameters. A missing default
     * definition therefore makes Koin throw while this factory runs, before the use case is
     * constructed.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): DocCreateArtUseCase {
        // The order differs from DocCreateEgaisArtUseCaseFactory because each follows its own
        // constructor, so do not align the two.
        return DocCreateArtUseCase(
            scope.get(clazz = RemoteExchangeProvider::class, qualifier = null, parameters = null),
            scope.get(clazz = SettingsManager::class, qualifier = null, parameters = null),
            scope.get(clazz = ArtsRepository::class, qualifier = null, parameters = null),
            scope.get(clazz = BarcodesRepository::class, qualifier = null, parameters = null),
            scope.get(clazz = MarkingLocator::class, qualifier = null, parameters = null),
            scope.get(clazz = UnitsRepository::class, qualifier = null, parameters = null)
        )
    }
}
