/*
 * Koin factory for the in-cache row attribute update use case, which receives only a resources
 * provider and, unlike the repository-backed row variant, no repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueInCacheUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateDocFormRowAttributeValueInCacheFactory : Function2<Scope, ParametersHolder, UpdateDocFormRowAttributeValueInCacheUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateDocFormRowAttributeValueInCacheUseCase {
        // The resources provider is the only value resolved from the scope for this use case.
        return UpdateDocFormRowAttributeValueInCacheUseCase(
            scope.get<ResourcesProvider>()
        )
    }
}
