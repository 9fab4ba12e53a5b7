/*
 * Builds a GetDocFormAttributeValueUseCase for Koin from the header and row attribute repositories
 * and a GetDocFormValueFromStringUseCase. The last of these is itself resolved through the scope,
 * so building this also builds that converter and its FormContentsRepository. The ParametersHolder
 * is ignored.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormAttributeValueUseCase
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.GetDocFormValueFromStringUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object GetDocFormAttributeValueUseCaseFactory : Function2<Scope, ParametersHolder, GetDocFormAttributeValueUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): GetDocFormAttributeValueUseCase {
        // The header repository comes before the row repository because that is the constructor's
        // parameter order.
        return GetDocFormAttributeValueUseCase(
            scope.get<DocFormHeaderAttributesRepository>(),
            scope.get<DocFormRowAttributesRepository>(),
            scope.get<GetDocFormValueFromStringUseCase>()
        )
    }
}
