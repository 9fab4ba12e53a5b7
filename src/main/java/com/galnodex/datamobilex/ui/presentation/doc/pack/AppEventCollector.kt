/*
 * Handles printing results from the app event flow: both outcomes hide the progress indicator, and
 * only success then has the view model check and commit the pack currently held in screen state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.manager.AppEvent
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.flow.FlowCollector

private class AppEventCollector(
    private val notificationBus: NotificationBus,
    private val viewModel: DocEnterPackViewModel,
    private val screenState: DocEnterPackScreenState,
) : FlowCollector<AppEvent> {
    override suspend fun emit(value: AppEvent) {
        when (value) {
            is AppEvent.Printing.Success -> {
                notificationBus.hideProgress()
                // The pack attributes are joined with the default ", " separator, and a null
                // attribute list is passed on as null.
                viewModel.checkPackAndCommit(
                    BarcodeArgs(screenState.pack),
                    screenState.packAttrs?.joinToString(),
                )
            }

            is AppEvent.Printing.Fail -> {
                notificationBus.hideProgress()
            }

            else -> Unit
        }
    }
}
