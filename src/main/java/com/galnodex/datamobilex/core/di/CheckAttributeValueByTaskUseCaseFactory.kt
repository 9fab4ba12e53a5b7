/*
 * Builds a CheckAttributeValueByTaskUseCase for Koin by resolving its one repository from the
 * scope. Its Function2 of Scope and ParametersHolder has the same shape as a Koin definition
 * lambda.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.interactors.doc.docForms.attribute.CheckAttributeValueByTaskUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckAttributeValueByTaskUseCaseFactory : Function2<Scope, ParametersHolder, CheckAttributeValueByTaskUseCase> {
    /**
     * params is never read, so parameters passed at resolution do not change the result.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CheckAttributeValueByTaskUseCase {
        return CheckAttributeValueByTaskUseCase(
            scope.get<DocFormRowAttributesRepository>()
        )
    }
}
