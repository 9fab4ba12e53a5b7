/*
 * Routes view-model events for the create-art screen. A saved event navigates back with a result
 * payload. Every other event goes to the screen state, which hands notification events to the
 * notification bus along with the resources provider.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.NavigatorResult
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtViewModel.Event
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtViewModel.Event.Save
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class DocCreateArtEventCollector(
    private val barcodeArgs: BarcodeArgs,
    private val scanInfo: ScanInfo,
    private val coroutineScope: CoroutineScope,
    private val screenState: DocCreateArtScreenState,
    private val navigator: DocNavigator,
    private val resourcesProvider: ResourcesProvider,
    private val notificationManager: NotificationBus,
) : FlowCollector<DocCreateArtViewModel.Event> {

    override suspend fun emit(value: Event) {
        when (value) {
            is Save.Saved -> {
                // When isBindBarcode is true the result is DocEditBarcodeAfterBind, otherwise
                // DocCreateArt. Both carry the saved art and barcode plus this screen's
                // barcodeArgs and scanInfo.
                val result = if (value.isBindBarcode) {
                    NavigatorResult.DocEditBarcodeAfterBind(value.art, value.barcode, barcodeArgs, scanInfo)
                } else {
                    NavigatorResult.DocCreateArt(value.art, value.barcode, barcodeArgs, scanInfo)
                }
                // Navigation starts in a new coroutine on coroutineScope, so emit returns without
                // waiting for navigateUp to finish.
                coroutineScope.launch { navigator.navigateUp(result) }
            }

            else -> screenState.handleScreenEvent(value) { event ->
                handleNotificationEvent(event, resourcesProvider, notificationManager)
            }
        }
    }

}
