/*
 * Connects the unload-system-data use case to the doc screen: when unloading starts, an Unloading
 * event is sent through the view model's withMain.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class CheckCloudSystemDataListener(
    private val viewModel: DocViewModelImpl
) : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {
    override suspend fun startUnloading() {
        viewModel.withMain { viewModel.sendEvent(DocViewModel.Event.UnloadSystemData.Unloading) }
    }
}
