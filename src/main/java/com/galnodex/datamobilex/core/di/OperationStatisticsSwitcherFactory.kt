package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.domain.interactors.statistics.OperationStatisticsSwitcher
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для OperationStatisticsSwitcher. */
val OperationStatisticsSwitcherFactory =
    { scope: Scope, _: ParametersHolder ->
        OperationStatisticsSwitcher(
            scope.get<SettingsManager>(),
            scope.get<OperationStatisticsManager>()
        )
    }
