/*
 * Supplies InsertDocFilterRecordsForDocUseCase to the Koin container, handing it the
 * DocFilterRepository found in the resolving scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.domain.interactors.docFilter.InsertDocFilterRecordsForDocUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InsertDocFilterRecordsForDocUseCaseFactory: Function2<Scope, ParametersHolder, InsertDocFilterRecordsForDocUseCase> {

    override fun invoke(
      scope: Scope,
      params: ParametersHolder
    ): InsertDocFilterRecordsForDocUseCase {
        // Nothing from params is used, and scope.get throws when DocFilterRepository cannot be
        // resolved.
        return InsertDocFilterRecordsForDocUseCase(
            docFilterRepository = scope.get<DocFilterRepository>()
        )
    }

}
