/*
 * Collects view-model events and passes each one to the screen state, together with a notification
 * handler built from this collector's dependencies. The screen state decides how each event is
 * shown. The handler receives the view model, sheet, coroutine scope, notification bus, navigator
 * and the selection context: type, scan info, barcode arguments and outgoing document ids. All of
 * these values are fixed when the collector is constructed.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ChooseArtScreenEventCollector(
    private val screenState: ChooseArtScreenState,
    private val viewModel: ChooseArtViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val notificationManager: NotificationBus,
    private val typeSelectArt: TypeSelectArt,
    private val scanInfo: ScanInfo,
    private val barcodeArgs: BarcodeArgs,
    private val docOutIdList: List<String>,
    private val navigator: Navigator,
) : FlowCollector<ChooseArtViewModel.Event> {

    override suspend fun emit(event: ChooseArtViewModel.Event) {
        // A new ChooseArtNotificationHandler is built on every emit, so no handler instance is
        // shared between events. Flow collection calls emit for one event at a time.
        screenState.handleEvent(
            event, ChooseArtNotificationHandler(
                viewModel = viewModel,
                bottomSheetState = bottomSheetState,
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                notificationManager = notificationManager,
                typeSelectArt = typeSelectArt,
                scanInfo = scanInfo,
                barcodeArgs = barcodeArgs,
                docOutIdList = docOutIdList,
                navigator = navigator
            )
        )
    }
}
