/*
 * Packs everything needed to react to a screen notification event into one suspending callback, so
 * a single object can serve where an event collector is expected. Each event is forwarded to
 * handleNotificationEvent along with every captured dependency. Because invoke suspends, it can
 * only be called from a coroutine.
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

internal class ChooseArtNotificationHandler(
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
) : suspend (ChooseArtScreenState.NotificationEvent) -> Unit {
    /**
     * The notificationManager field is passed under the name notificationBus, while every other
     * argument keeps its own name. The scan info, barcode args and id list references are fixed
     * when this object is built.
     */
    override suspend fun invoke(event: ChooseArtScreenState.NotificationEvent) {
        handleNotificationEvent(
            notificationEvent = event,
            viewModel = viewModel,
            bottomSheetState = bottomSheetState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            notificationBus = notificationManager,
            typeSelectArt = typeSelectArt,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs,
            docOutIdList = docOutIdList,
            navigator = navigator,
        )
    }
}
