/*
 * Assembles the use case that returns doc form attributes with titles by art, combining the row
 * attributes repository with two other use cases, the form titles map and the doc forms lookup,
 * all resolved from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetDocFormsUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.GetFormTitlesMapUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributesWithTitlesByArtUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocFormAttributesWithTitlesByArtFactory : Function2<Scope, ParametersHolder, GetDocFormAttributesWithTitlesByArtUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetDocFormAttributesWithTitlesByArtUseCase {
        // Two arguments are themselves use cases, so their own Koin definitions must also be
        // registered, or this lookup fails before construction.
        return GetDocFormAttributesWithTitlesByArtUseCase(
            scope.get<DocFormRowAttributesRepository>(),
            scope.get<GetFormTitlesMapUseCase>(),
            scope.get<GetDocFormsUseCase>()
        )
    }
}
