package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletDetailsAfterInsertUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Фабрика для DocCheckPalletDetailsAfterInsertUseCase.
 */
internal val DocCheckPalletDetailsAfterInsertUseCaseFactory: Function2<Scope, ParametersHolder, DocCheckPalletDetailsAfterInsertUseCase> = { scope, _ ->
    DocCheckPalletDetailsAfterInsertUseCase(
        scope.get<DocVerifyDocDetailQtyUseCase>()
    )
}
