/*
 * Supplies Koin with a GetSetFromMarkUseCase built from a ResourcesProvider, the MarkingLocator
 * and FindArtsByBarcodeOrAttr1UseCase, each obtained by type from the scope that resolves this
 * definition.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.arts.FindArtsByBarcodeOrAttr1UseCase
import com.galnodex.datamobilex.domain.interactors.doc.pack.GetSetFromMarkUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetSetFromMarkFactory : Function2<Scope, ParametersHolder, GetSetFromMarkUseCase> {
    /**
     * FindArtsByBarcodeOrAttr1UseCase is itself a Koin-managed use case, so its dependencies are
     * resolved transitively during this call.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): GetSetFromMarkUseCase =
        GetSetFromMarkUseCase(
            scope.get<ResourcesProvider>(),
            scope.get<MarkingLocator>(),
            scope.get<FindArtsByBarcodeOrAttr1UseCase>(),
        )
}
