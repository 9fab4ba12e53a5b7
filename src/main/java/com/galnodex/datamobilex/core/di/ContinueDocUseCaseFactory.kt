/*
 * Builds a ContinueDocUseCase for Koin from nine dependencies resolved by type in the given scope.
 * Two of them are use cases, so looking them up also resolves their own dependencies.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.doc.ChangeLocalDocStatusUseCase
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase
import com.galnodex.datamobilex.domain.interactors.template.docs.ContinueDocUseCase

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ContinueDocUseCaseFactory : Function2<Scope, ParametersHolder, ContinueDocUseCase> {
    /**
     * The parameters holder is never read, so parameters passed at the call site for this type
     * have no effect on what is built.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder,
    ): ContinueDocUseCase {
        // Each lookup passes no qualifier, so only the unqualified binding of each type is found;
        // the three file repositories go in the fixed order local storage, FTP, Yandex Disk.
        return ContinueDocUseCase(
            scope.get(clazz = DocsRepository::class, null, null),
            scope.get(clazz = SettingsManager::class, null, null),
            scope.get(clazz = RemoteExchangeProvider::class, null, null),
            scope.get(clazz = LocalStorageRepository::class, null, null),
            scope.get(clazz = DocDetailsRepository::class, null, null),
            scope.get(clazz = FTPRepository::class, null, null),
            scope.get(clazz = YandexDiskRepository::class, null, null),
            scope.get(clazz = DocCheckDetailsUseCase::class, null, null),
            scope.get(clazz = ChangeLocalDocStatusUseCase::class, null, null)
        )
    }
}
