/*
 * Assembles a DocSaveFiltersUseCase from a DocFilterRepository and two docFilter use cases looked
 * up in the supplied Koin scope. Nothing is read from the parameters holder, so values passed at
 * injection time have no effect on the instance built.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocFilterRepository
import com.galnodex.datamobilex.domain.interactors.doc.DocSaveFiltersUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.InsertDocFilterRecordsForDocUseCase
import com.galnodex.datamobilex.domain.interactors.docFilter.UpdateDocFilterRecordsForTemplateUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocSaveFiltersUseCaseFactory : Function2<Scope, ParametersHolder, DocSaveFiltersUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocSaveFiltersUseCase {
        // Lookups run top to bottom before the constructor call; if any type lacks an unqualified
        // definition, Koin throws and no instance is created.
        return DocSaveFiltersUseCase(
            scope.get<DocFilterRepository>(clazz = com.galnodex.datamobilex.data.db.DocFilterRepository::class, qualifier = null, parameters = null),
            scope.get<InsertDocFilterRecordsForDocUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.docFilter.InsertDocFilterRecordsForDocUseCase::class, qualifier = null, parameters = null),
            scope.get<UpdateDocFilterRecordsForTemplateUseCase>(clazz = com.galnodex.datamobilex.domain.interactors.docFilter.UpdateDocFilterRecordsForTemplateUseCase::class, qualifier = null, parameters = null)
        )
    }
}
