/*
 * Builds a BpoLoadArtsRepositoryImpl for Koin as a plain two-argument function of the resolving
 * scope and the call parameters. The TCP server handle, the arts and barcodes repositories and the
 * license provider all come from that same scope and are passed to the constructor by name. The
 * parameters argument is never read.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.helpers.BpoTcpServer
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.bpo.BpoLoadArtsRepository
import com.galnodex.datamobilex.data.bpo.BpoLoadArtsRepositoryImpl
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Dependency injection definition for [BpoLoadArtsRepository].
 * This factory-built repository provides interface for loading arts from BPO.
 */
internal object BpoLoadArtsRepositoryDefinition : Function2<Scope, ParametersHolder, BpoLoadArtsRepository> {
    /**
     * A new implementation is constructed on every invocation; whether Koin reuses it depends only
     * on how this definition is registered.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) : BpoLoadArtsRepository {
        // Lookups run in this order, and if any type has no definition Koin throws before the
        // constructor runs, so a partially wired repository is never returned.
        val injectedBpoTcpServer = scope.get<BpoTcpServer>()
        val injectedArtsRepository = scope.get<ArtsRepository>()
        val injectedBarcodesRepository = scope.get<BarcodesRepository>()
        val injectedLicenseProvider = scope.get<LicenseProvider>()

        return BpoLoadArtsRepositoryImpl(
            bpoTcpServer = injectedBpoTcpServer,
            artsRepository = injectedArtsRepository,
            barcodesRepository = injectedBarcodesRepository,
            licenseProvider = injectedLicenseProvider,
        ) as BpoLoadArtsRepository
    }
}
