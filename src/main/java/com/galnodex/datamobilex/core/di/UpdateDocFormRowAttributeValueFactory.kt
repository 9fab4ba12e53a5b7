/*
 * Mirrors the header factory for row attributes, resolving the resources provider, the row
 * attributes repository and the local doc status use case from the scope for the row update use
 * case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormRowAttributeValueUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateDocFormRowAttributeValueFactory : Function2<Scope, ParametersHolder, UpdateDocFormRowAttributeValueUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateDocFormRowAttributeValueUseCase {
        // The lookups run each time this definition is invoked, in argument order.
        return UpdateDocFormRowAttributeValueUseCase(
            scope.get<ResourcesProvider>(),
            scope.get<DocFormRowAttributesRepository>(),
            scope.get<ChangeLocalDocStatusUseCase>()
        )
    }
}
