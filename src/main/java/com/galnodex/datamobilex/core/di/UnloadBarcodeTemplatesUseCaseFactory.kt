/*
 * Builds an UnloadBarcodeTemplatesUseCase from the Android context and five scope-resolved
 * dependencies: the barcode templates manager, two data.file repositories, the settings manager
 * and local storage.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.manager.BarcodeTemplatesManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.interactors.barcode.templates.UnloadBarcodeTemplatesUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UnloadBarcodeTemplatesUseCaseFactory :
    (Scope, ParametersHolder) -> UnloadBarcodeTemplatesUseCase {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UnloadBarcodeTemplatesUseCase {
        // The Android context is resolved first, so a Koin setup without androidContext fails here
        // before the other five lookups; the parameters holder is never read.
        return UnloadBarcodeTemplatesUseCase(
            scope.androidContext(),
            scope.get<BarcodeTemplatesManager>(),
            scope.get<FTPRepository>(),
            scope.get<YandexDiskRepository>(),
            scope.get<SettingsManager>(),
            scope.get<LocalStorageRepository>(),
        )
    }
}
