/*
 * Declares the contract for a document-creation view model: subclasses implement init and the
 * create-button handler, and report progress through the Event hierarchy, whose Loading and
 * CreateDoc branches each split into in-process, finished and failed states.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.createDoc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

abstract class CreateDocViewModel : BaseViewModel<CreateDocViewModel.Event>() {
    sealed class Event : VMEvent {
        sealed class Loading : Event() {
            object InProcess : Loading()
            /**
             * Carries the values a screen can use to set up its form; the three flags match the
             * first three parameters of handleCreateButtonClick.
             */
            data class Finished(
                val isClientRequired: Boolean,
                val isWarehouseRequired: Boolean,
                val isUseSecondaryWarehouse: Boolean,
                val docNumber: Long,
                val creationTimestamp: Long,
            ) : Loading()

            data class Failed(val failure: Failure) : Loading()
        }

        sealed class CreateDoc : Event() {
            object InProcess : CreateDoc()
            object Finished : CreateDoc()
            data class Failed(val failure: Failure) : CreateDoc()
        }

        data class DocCreated(
            val doc: Doc
        ) : Event()

        /**
         * This is a distinct type from CreateDoc.Failed, so a when over Event handles it in its
         * own branch.
         */
        data class ParamsNotFilledFailure(val failure: Failure) : Event()
    }

    abstract fun init()

    /**
     * Client, warehouses, timestamp and comment are all nullable, so implementations must decide
     * which nulls count as unfilled under the passed flags.
     */
    abstract fun handleCreateButtonClick(
        isClientRequired: Boolean,
        isWarehouseRequired: Boolean,
        isUseSecondaryWarehouse: Boolean,
        client: ClientEntity?,
        warehousePrimary: WarehouseEntity?,
        warehouseSecondary: WarehouseEntity?,
        creationTimestamp: Long?,
        comment: String?
    )
}
