/*
 * Registers a Koin factory for the accounting exchange settings view model. The caller passes the
 * activity event bus as a request parameter, and the factory looks up each of the other ten
 * constructor arguments in the current scope by its type.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ActivityEventBus
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.bpo.BpoCheckConnectionRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.interactors.CheckFtpConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckOnlineConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.CheckYandexDiskConnectionUseCase
import com.galnodex.datamobilex.domain.interactors.GetYaDiskTokenFromUriUseCase
import com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting.AccountingExchangeSettingsViewModel
import com.galnodex.datamobilex.ui.presentation.settings.exchange.accounting.AccountingExchangeSettingsViewModelImpl

import org.koin.core.definition.Definition

/**
 * Koin runs this lambda with the scope as receiver and the request parameters as it. The
 * destructuring reads parameter zero, so a request without an ActivityEventBus in that position
 * fails instead of producing a view model.
 */
internal val AccountingExchangeSettingsViewModelDefinition : Definition<AccountingExchangeSettingsViewModel> =
    {
        // The event bus is passed in as the first parameter of the definition
        val (activityEventBus: ActivityEventBus) = it

        AccountingExchangeSettingsViewModelImpl(
            activityEventBus,
            get<SettingsManager>(),
            get<RemoteExchangeProvider>(),
            get<LicenseProvider>(),
            get<LocalStorageRepository>(),
            get<BpoCheckConnectionRepository>(),
            get<CheckFtpConnectionUseCase>(),
            get<CheckYandexDiskConnectionUseCase>(),
            get<CheckOnlineConnectionUseCase>(),
            get<GetYaDiskTokenFromUriUseCase>(),
            get<OperationStatisticsManager>()
        )
    }
