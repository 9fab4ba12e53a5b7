/*
 * Koin factory for the use case that fills attributes into the log if needed, and its only
 * dependency is the doc form row attributes repository taken from the scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.FillAttributesInLogIfNeedUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FillAttributesInLogIfNeedFactory : Function2<Scope, ParametersHolder, FillAttributesInLogIfNeedUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): FillAttributesInLogIfNeedUseCase {
        return FillAttributesInLogIfNeedUseCase(
            scope.get<DocFormRowAttributesRepository>()
        )
    }
}
