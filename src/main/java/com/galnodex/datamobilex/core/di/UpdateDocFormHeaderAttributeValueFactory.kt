/*
 * Builds the header attribute value update use case for Koin, giving it a resources provider, the
 * header attributes repository and the use case that changes a local document's status.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.UpdateDocFormHeaderAttributeValueUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UpdateDocFormHeaderAttributeValueFactory : Function2<Scope, ParametersHolder, UpdateDocFormHeaderAttributeValueUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): UpdateDocFormHeaderAttributeValueUseCase {
        // This differs from the row attribute factory only in the repository it resolves, so keep
        // the two in step if the shared constructor shape changes.
        return UpdateDocFormHeaderAttributeValueUseCase(
            scope.get<ResourcesProvider>(),
            scope.get<DocFormHeaderAttributesRepository>(),
            scope.get<ChangeLocalDocStatusUseCase>()
        )
    }
}
