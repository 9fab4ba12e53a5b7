package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepositoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [BpoCheckConnectionRepository].
 * This factory-built repository provides interface for checking connection with BPO.
 *
 * @property injectedBpoTcpServer tcp server handle associated via bpo protocol.
 */
internal object BpoCheckConnectionRepositoryDefinition : Function2<Scope, ParametersHolder, BpoCheckConnectionRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : BpoCheckConnectionRepository {
        // Each invoke of BpoTcpServerDefinition builds a new BpoTcpServerImpl; whether this
        // repository shares a server with others depends on how that definition is registered.
        val injectedBpoTcpServer = scope.get<BpoTcpServer>()

        return BpoCheckConnectionRepositoryImpl(
            bpoTcpServer = injectedBpoTcpServer,
        ) as BpoCheckConnectionRepository
    }
}
