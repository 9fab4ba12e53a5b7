package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.remote.retrofit.cloud.CloudService
import com.galnodex.datamobilex.domain.interactors.statistics.OperationStatisticsSender
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика для OperationStatisticsSender. */
val OperationStatisticsSenderFactory =
    { scope: Scope, _: ParametersHolder ->
        OperationStatisticsSender(
            scope.get<CloudService>()
        )
    }
