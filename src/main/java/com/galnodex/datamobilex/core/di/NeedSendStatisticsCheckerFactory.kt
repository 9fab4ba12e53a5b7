package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.domain.interactors.statistics.NeedSendStatisticsChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для NeedSendStatisticsChecker. */
val NeedSendStatisticsCheckerFactory =
    { _: Scope, _: ParametersHolder ->
        NeedSendStatisticsChecker()
    }
