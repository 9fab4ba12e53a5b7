package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.remote.soap.ArtsRemoteRepository
import com.galnodex.datamobilex.domain.gateways.ArtsGateway
import com.galnodex.datamobilex.domain.gateways.ArtsGatewayImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Параметры:
 * - scope: Scope - экземпляр области видимости
 * - parametersHolder: ParametersHolder - параметры определения (не используются)
 *
 * Возвращаемое значение: [ArtsGateway] - экземпляр
 */
internal val ArtsGatewayFactory: (Scope, ParametersHolder) -> ArtsGateway = { scope: Scope, _: ParametersHolder ->
    ArtsGatewayImpl(
        artsRemoteRepo = scope.get<ArtsRemoteRepository>(),
        artsRepo = scope.get<ArtsRepository>(),
        barcodesRepo = scope.get<BarcodesRepository>()
    )
}
