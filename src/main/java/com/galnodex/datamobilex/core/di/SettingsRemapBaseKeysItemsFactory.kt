package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.repositories.settings.ref.base.hotkeys.SettingsRemapBaseKeysItems
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Фабрика, создает список настроек [SettingsRemapBaseKeysItems]. */
internal val SettingsRemapBaseKeysItemsFactory =
    { scope: Scope, _: ParametersHolder ->
        SettingsRemapBaseKeysItems(
            resourcesProvider = scope.get<ResourcesProvider>(),
            settingsManager = scope.get<SettingsManager>(),
            scannerProvider = scope.get<ScannerProvider>(),
            licenseProvider = scope.get<LicenseProvider>()
        )
    }
