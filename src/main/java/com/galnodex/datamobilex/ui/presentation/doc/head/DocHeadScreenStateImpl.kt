/*
 * Holds the Compose-observable state of a document header screen and turns view-model events into
 * field updates or user notifications. Each property is backed by mutableStateOf, so any
 * composable that reads it recomposes when it is assigned. handleScreenEvent is the single entry
 * point: it routes each event subtype to a handler that either writes a field or forwards a
 * NotificationEvent through the suspend callback passed in by the caller. For client, warehouse,
 * comment, delete and clear, progress is forwarded as notifications rather than stored;
 * isCommonDataLoading is the only loading flag kept here.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeadCommonData
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeaderAttribute

/**
 * The initial values come from the view model; after construction the fields change only through
 * handleScreenEvent.
 */
class DocHeadScreenStateImpl(
    initialDoc: Doc,
    initialIsAllowPrint: Boolean,
    initialIsAllowDeleteDocs: Boolean
) : DocHeadScreenState() {
    override var doc by mutableStateOf(initialDoc)
    /**
     * Stays null until the first UpdateCommonData.Success event stores a value.
     */
    override var commonData: DocHeadCommonData? by mutableStateOf(null)
    /**
     * Stays null until an UpdateAttributes event arrives; that event replaces the whole map at
     * once.
     */
    override var docHeaderAttributes: Map<DocFormAttributeNumber, DocHeaderAttribute>? by mutableStateOf(null)
    /**
     * warehouse, secondWarehouse, client and comment are seeded from initialDoc at construction,
     * then updated only by events, not by reassigning doc.
     */
    override var warehouse: String? by mutableStateOf(initialDoc.warehouse?.name)
    override var secondWarehouse: String? by mutableStateOf(initialDoc.secondWarehouse?.name)
    override var client: String? by mutableStateOf(initialDoc.client?.name)
    override var comment: String? by mutableStateOf(initialDoc.comment)
    override var isCommonDataLoading: Boolean by mutableStateOf(false)

    /**
     * The setter is private, so print and delete rights can change only through a
     * UserRightsUpdated event.
     */
    override var isAllowPrint: Boolean by mutableStateOf(initialIsAllowPrint)
        private set
    override var isAllowDeleteDocs: Boolean by mutableStateOf(initialIsAllowDeleteDocs)
        private set

    /**
     * Each notificationEvent call is awaited before the next, so the order of notifications within
     * a branch is the order the caller receives them.
     */
    override suspend fun handleScreenEvent(
        event: DocHeadViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is DocHeadViewModel.Event.UserRightsUpdated -> {
                isAllowPrint = event.isAllowPrint
                isAllowDeleteDocs = event.isAllowDeleteDocs
            }

            is DocHeadViewModel.Event.UpdateClient -> handleUpdateClientEvent(
                event,
                notificationEvent
            )

            is DocHeadViewModel.Event.UpdateWarehouse -> handleUpdateWarehouseEvent(
                event,
                notificationEvent
            )

            is DocHeadViewModel.Event.UpdateComment -> handleUpdateCommentEvent(
                event,
                notificationEvent
            )

            is DocHeadViewModel.Event.UpdateAttributes -> {
                docHeaderAttributes = event.docHeaderAttributes
            }

            is DocHeadViewModel.Event.UpdateCommonData -> handleUpdateCommonDataEvent(
                event,
                notificationEvent
            )

            is DocHeadViewModel.Event.CreateDocBarcodeImage.Completed -> {
                notificationEvent(NotificationEvent.CreateDocBarcodeImage.Success(event.barcodeImage))
            }

            is DocHeadViewModel.Event.CreateDocBarcodeImage.Failed -> {
                notificationEvent(NotificationEvent.CreateDocBarcodeImage.Failed(event.failure))
            }

            // Loading is a single object, so it is matched by value rather than with an is check.
            DocHeadViewModel.Event.CreateDocBarcodeImage.Loading -> notificationEvent(
                NotificationEvent.CreateDocBarcodeImage.Loading
            )

            is DocHeadViewModel.Event.SetDocPinned -> handleSetDocPinnedEvent(
                event,
                notificationEvent
            )

            is DocHeadViewModel.Event.Failed -> notificationEvent(NotificationEvent.Failed(event.failure))

            is DocHeadViewModel.Event.ClearDoc -> handleClearDocEvent(event, notificationEvent)

            is DocHeadViewModel.Event.DeleteDoc -> handleDeleteDocEvent(event, notificationEvent)

            is DocHeadViewModel.Event.ShowAdditionalHeaderForm -> {}
        }
    }

    private suspend fun handleUpdateCommonDataEvent(
        event: DocHeadViewModel.Event.UpdateCommonData,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Failed is checked first and sent as the generic NotificationEvent.Failed; it leaves
        // isCommonDataLoading unchanged. For example, Loading, Success, Finished sets the flag
        // true, stores the data, then sets the flag false.
        if (event is DocHeadViewModel.Event.UpdateCommonData.Failed) {
            notificationEvent(NotificationEvent.Failed(event.failure))
            return
        }
        when (event) {
            DocHeadViewModel.Event.UpdateCommonData.Finished -> isCommonDataLoading = false
            DocHeadViewModel.Event.UpdateCommonData.Loading -> isCommonDataLoading = true
            is DocHeadViewModel.Event.UpdateCommonData.Success -> {
                commonData = event.commonData
            }
            else -> Unit
        }
    }

    private suspend fun handleUpdateCommentEvent(
        event: DocHeadViewModel.Event.UpdateComment,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Failed, Finished and Loading are only forwarded as comment notifications; only Success
        // writes the comment field.
        when {
            event is DocHeadViewModel.Event.UpdateComment.Failed -> {
                notificationEvent(NotificationEvent.UpdateComment.Failed(event.failure))
                return
            }

            event == DocHeadViewModel.Event.UpdateComment.Finished -> {
                notificationEvent(NotificationEvent.UpdateComment.Finished)
                return
            }

            event == DocHeadViewModel.Event.UpdateComment.Loading -> {
                notificationEvent(NotificationEvent.UpdateComment.Loading)
                return
            }

            event is DocHeadViewModel.Event.UpdateComment.Success -> {
                comment = event.comment
            }
        }
    }

    private suspend fun handleUpdateWarehouseEvent(
        event: DocHeadViewModel.Event.UpdateWarehouse,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // The warehouse handler follows the comment pattern, but has two kinds of success event,
        // one per field.
        when {
            event is DocHeadViewModel.Event.UpdateWarehouse.Failed -> {
                notificationEvent(NotificationEvent.UpdateWarehouse.Failed(event.failure))
                return
            }

            event == DocHeadViewModel.Event.UpdateWarehouse.Finished -> {
                notificationEvent(NotificationEvent.UpdateWarehouse.Finished)
                return
            }

            event == DocHeadViewModel.Event.UpdateWarehouse.Loading -> {
                notificationEvent(NotificationEvent.UpdateWarehouse.Loading)
                return
            }

            // The event type decides which field is written: SecondWarehouseUpdated sets only
            // secondWarehouse, and WarehouseUpdated sets only warehouse.
            event is DocHeadViewModel.Event.UpdateWarehouse.SecondWarehouseUpdated -> {
                secondWarehouse = event.secondWarehouse
            }

            event is DocHeadViewModel.Event.UpdateWarehouse.WarehouseUpdated -> {
                warehouse = event.warehouse
            }
        }
    }

    private suspend fun handleUpdateClientEvent(
        event: DocHeadViewModel.Event.UpdateClient,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {

        // Same shape as the comment handler: status events become client notifications, and only
        // Success changes the stored client name.
        when {
            event is DocHeadViewModel.Event.UpdateClient.Failed -> {
                notificationEvent(NotificationEvent.UpdateClient.Failed(event.failure))
                return
            }

            event == DocHeadViewModel.Event.UpdateClient.Finished -> {
                notificationEvent(NotificationEvent.UpdateClient.Finished)
                return
            }

            event == DocHeadViewModel.Event.UpdateClient.Loading -> {
                notificationEvent(NotificationEvent.UpdateClient.Loading)
                return
            }

            event is DocHeadViewModel.Event.UpdateClient.Success -> {
                client = event.client
            }
        }
    }

    private suspend fun handleDeleteDocEvent(
        event: DocHeadViewModel.Event.DeleteDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) = when (event) {
        DocHeadViewModel.Event.DeleteDoc.Loading -> {
            notificationEvent(NotificationEvent.DeleteDoc.Loading)
        }

        DocHeadViewModel.Event.DeleteDoc.Canceled -> {
            // A cancelled delete sends only Completed, with no success or failure notice after it.
            notificationEvent(NotificationEvent.DeleteDoc.Completed)
        }

        is DocHeadViewModel.Event.DeleteDoc.Deleted -> {
            // Completed is always sent before the outcome. If isSuccess is false, a fixed
            // DeleteFail failure is sent instead of one carried by the event; if it is true,
            // Success carries the deleted document number.
            notificationEvent(NotificationEvent.DeleteDoc.Completed)
            if (!event.isSuccess) {
                notificationEvent(
                    NotificationEvent.Failed(
                        Failure.FeatureFailure.Document.DeleteFail
                    )
                )
            } else {
                notificationEvent(NotificationEvent.DeleteDoc.Success(event.docNumber))
            }
        }

        is DocHeadViewModel.Event.DeleteDoc.ConfirmRequired -> {
            // Completed ends the loading notice, and ConfirmRequired is sent afterwards so the
            // user can be asked to confirm.
            notificationEvent(NotificationEvent.DeleteDoc.Completed)
            notificationEvent(NotificationEvent.DeleteDoc.ConfirmRequired)
        }

        is DocHeadViewModel.Event.DeleteDoc.Failed -> {
            notificationEvent(NotificationEvent.DeleteDoc.Completed)
            // The failure from the event is forwarded as the generic Failed notification, after
            // Completed.
            notificationEvent(NotificationEvent.Failed(event.failure))
        }
    }

    /**
     * Forwards document-clearing progress and outcome; this handler changes no field of this
     * state.
     */
    private suspend fun handleClearDocEvent(
        event: DocHeadViewModel.Event.ClearDoc,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            DocHeadViewModel.Event.ClearDoc.Loading -> {
                notificationEvent(NotificationEvent.ClearDoc.Loading)
            }

            DocHeadViewModel.Event.ClearDoc.Cleared -> {
                notificationEvent(NotificationEvent.ClearDoc.Completed)
                // A successful clear sends Completed followed by Success, so a listener that ends
                // loading on Completed does so before reacting to Success.
                notificationEvent(NotificationEvent.ClearDoc.Success)
            }

            is DocHeadViewModel.Event.ClearDoc.ConfirmRequired -> {
                // Unlike DeleteDoc.ConfirmRequired, this branch sends no Completed before asking
                // for confirmation.
                notificationEvent(NotificationEvent.ClearDoc.ConfirmRequired)
            }

            is DocHeadViewModel.Event.ClearDoc.Failed -> {
                notificationEvent(NotificationEvent.ClearDoc.Completed)
                // Failure follows the delete pattern: Completed first, then the generic Failed
                // carrying the event's failure.
                notificationEvent(NotificationEvent.Failed(event.failure))
            }
        }
    }

    private suspend fun handleSetDocPinnedEvent(
        event: DocHeadViewModel.Event.SetDocPinned,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        // Each pin result becomes its matching notification; an event that matches none of these
        // three checks sends nothing.
        when {
            event is DocHeadViewModel.Event.SetDocPinned.Failed -> notificationEvent(
                NotificationEvent.SetDocPinned.Failed(event.failure)
            )

            event is DocHeadViewModel.Event.SetDocPinned.SuccessPinned -> notificationEvent(
                NotificationEvent.SetDocPinned.Pinned
            )

            event is DocHeadViewModel.Event.SetDocPinned.SuccessUnPinned -> notificationEvent(
                NotificationEvent.SetDocPinned.Unpinned
            )
        }
    }
}
