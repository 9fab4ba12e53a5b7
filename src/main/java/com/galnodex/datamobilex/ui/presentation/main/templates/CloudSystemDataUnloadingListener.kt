/*
 * Turns the cloud system-data unloading callback into a view model event. When unloading starts,
 * the templates screen receives the Unloading event, sent from inside the view model's withMain
 * block.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class CloudSystemDataUnloadingListener(
    private val viewModel: TemplatesViewModelImpl
) : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {

    override suspend fun startUnloading() {
        viewModel.withMain { viewModel.sendEvent(TemplatesViewModel.Event.UnloadSystemData.Unloading) }
    }

}
