/*
 * Forwards each DocEvent to handleDocEvent together with the callbacks, view model and scan info
 * captured at construction. It adds one callback of its own for when a kit is fully collected.
 * That callback shows a success snackbar with a localized message and then leaves the kit through
 * the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.DocEvent
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector class for document events.
 */
class DocEventCollector(
    private val screenState: DocFilterScreenState,
    private val viewModel: DocFilterViewModel,
    private val screenComponent: DocFilterComponent,
    private val showEnterBarcodeBottomSheet: () -> Unit,
    private val selectKitFromArts: () -> Unit,
    private val showSelectFilterBottomSheet: () -> Unit,
    private val scanInfo: ScanInfo,
    private val coroutineScope: CoroutineScope,
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider
) : FlowCollector<DocEvent> {
    override suspend fun emit(event: DocEvent) {
        // The kit-collected callback starts a coroutine on coroutineScope rather than suspending,
        // so handleDocEvent does not wait for the snackbar or the exit. That work runs after this
        // emit call returns, for as long as the scope lives.
        handleDocEvent(
            event = event,
            screenState = screenState,
            viewModel = viewModel,
            screenComponent = screenComponent,
            showEnterBarcodeBottomSheet = showEnterBarcodeBottomSheet,
            selectKitFromArts = selectKitFromArts,
            showSelectFilterBottomSheet = showSelectFilterBottomSheet,
            showKitFullyCollectedNotification = {
                coroutineScope.launch {
                    notificationManager.showSnackbar(
                        SnackbarParams.bySuccess(
                            resourcesProvider.getString(R.string.notification_doc_kit_fully_collected),
                        )
                    )
                    // This call is reached only after showSnackbar returns in the same coroutine,
                    // so the snackbar always comes first. If showSnackbar throws, the kit is not
                    // exited.
                    viewModel.exitFromKit()
                }
            },
            scanInfo = scanInfo
        )
    }
}
