/*
 * Creates the art-creation view model for a document. It resolves five dependencies from the Koin
 * scope into locals, then hands them to the Impl constructor. The object is a Function2 over Scope
 * and ParametersHolder, so it can serve as a Koin definition lambda, and the parameters holder
 * goes unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocLoadUnitCreateArtUseCase
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtViewModel
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtViewModelImpl

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * DI для [DocCreateArtViewModel]
 */
@Suppress("ObjectLiteralToLambda", "FunctionName")
internal object DocCreateArtViewModelDefinition : Function2<Scope, ParametersHolder, DocCreateArtViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): DocCreateArtViewModel {
        // Зависимости получаются в этом порядке, а в конструктор передаются в другом
        val docLoadUnitCreateArtUseCase = scope.get<DocLoadUnitCreateArtUseCase>()
        // The gets run top to bottom. If any of them throws because a dependency is missing, none
        // of the later lookups are attempted.
        val markingLocator = scope.get<MarkingLocator>()
        val artsRepository = scope.get<ArtsRepository>()
        val scanManager = scope.get<ScanManager>()
        val settingsManager = scope.get<SettingsManager>()
        // The arguments are positional, so this list must follow the Impl constructor's parameter
        // order rather than the resolution order above. For example, the use case resolved first
        // goes third here.
        return DocCreateArtViewModelImpl(
            markingLocator,
            artsRepository,
            docLoadUnitCreateArtUseCase,
            scanManager,
            settingsManager
        )
    }

}
