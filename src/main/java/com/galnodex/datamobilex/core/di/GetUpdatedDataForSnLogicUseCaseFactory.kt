/*
 * Builds a GetUpdatedDataForSnLogicUseCase from four serial-number use cases resolved from a Koin
 * scope: GS1 tag parsing, task SN filtering, last-SN lookup and SN date formatting. Like
 * ChangeLocalDocStatusUseCaseFactory, it depends only on other use cases and not directly on any
 * repository.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.doc.sn.FormatSnAsDateUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.GetLastSnUseCase
import com.galnodex.datamobilex.domain.interactors.doc.sn.ParseSnFromGs1TagsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.FilterTaskSNsUseCase
import com.galnodex.datamobilex.domain.interactors.sn.GetUpdatedDataForSnLogicUseCase
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * [GetUpdatedDataForSnLogicUseCase] для документов.
 */
internal object GetUpdatedDataForSnLogicUseCaseFactory :
    Function2<Scope, ParametersHolder, GetUpdatedDataForSnLogicUseCase?> {
    /**
     * Each lookup is keyed by clazz with no qualifier or parameters, so every dependency must have
     * a default definition in the scope.
     */
    override operator fun invoke(
        scope: Scope,
        definitionParameters: ParametersHolder
    ): GetUpdatedDataForSnLogicUseCase {
        // Arguments are positional: the parser, then the filter, the last-SN getter and the date
        // formatter, matching the constructor.
        return GetUpdatedDataForSnLogicUseCase(
            scope.get(
                clazz = ParseSnFromGs1TagsUseCase::class,
                qualifier = null,
                parameters = null
            ),
            scope.get(clazz = FilterTaskSNsUseCase::class, qualifier = null, parameters = null),
            scope.get(clazz = GetLastSnUseCase::class, qualifier = null, parameters = null),
            scope.get(clazz = FormatSnAsDateUseCase::class, qualifier = null, parameters = null)
        )
    }
}
