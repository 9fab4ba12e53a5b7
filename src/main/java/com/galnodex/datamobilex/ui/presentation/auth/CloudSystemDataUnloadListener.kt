/*
 * Implements the listener of the cloud system-data check use case. When unloading starts, it sends
 * the Unloading event through the view model, inside the view model's withMain block.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.domain.interactors.unloadSystemData.CheckCloudSystemDataAndUnloadIfNeedUseCase

class CloudSystemDataUnloadListener internal constructor(
    private val impl: SignInViewModelImpl
) : CheckCloudSystemDataAndUnloadIfNeedUseCase.Listener {

    override suspend fun startUnloading() {
        impl.withMain {
            impl.sendEvent(SignInViewModel.Event.UnloadSystemData.Unloading)
        }
    }
}
