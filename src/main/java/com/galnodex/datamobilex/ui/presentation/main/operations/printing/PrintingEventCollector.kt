/*
 * Flow collector that turns each view model event into reactions on the screen. It forwards the
 * event, together with the screen state, notifications, resources, bottom sheet and scope, to
 * handleViewModelEvent. It also supplies the callback for the case where one barcode matches
 * several articles. That callback starts a coroutine that runs handleManyArtsFoundEvent with the
 * navigator, the barcode and the article list. The collector keeps no state of its own, and all
 * state it uses belongs to the objects passed to its constructor.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppScreenState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class PrintingEventCollector(
    private val appScreenState: AppScreenState,
    private val notificationManager: NotificationBus,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: PrintingViewModel,
    private val printingScreenState: PrintingScreenState,
    private val screenComponent: PrintingComponent,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val navigator: Navigator
) : FlowCollector<PrintingViewModel.Event> {
    /**
     * Every event is forwarded unfiltered, and handleViewModelEvent decides what each event does.
     */
    override suspend fun emit(value: PrintingViewModel.Event) {
        handleViewModelEvent(
            appScreenState = appScreenState,
            notificationBus = notificationManager,
            resourcesProvider = resourcesProvider,
            viewModel = viewModel,
            printingScreenState = printingScreenState,
            screenComponent = screenComponent,
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            event = value,
            onNeedSelectArt = { arts, barcode ->
                coroutineScope.launch {
                    // Because launch returns at once, the callback does not wait for this handler,
                    // which runs in coroutineScope and also receives that scope.
                    handleManyArtsFoundEvent(
                        coroutineScope,
                        printingScreenState,
                        bottomSheetState,
                        resourcesProvider,
                        viewModel,
                        navigator,
                        barcode,
                        arts
                    )
                }
            }
        )
    }
}
