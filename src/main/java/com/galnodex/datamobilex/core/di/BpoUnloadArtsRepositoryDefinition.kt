/*
 * Wires the unload repository from a TCP server handle and the docs and doc details repositories,
 * all resolved from the calling Koin scope. The call parameters go unused.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepository
import com.galnodex.datamobilex.data.bpo.BpoUnloadArtsRepositoryImpl
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for building concrete repository for perform tasks to unload
 * data to BPO using tcp server.
 */
internal object BpoUnloadArtsRepositoryDefinition : Function2<Scope, ParametersHolder, BpoUnloadArtsRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder) : BpoUnloadArtsRepository {
        // The three lookups run in sequence, and a missing definition for any of them makes Koin
        // throw before anything is constructed.
        val injectedBpoTcpServer = scope.get<BpoTcpServer>()
        val injectedDocsRepository = scope.get<DocsRepository>()
        val injectedDocDetailsRepository = scope.get<DocDetailsRepository>()

        // The upcast means callers see only the BpoUnloadArtsRepository interface, not the
        // implementation.
        return BpoUnloadArtsRepositoryImpl(
            bpoTcpServer = injectedBpoTcpServer,
            docsRepository = injectedDocsRepository,
            docDetailsRepository = injectedDocDetailsRepository,
        ) as BpoUnloadArtsRepository
    }
}
