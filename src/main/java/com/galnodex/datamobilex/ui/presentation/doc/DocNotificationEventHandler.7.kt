package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.ProgressParams
import com.galnodex.datamobilex.ui.base.SnackbarParams
import com.galnodex.datamobilex.ui.base.view.NotificationBus
import com.galnodex.datamobilex.ui.base.view.SoundManager
import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState

object DocNotificationEventHandler {
    /**
     * Builds one handler per NotificationEvent subclass. Each lambda receives the event already
     * typed to the registered class, plus a context that supplies resourcesProvider and
     * notificationBus. Registration order is kept in the returned list.
     */
    fun makeNotificationHandlerList(): List<NotificationEventHandler<out DocScreenState.NotificationEvent>> {
        val registry: MutableList<NotificationEventHandler<out DocScreenState.NotificationEvent>> =
            mutableListOf(
                NotificationEventHandler(DocScreenState.NotificationEvent.LoadData::class) { event, ctx ->
                    handleLoadDataEvent(event, ctx.resourcesProvider, ctx.notificationBus)
                },
                NotificationEventHandler(
                    DocScreenState.NotificationEvent.SaveScannedValue::class
                ) { event, ctx ->
                    handleSaveScannedValueEvent(event, ctx.resourcesProvider, ctx.notificationBus)
                },
                NotificationEventHandler(
                    DocScreenState.NotificationEvent.CheckRemainderBalance::class
                ) { event, ctx ->
                    handleCheckRemainderBalanceEvent(event, ctx.resourcesProvider, ctx.notificationBus)
                },
                NotificationEventHandler(
                    DocScreenState.NotificationEvent.LoadRemainderBalance::class
                ) { event, ctx ->
                    handleLoadRemainderBalanceEvent(event, ctx.resourcesProvider, ctx.notificationBus)
                },
                NotificationEventHandler(
                    DocScreenState.NotificationEvent.SendRemainderBalance::class
                ) { event, ctx ->
                    handleSendRemainderBalanceEvent(event, ctx.resourcesProvider, ctx.notificationBus)
                },
                NotificationEventHandler(
                    DocScreenState.NotificationEvent.SaveLoadedBalance::class
                ) { event, ctx ->
                    handleSaveLoadedBalanceEvent(event, ctx.resourcesProvider, ctx.notificationBus)
                }
            )
        // These handlers are appended after the initial list is built. They follow the same
        // pattern, with each class registered once.
        registry.add(
            NotificationEventHandler(
                DocScreenState.NotificationEvent.CheckWaitingBalance::class
            ) { event, ctx ->
                handleCheckWaitingBalanceEvent(event, ctx.resourcesProvider, ctx.notificationBus)
            }
        )
        registry.add(
            NotificationEventHandler(
                DocScreenState.NotificationEvent.VerifyRow::class
            ) { event, ctx ->
                handleVerifyRowEvent(event, ctx.resourcesProvider, ctx.notificationBus)
            }
        )
        registry.add(
            NotificationEventHandler(
                DocScreenState.NotificationEvent.FinishCell::class
            ) { event, ctx ->
                handleFinishCellEvent(event, ctx.resourcesProvider, ctx.notificationBus)
            }
        )
        registry.add(
            NotificationEventHandler(
                DocScreenState.NotificationEvent.InsertPalletRows::class
            ) { event, ctx ->
                handleInsertPalletRowsEvent(event, ctx.resourcesProvider, ctx.notificationBus)
            }
        )
        // This is the only handler that also takes settingsManager and soundManager from ctx,
        // because its Finished branch plays a sound.
        registry.add(
            NotificationEventHandler(
                DocScreenState.NotificationEvent.CheckInsertedPalletRows::class
            ) { event, ctx ->
                handleCheckInsertedPalletRowsEvent(
                    event, ctx.resourcesProvider, ctx.notificationBus, ctx.settingsManager, ctx.soundManager
                )
            }
        )
        // The registry is returned as a read-only List, so callers cannot add handlers to it.
        return registry
    }

