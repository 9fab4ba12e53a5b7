package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.helpers.BpoDriver
import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.common.helpers.BpoTcpServerImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [BpoTcpServer].
 * A new tcp server for work with BPO is built on each request.
 */
internal object BpoTcpServerDefinition : Function2<Scope, ParametersHolder, BpoTcpServer> {
    override fun invoke(scope: Scope, params: ParametersHolder) : BpoTcpServer {
        // A BpoDriver is resolved on every call, so each server built here holds whichever driver
        // instance Koin supplies at that moment.
        val injectedBpoDriver = scope.get<BpoDriver>()

        return BpoTcpServerImpl(
            driver = injectedBpoDriver,
        ) as BpoTcpServer
    }
}
