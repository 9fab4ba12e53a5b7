/*
 * Describes the create-document screen's state: a loading/loaded status, the document's header
 * fields, flags for which fields are required, setters for the editable fields and a suspend event
 * handler. The handler reports progress through a NotificationEvent callback. The composable
 * factory builds the implementation in Loading with the given values and keeps it across
 * recomposition and saved-state restore.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.saveable.rememberSaveable
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.ui.base.view.BaseScreenState


/** Состояние экрана создания документа */
@Suppress("PropertyName")
abstract class CreateDocScreenState : BaseScreenState() {

    /**
     * The factory always starts in Loading, so whatever handles events must move the state to
     * Loaded.
     */
    sealed class CreateDocState {
        object Loading : CreateDocState()
        object Loaded : CreateDocState()
    }

    /**
     * One-off events passed to the handleEvent callback, separate from the persistent state
     * fields. Loading and CreateDoc each offer in-progress, failed and finished variants for one
     * operation.
     */
    sealed class NotificationEvent {

        sealed class Loading : NotificationEvent() {
            object InProcess : Loading()
            data class Failed(val failure: Failure) : Loading()
            object Finished : Loading()
        }

        sealed class CreateDoc : NotificationEvent() {
            object InProcess : CreateDoc()
            data class Failed(val failure: Failure) : CreateDoc()
            object Finished : CreateDoc()
        }

        /**
         * Carries its own Failure, distinct from CreateDoc.Failed.
         */
        data class ParamsNotFilledFailure(val failure: Failure) : NotificationEvent()
    }

    /** Состояние */
    abstract val state: CreateDocState

    /** Номер документа */
    abstract val docNumber: Long?

    /** Дата создания документа */
    abstract val creationTimestamp: Long?

    /** Контрагент */
    abstract val client: ClientEntity?

    /** Комментарий */
    abstract val comment: String?

    /** Основной склад */
    abstract val warehousePrimary: WarehouseEntity?

    /** Дополнительный склад */
    abstract val warehouseSecondary: WarehouseEntity?

    abstract val isUseSecondaryWarehouse: Boolean
    /**
     * The factory defaults both requirement flags to false.
     */
    abstract val isWarehouseRequired: Boolean
    abstract val isClientRequired: Boolean

    /**
     * The setters take non-null values, so these methods can set a nullable field but never clear
     * it back to null.
     */
    abstract fun updateClient(client: ClientEntity)
    abstract fun updateComment(comment: String)
    abstract fun updateWarehousePrimary(warehousePrimary: WarehouseEntity)
    abstract fun updateWarehouseSecondary(warehouseSecondary: WarehouseEntity)

    /**
     * The callback is itself suspend, so the handler can emit notifications from inside coroutine
     * work.
     */
    abstract suspend fun handleEvent(
        event: CreateDocViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )
}

@Composable
fun rememberCreateDocScreenState(
    isClientRequired: Boolean = false,
    isWarehouseRequired: Boolean = false,
    isUseSecondaryWarehouse: Boolean = false,
    docNumber: Long? = null,
    creationTimestamp: Long? = null,
    client: ClientEntity? = null,
    warehousePrimary: WarehouseEntity? = null,
    warehouseSecondary: WarehouseEntity? = null,
    comment: String? = null,
): CreateDocScreenState {
    // With no keys, this block runs only on first composition, so later changes to the factory
    // arguments do not reset an existing state.
    return rememberSaveable(saver = CreateDocScreenStateImpl.saver()) {
        CreateDocScreenStateImpl(
            initialState = CreateDocScreenState.CreateDocState.Loading,
            initialIsClientRequired = isClientRequired,
            initialIsWarehouseRequired = isWarehouseRequired,
            initialIsUseSecondaryWarehouse = isUseSecondaryWarehouse,
            initialDocNumber = docNumber,
            initialCreationTimestamp = creationTimestamp,
            initialClient = client,
            initialWarehousePrimary = warehousePrimary,
            initialWarehouseSecondary = warehouseSecondary,
            initialComment = comment,
        )
    }
}
