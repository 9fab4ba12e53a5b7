/*
 * Builds the list of notification event handlers for the document screen. Each entry ties one
 * DocScreenState.NotificationEvent subclass to a lambda that passes the event to its handle
 * function, together with the resources provider and notification bus taken from the handler
 * context. Six handlers are given in the initial list and five more are appended, eleven in all,
 * and the list keeps that order. Only the CheckInsertedPalletRows handler also takes the settings
 * manager and the sound manager from the context.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.ui.presentation.doc.main.DocScreenState

    /**
     * Returns a new list on each call. The out-projected element type lets handlers for different
     * event subclasses share one list.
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
        // The appended handlers follow the six initial ones in the same list, so they come after
        // them in iteration order.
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
        registry.add(
            NotificationEventHandler(
                DocScreenState.NotificationEvent.CheckInsertedPalletRows::class
            ) { event, ctx ->
                handleCheckInsertedPalletRowsEvent(
                    event, ctx.resourcesProvider, ctx.notificationBus, ctx.settingsManager, ctx.soundManager
                )
            }
        )
        // The mutable list is returned through the read-only List type, so callers cannot add to
        // it through this return value.
        return registry
    }