    /**
     * Verify row notification
     */
    private suspend fun handleVerifyRowEvent(
        event: DocScreenState.NotificationEvent.VerifyRow,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        // Only InProcess, Fail and Finished change the UI. Any other subtype of VerifyRow is
        // ignored.
        when (event) {
            is DocScreenState.NotificationEvent.VerifyRow.InProcess -> {
                val extra = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_verify_row_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.VerifyRow.Fail -> {
                // Fail hides the progress shown by InProcess before reporting the error, so the
                // indicator does not stay up.
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.VerifyRow.Finished -> {
                notificationBus.hideProgress()
            }

            else -> {
                /* Do nothing*/
            }
        }
    }

    /**
     * Finish cell notification
     */
    private suspend fun handleFinishCellEvent(
        event: DocScreenState.NotificationEvent.FinishCell,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.FinishCell.InProcess -> {
                val extra =
                    ProgressParams(text = resourcesProvider.getString(R.string.dialog_state_doc_finish_cell_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.FinishCell.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.FinishCell.Finished -> {
                // FinishCell is the only event here whose Finished branch also shows a success
                // snackbar. The others just hide progress.
                notificationBus.hideProgress()
                notificationBus.showSnackbar(
                    SnackbarParams.bySuccess(
                        message = resourcesProvider.getString(R.string.notification_state_doc_finish_cell_success)
                    )
                )
            }

            else -> {}
        }
    }

    /**
     * Insert pallet rows notification
     */
    private suspend fun handleInsertPalletRowsEvent(
        event: DocScreenState.NotificationEvent.InsertPalletRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.InsertPalletRows.InProcess -> {
                val extra = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_insert_row_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.InsertPalletRows.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.InsertPalletRows.Finished -> {
                // Finished only clears the progress. No message is shown on success.
                notificationBus.hideProgress()
            }

            else -> {
                /* Do nothing*/
            }
        }
    }

    /**
     * Check inserted pallet rows notification
     */
    private suspend fun handleCheckInsertedPalletRowsEvent(
        event: DocScreenState.NotificationEvent.CheckInsertedPalletRows,
        resourcesProvider: ResourcesProvider,
        notificationBus: NotificationBus,
        settingsManager: SettingsManager,
        soundManager: SoundManager
    ) {
        when (event) {
            is DocScreenState.NotificationEvent.CheckInsertedPalletRows.InProcess -> {
                // This reuses the insert-row message, so the check shows the same progress text as
                // InsertPalletRows.
                val extra = ProgressParams(text = resourcesProvider.getString(R.string.dialog_doc_insert_row_message))
                notificationBus.showProgress(extra)
            }

            is DocScreenState.NotificationEvent.CheckInsertedPalletRows.Fail -> {
                notificationBus.hideProgress()
                notificationBus.showError(event.failure)
            }

            is DocScreenState.NotificationEvent.CheckInsertedPalletRows.Finished -> {
                // Progress is hidden for both outcomes before any sound, so no result leaves the
                // indicator on screen.
                notificationBus.hideProgress()
                // A successful check plays SUCCESS_ROW, while an unsuccessful one still plays
                // SUCCESS_SCAN, never an error sound. Each sound plays only when its setting
                // exists and is enabled. If settingsManager returns null for that type, nothing
                // plays.
                if (event.isSuccess) {
                    settingsManager.sound(SoundType.SUCCESS_ROW)?.let { sound ->
                        if (sound.isEnabled) soundManager.playSoundIfAllow(
                            SoundType.SUCCESS_ROW
                        )
                    }
                } else {
                    settingsManager.sound(SoundType.SUCCESS_SCAN)?.let { sound ->
                        if (sound.isEnabled) soundManager.playSoundIfAllow(
                            SoundType.SUCCESS_SCAN
                        )
                    }
                }
            }

            else -> {
                /* Do nothing*/
            }
        }
    }
}
