/*
 * Supplies Koin with a BuildGs1BarcodeWithAiTagsUseCase wired to the ParseGs1AiTagsUseCase from
 * the same scope, so this builder depends on another use case rather than on a repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.barcode.BuildGs1BarcodeWithAiTagsUseCase
import com.galnodex.datamobilex.domain.interactors.barcode.ParseGs1AiTagsUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition for creating BuildGs1BarcodeWithAiTagsUseCase instances.
 */
object BuildGs1BarcodeWithAiTagsUseCaseFactory : (Scope, ParametersHolder) -> BuildGs1BarcodeWithAiTagsUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BuildGs1BarcodeWithAiTagsUseCase {
        // Each call returns a new builder; if the scope has no definition for the parser,
        // resolution fails and no builder is created.
        return BuildGs1BarcodeWithAiTagsUseCase(
            scope.get<ParseGs1AiTagsUseCase>()
        )
    }
}
