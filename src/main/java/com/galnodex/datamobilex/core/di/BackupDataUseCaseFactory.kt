/*
 * Builds a BackupDataUseCase from the Android Application and two repositories resolved from the
 * Koin scope.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.sharedSettings.SharedSettingsRepository
import com.galnodex.datamobilex.domain.interactors.BackupDataUseCase


import org.koin.android.ext.koin.androidApplication
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BackupDataUseCaseFactory : Function2<Scope, ParametersHolder, BackupDataUseCase> {
    override fun invoke(scope: Scope, params: ParametersHolder): BackupDataUseCase {
        // androidApplication() works only if Koin was started with an Android context; otherwise
        // this call throws before the use case exists.
        return BackupDataUseCase(
            scope.androidApplication(),
            scope.get<LocalStorageRepository>(),
            scope.get<SharedSettingsRepository>(),
        )
    }
}
