/*
 * Builds a CheckFtpConnectionUseCase for Koin by resolving a network manager and an FTP repository
 * from the scope that asks for it.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.domain.interactors.CheckFtpConnectionUseCase


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckFtpConnectionUseCaseFactory : Function2<Scope, ParametersHolder, CheckFtpConnectionUseCase> {
    override fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CheckFtpConnectionUseCase {
        // Each dependency is looked up by class alone, with no qualifier and no parameters, so the
        // scope must hold exactly one unqualified definition of each type.
        return CheckFtpConnectionUseCase(
            scope.get(NetworkManager::class, null, null),
            scope.get(FTPRepository::class, null, null)
        )
    }
}
