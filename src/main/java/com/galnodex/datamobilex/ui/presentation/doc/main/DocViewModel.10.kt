package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel

abstract class DocViewModel(
) : DocBaseViewModel<DocViewModel.Event>(
) {

    /**
     * Sealed, so an exhaustive when over these events must handle every subclass added below.
     */
    sealed class Event : VMEvent {

        sealed class TakeToWork : Event() {
            object Loading : TakeToWork()

            data class Finished(val isSuccess: Boolean) : TakeToWork()

            data class ConfirmRequired(val doc: Doc) : TakeToWork()

            data class Failed(val failure: Failure) : TakeToWork()
        }

        /**
         * UnloadDoc does not store the doc argument; each subclass exposes the doc through its own
         * property.
         */
        sealed class UnloadDoc(doc: Doc) : Event() {
            /**
             * The unload flags and operation types travel in the event together with the doc.
             */
            data class ConfirmUnloadWithIncorrectTask(
                val isUnloadToFrontol: Boolean,
                val isManual: Boolean,
                val doc: Doc,
                val operationTypes: List<OperationTypeCheck>,
            ) : UnloadDoc(doc)

            data class Canceled(val doc: Doc) : UnloadDoc(doc)

            data class CheckingChangedData(val doc: Doc) : UnloadDoc(doc)


            /**
             * Bpo, like UnloadDoc, only passes doc to its parent constructor without keeping it.
             */
            sealed class Bpo(doc: Doc) : UnloadDoc(doc) {

                //Время ожидания соединения
                data class WaitingForConnection(val doc: Doc) : Bpo(doc)

                //Отправка задания на выгрузку из СЧ
                data class ClientAccepted(val doc: Doc) : Bpo(doc)

                //Ожидание обработки данных на СЧ
                data class DataProcessing(val doc: Doc) : Bpo(doc)

                //Отсутствие локальных задание
                data class LadedDataIsEmpty(val doc: Doc) : Bpo(doc)

                data class Error(val message: String, val doc: Doc) : Bpo(doc)
            }
        }
    }
}
