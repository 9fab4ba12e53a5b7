/*
 * Holds the create-document screen's values as Compose snapshot state, with read-only getters over
 * private MutableState holders so that only this class writes them. View model events enter
 * through handleEvent. Loading events switch the screen between Loading and Loaded and, on
 * success, fill in the document settings. Create-doc events only forward notifications. The update
 * methods replace the user's picks. The companion saver keeps those picks across recreation and
 * rebuilds an instance in Loading, so loading must run again to restore the flags and document
 * number.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.mapSaver

import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc.CreateDocScreenState.CreateDocState
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc.CreateDocScreenState.NotificationEvent
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc.CreateDocViewModel.Event

/**
 * The flags default to false and the number and timestamp to null. The selections and comment have
 * no default, so every caller passes them explicitly, possibly as null.
 */
@Stable
internal class CreateDocScreenStateImpl(
    initialState: CreateDocState,
    initialIsClientRequired: Boolean = false,
    initialIsWarehouseRequired: Boolean = false,
    initialIsUseSecondaryWarehouse: Boolean = false,
    initialDocNumber: Long? = null,
    initialCreationTimestamp: Long? = null,

    initialClient: ClientEntity?,
    initialWarehousePrimary: WarehouseEntity?,
    initialWarehouseSecondary: WarehouseEntity?,
    initialComment: String?,
) : CreateDocScreenState() {

    /**
     * Every getter reads .value, so a composable reading state, or any other property, recomposes
     * when a handler writes the matching holder.
     */
    private var stateState: MutableState<CreateDocState> = mutableStateOf(initialState)
    override val state: CreateDocState get() = stateState.value

    private var isClientRequiredState: MutableState<Boolean> =
        mutableStateOf(initialIsClientRequired)
    override val isClientRequired: Boolean get() = isClientRequiredState.value

    private var isWarehouseRequiredState: MutableState<Boolean> =
        mutableStateOf(initialIsWarehouseRequired)
    override val isWarehouseRequired: Boolean get() = isWarehouseRequiredState.value

    private var isUseSecondaryWarehouseState: MutableState<Boolean> =
        mutableStateOf(initialIsUseSecondaryWarehouse)
    override val isUseSecondaryWarehouse: Boolean get() = isUseSecondaryWarehouseState.value

    /**
     * The document number and creation timestamp are written only by a Loading.Finished event and
     * stay at their constructor values until then.
     */
    private var docNumberState: MutableState<Long?> = mutableStateOf(initialDocNumber)
    override val docNumber: Long? get() = docNumberState.value

    private var creationTimestampState: MutableState<Long?> = mutableStateOf(initialCreationTimestamp)
    override val creationTimestamp: Long? get() = creationTimestampState.value

    /**
     * The selections are nullable so that a fresh or restored screen can start with nothing
     * chosen.
     */
    private var clientState: MutableState<ClientEntity?> = mutableStateOf(initialClient)
    override val client: ClientEntity? get() = clientState.value

    private var warehousePrimaryState: MutableState<WarehouseEntity?> = mutableStateOf(initialWarehousePrimary)
    override val warehousePrimary: WarehouseEntity? get() = warehousePrimaryState.value

    private var warehouseSecondaryState: MutableState<WarehouseEntity?> = mutableStateOf(initialWarehouseSecondary)
    override val warehouseSecondary: WarehouseEntity? get() = warehouseSecondaryState.value

    private var commentState: MutableState<String?> = mutableStateOf(initialComment)
    override val comment: String? get() = commentState.value

    /**
     * The update methods take non-null values, so they can replace a selection but cannot clear it
     * back to null.
     */
    override fun updateClient(client: ClientEntity) {
        clientState.value = client
    }

    override fun updateWarehousePrimary(warehousePrimary: WarehouseEntity) {
        warehousePrimaryState.value = warehousePrimary
    }

    override fun updateWarehouseSecondary(warehouseSecondary: WarehouseEntity) {
        warehouseSecondaryState.value = warehouseSecondary
    }

    override fun updateComment(comment: String) {
        commentState.value = comment
    }

    /**
     * Dispatches the event by type. ParamsNotFilledFailure forwards its failure without touching
     * state, and DocCreated is deliberately a no-op.
     */
    override suspend fun handleEvent(
        event: Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            is Event.Loading -> handleLoadingEvent(event, notificationEvent)
            is Event.CreateDoc -> handleCreateDocEvent(event, notificationEvent)
            is Event.ParamsNotFilledFailure -> {
                notificationEvent.invoke(
                    NotificationEvent.ParamsNotFilledFailure(event.failure)
                )
            }

            is Event.DocCreated -> {}
        }
    }

    /**
     * Each branch writes state before invoking the callback, so the notification handler already
     * sees the updated values.
     */
    private suspend fun handleLoadingEvent(
        event: Event.Loading, notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.Loading.InProcess -> {
                stateState.value = CreateDocState.Loading
                notificationEvent.invoke(NotificationEvent.Loading.InProcess)
            }

            is Event.Loading.Failed -> {
                // A failure still moves to Loaded so the screen does not stay on its loader, and
                // it leaves the flags and number as they were.
                stateState.value = CreateDocState.Loaded
                notificationEvent.invoke(NotificationEvent.Loading.Failed(failure = event.failure))
            }

            is Event.Loading.Finished -> {
                stateState.value = CreateDocState.Loaded

                // Only the settings are overwritten. The client, warehouses and comment are left
                // alone, so selections restored by the saver survive the reload.
                isClientRequiredState.value = event.isClientRequired
                isWarehouseRequiredState.value = event.isWarehouseRequired
                isUseSecondaryWarehouseState.value = event.isUseSecondaryWarehouse
                docNumberState.value = event.docNumber
                creationTimestampState.value = event.creationTimestamp

                notificationEvent.invoke(NotificationEvent.Loading.Finished)
            }
        }
    }

    /**
     * Document creation changes no state here. It only maps each view model event to the matching
     * notification, and the screen stays Loaded throughout.
     */
    private suspend fun handleCreateDocEvent(
        event: Event.CreateDoc, notificationEvent: suspend (NotificationEvent) -> Unit
    ) {
        when (event) {
            Event.CreateDoc.InProcess -> {
                notificationEvent.invoke(NotificationEvent.CreateDoc.InProcess)
            }

            is Event.CreateDoc.Failed -> {
                notificationEvent.invoke(NotificationEvent.CreateDoc.Failed(event.failure))
            }

            Event.CreateDoc.Finished -> {
                notificationEvent.invoke(NotificationEvent.CreateDoc.Finished)
            }
        }

    }

    @Stable
    companion object {
        /**
         * Only the creation timestamp, the selections and the comment are saved. The number, the
         * flags and the state are not, so the restored instance starts in Loading with false flags
         * and a null number. An entity is rebuilt only when its id key is non-null, and a missing
         * name becomes an empty string. For example, id "c1" with no saved name restores as
         * ClientEntity("c1", ""). The timestamp round-trips through toString().toLong(), so 42L
         * comes back as "42" and then 42L.
         */
        fun saver(): Saver<CreateDocScreenStateImpl, Any> {
            return mapSaver(
                save = {
                    mapOf(
                        CREATION_TIMESTAMP_KEY to it.creationTimestamp,

                        CLIENT_ID_KEY to it.client?.id,
                        CLIENT_NAME_KEY to it.client?.name,

                        WAREHOUSE_PRIMARY_ID_KEY to it.warehousePrimary?.id,
                        WAREHOUSE_PRIMARY_NAME_KEY to it.warehousePrimary?.name,

                        WAREHOUSE_SECONDARY_ID_KEY to it.warehouseSecondary?.id,
                        WAREHOUSE_SECONDARY_NAME_KEY to it.warehouseSecondary?.name,

                        COMMENT_KEY to it.comment
                    )
                }, restore = {
                    CreateDocScreenStateImpl(
                        initialCreationTimestamp = it[CREATION_TIMESTAMP_KEY]
                            ?.toString()
                            ?.toLong(),

                        initialClient = it[CLIENT_ID_KEY]?.toString()?.let { clientId ->
                            ClientEntity(
                                id = clientId, name = it[CLIENT_NAME_KEY]?.toString().orEmpty()
                            )
                        },

                        initialWarehousePrimary = it[WAREHOUSE_PRIMARY_ID_KEY]?.toString()?.let { warehouseId ->
                            WarehouseEntity(
                                id = warehouseId,
                                name = it[WAREHOUSE_PRIMARY_NAME_KEY]?.toString().orEmpty()
                            )
                        },

                        initialWarehouseSecondary = it[WAREHOUSE_SECONDARY_ID_KEY]?.toString()?.let { warehouseId ->
                            WarehouseEntity(
                                id = warehouseId,
                                name = it[WAREHOUSE_SECONDARY_NAME_KEY]?.toString().orEmpty()
                            )
                        },

                        initialState = CreateDocState.Loading,
                        initialComment = it[COMMENT_KEY]?.toString()
                    )
                })
        }

        /**
         * Each key must be distinct, because two entries sharing a key would overwrite each other
         * in the saved map.
         */
        private const val CREATION_TIMESTAMP_KEY = "creation_timestamp_key"
        private const val CLIENT_ID_KEY = "client_id_key"
        private const val CLIENT_NAME_KEY = "client_name_key"
        private const val WAREHOUSE_PRIMARY_ID_KEY = "warehouse_primary_id_key"
        private const val WAREHOUSE_PRIMARY_NAME_KEY = "warehouse_primary_name_key"
        private const val WAREHOUSE_SECONDARY_ID_KEY = "warehouse_secondary_id_key"
        private const val WAREHOUSE_SECONDARY_NAME_KEY = "warehouse_secondary_name_key"
        private const val COMMENT_KEY = "comment_key"
    }
}
