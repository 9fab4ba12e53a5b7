/*
 * Builds a DocCheckPalletByLimitUseCase for Koin and passes it the DocVerifyDocDetailQtyUseCase
 * resolved from the same scope. The parameter holder is ignored, so no caller-supplied values
 * reach the use case.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.DocCheckPalletByLimitUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocVerifyDocDetailQtyUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DocCheckPalletByLimitFactory : Function2<Scope, ParametersHolder, DocCheckPalletByLimitUseCase> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): DocCheckPalletByLimitUseCase = DocCheckPalletByLimitUseCase(
        verifyDocDetailQtyUseCase = scope.get<DocVerifyDocDetailQtyUseCase>()
    )
}
