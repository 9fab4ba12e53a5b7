package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormsRepository
import com.galnodex.datamobilex.data.db.DocLabelsRepository
import com.galnodex.datamobilex.data.db.DocViewsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.interactors.doc.DeleteLocalDocUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DeleteLocalDocUseCase.
 */
internal val DeleteLocalDocUseCaseFactory: Function2<Scope, ParametersHolder, DeleteLocalDocUseCase> = { scope, _ ->
    DeleteLocalDocUseCase(
        scope.get<DocsRepository>(),
        scope.get<DocViewsRepository>(),
        scope.get<DocLabelsRepository>(),
        scope.get<DocFormsRepository>(),
        scope.get<DocFormHeaderAttributesRepository>(),
        scope.get<DocFormRowAttributesRepository>(),
        scope.get<DocDetailsRepository>(),
    )
}
