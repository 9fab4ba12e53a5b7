/*
 * Reacts when the cloud system data use case starts unloading by sending the Unloading event
 * through the view model's withMain wrapper.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class CloudUnloadingListener(
    private val viewModel: LicenseViewModelImpl
) : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {
    override suspend fun startUnloading() {
        viewModel.withMain { viewModel.sendEvent(LicenseViewModel.Event.UnloadSystemData.Unloading) }
    }
}
