/*
 * Gives Koin a ParseGs1AiTagsUseCase, which needs no dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.barcode.ParseGs1AiTagsUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ParseGs1AiTagsUseCaseFactory : Function2<Scope, ParametersHolder, ParseGs1AiTagsUseCase> {
    /**
     * Neither scope nor parameters is used, and every call returns a fresh instance.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ParseGs1AiTagsUseCase =
        ParseGs1AiTagsUseCase()
}
