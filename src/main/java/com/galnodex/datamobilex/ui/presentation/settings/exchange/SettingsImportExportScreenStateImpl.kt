/*
 * Holds the import/export screen's UI state in Compose snapshot state and updates it from
 * view-model events. Because each property is backed by mutableStateOf, composables that read them
 * recompose when they change. handleEvent stores settings and exchange-type events directly into
 * these properties. Every import or export progress event goes to handleImportExportEvent, which
 * maps it to the matching NotificationEvent and passes it to the caller's suspending callback.
 */
package com.galnodex.datamobilex.ui.presentation.settings.exchange

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportScreenState.ScreenState
import com.galnodex.datamobilex.ui.presentation.settings.exchange.SettingsImportExportViewModel.Event

internal class SettingsImportExportScreenStateImpl(
    initialScreenState: ScreenState,
    initialLocalPath: String?,
    initialExchangeType: AppSettingsExchangeType,
    initialMerchantId: String?
) : SettingsImportExportScreenState() {
    override var screenState: ScreenState by mutableStateOf(initialScreenState)
    /**
     * Starts false whatever the constructor receives; handleEvent sets it only from a Settings
     * event.
     */
    override var isNeedExportScannerData: Boolean by mutableStateOf(false)
    override var localPath: String? by mutableStateOf(initialLocalPath)
    override var merchantId: String? by mutableStateOf(initialMerchantId)
    override var appSettingsExchangeType: AppSettingsExchangeType by mutableStateOf(initialExchangeType)

    public override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.ImportExport -> handleImportExportEvent(event, notificationEvent)
            is Event.Settings -> {
                // A Settings event overwrites both fields together, so the path in the event
                // replaces any initial path passed to the constructor.
                isNeedExportScannerData = event.isNeedExportScannerData
                localPath = event.localPath
            }

            is Event.ExchangeTypeChanged -> appSettingsExchangeType = event.exchangeType
            else -> Unit
        }
    }

    /**
     * Maps each progress event one-to-one onto the same direction's notification: InProcess stays
     * InProcess, Error keeps its failure, and Success becomes Finished. The callback is awaited
     * before this returns.
     */
    internal suspend fun handleImportExportEvent(
        event: Event.ImportExport,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) = when (event) {
        is Event.ImportExport.Import.InProcess ->
            notificationEvent(NotificationEvent.Import.InProcess)

        is Event.ImportExport.Import.Error ->
            notificationEvent(NotificationEvent.Import.Error(event.failure))

        // Success is an object, so it is matched by equality rather than with an is check.
        Event.ImportExport.Import.Success ->
            notificationEvent(NotificationEvent.Import.Finished)

        is Event.ImportExport.Export.InProcess ->
            notificationEvent(NotificationEvent.Export.InProcess)

        is Event.ImportExport.Export.Error ->
            notificationEvent(NotificationEvent.Export.Error(event.failure))

        Event.ImportExport.Export.Success ->
            notificationEvent(NotificationEvent.Export.Finished)

        else -> Unit
    }
}
