/*
 * Passes the system-data unload use case's start callback to the documents screen as an Unloading
 * event, sent through the view model inside withMain.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class CloudSystemDataUnloadListener(private val viewModel: DocumentsViewModelImpl) :
    CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {
    override suspend fun startUnloading() {
        viewModel.withMain {
            viewModel.sendEvent(DocumentsViewModel.Event.UnloadSystemData.Unloading)
        }
    }
}
