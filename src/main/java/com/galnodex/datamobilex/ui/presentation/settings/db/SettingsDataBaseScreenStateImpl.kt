/*
 * Holds the database settings screen's state as Compose snapshot state and turns view-model events
 * into notification events. Path events change only the stored output path; Clear, Export and
 * Import events are each mapped to the matching NotificationEvent variant and passed to the
 * supplied suspend callback. Export success reads the stored path when it is handled, so a Path
 * event handled earlier decides which path that notification carries.
 */
package com.galnodex.datamobilex.ui.presentation.settings.db

import android.os.Environment
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class SettingsDataBaseScreenStateImpl(
    initialContentState: SettingsDataBaseScreenState.ContentState,
    initialFileOutPath: String
) : SettingsDataBaseScreenState() {
    /**
     * Backed by mutableStateOf, so Compose code that reads it recomposes when it changes. Export
     * success notifications also read it.
     */
    override var fileOutPath: String by mutableStateOf(initialFileOutPath)
    override var contentState: ContentState by mutableStateOf(initialContentState)

    override suspend fun handleEvent(
        event: SettingsDataBaseViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Path events are the only case that changes state here; every other event goes to
        // notificationEvent and leaves both fields untouched.
        when (event) {
            is SettingsDataBaseViewModel.Event.Clear -> handleClearEvent(event, notificationEvent)
            is SettingsDataBaseViewModel.Event.Export -> handleExportEvent(event, notificationEvent)
            is SettingsDataBaseViewModel.Event.Import -> handleImportEvent(event, notificationEvent)
            // Drops the external storage root from the start of the reported path, when present
            is SettingsDataBaseViewModel.Event.Path -> fileOutPath = event.fileOutPath
                .removePrefix(Environment.getExternalStorageDirectory().absolutePath + "/")
        }
    }

    /**
     * Each Clear variant maps to one notification: Error keeps its failure, and Success forwards
     * its isUserWasCleared flag to Finished.
     */
    private suspend fun handleClearEvent(
        event: SettingsDataBaseViewModel.Event.Clear,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is SettingsDataBaseViewModel.Event.Clear.Error ->
                notificationEvent(NotificationEvent.Clear.Error(event.failure))
            is SettingsDataBaseViewModel.Event.Clear.InProcess ->
                notificationEvent(NotificationEvent.Clear.InProcess)
            is SettingsDataBaseViewModel.Event.Clear.Success ->
                notificationEvent(NotificationEvent.Clear.Finished(event.isUserWasCleared))
        }
    }

    /**
     * Import Success maps to Finished with no payload, unlike Clear and Export.
     */
    private suspend fun handleImportEvent(
        event: SettingsDataBaseViewModel.Event.Import,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is SettingsDataBaseViewModel.Event.Import.Error ->
                notificationEvent(NotificationEvent.Import.Error(event.failure))
            is SettingsDataBaseViewModel.Event.Import.InProcess ->
                notificationEvent(NotificationEvent.Import.InProcess)
            is SettingsDataBaseViewModel.Event.Import.Success ->
                notificationEvent(NotificationEvent.Import.Finished)
        }
    }

    /**
     * Success reports fileOutPath as stored at that moment. For example, with a storage root of
     * /storage/emulated/0, a Path event carrying /storage/emulated/0/Download/db.zip leaves
     * "Download/db.zip" for the Finished notification.
     */
    private suspend fun handleExportEvent(
        event: SettingsDataBaseViewModel.Event.Export,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is SettingsDataBaseViewModel.Event.Export.Error ->
                notificationEvent(NotificationEvent.Export.Error(event.failure))
            is SettingsDataBaseViewModel.Event.Export.InProcess ->
                notificationEvent(NotificationEvent.Export.InProcess)
            is SettingsDataBaseViewModel.Event.Export.Success ->
                notificationEvent(NotificationEvent.Export.Finished(fileOutPath))
        }
    }
}
