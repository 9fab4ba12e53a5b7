/*
 * Registers with Koin how to build the load-data screen's view model. A request for
 * LoadDataViewModel gets a LoadDataViewModelImpl built from five load use cases plus the settings,
 * remote-exchange and license providers, all pulled from the graph.
 */
package com.galnodex.datamobilex.core.di

import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromBpoUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFilesUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromFtpUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromRemoteUseCase
import com.galnodex.datamobilex.domain.interactors.load.LoadDataFromYandexDiskUseCase
import com.galnodex.datamobilex.ui.presentation.main.operations.loadData.LoadDataViewModel
import com.galnodex.datamobilex.ui.presentation.main.operations.loadData.LoadDataViewModelImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val loadDataModule = module {
    viewModel<LoadDataViewModel> {
        // Arguments are positional, so their order must follow the constructor's parameter order.
        // Each explicit get type makes a misplaced argument a compile error, unless the types
        // happen to be assignable.
        LoadDataViewModelImpl(
            get<LoadDataFromFilesUseCase>(),
            get<LoadDataFromFtpUseCase>(),
            get<LoadDataFromYandexDiskUseCase>(),
            get<LoadDataFromRemoteUseCase>(),
            get<LoadDataFromBpoUseCase>(),
            get<SettingsManager>(),
            get<RemoteExchangeProvider>(),
            get<LicenseProvider>()
        )
    }
}
