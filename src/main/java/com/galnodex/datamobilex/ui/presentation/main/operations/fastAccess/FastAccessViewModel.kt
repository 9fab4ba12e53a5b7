package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.entities.FastAccessGeneralResult
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent

/**
 * ViewModel of Quick access screen.
 */
abstract class FastAccessViewModel : BaseViewModel<FastAccessViewModel.Event>() {
    /**Base VMEvent of FastAccessViewModel */
    sealed class Event : VMEvent {
        /**General errors*/
        data class Error(val failure: Failure) : Event()

        /**Events of barcode scanning*/
        sealed class FastAccessEvent : Event() {
            /**Actions to be performed when adding a barcode, outside its value.*/
            object AddBarcode : FastAccessEvent()

            /**Loading passed data function*/
            sealed class GetData : FastAccessEvent() {
                /**
                 * These four extend FastAccessEvent directly, not GetData, so a check for GetData
                 * matches none of them. Match each type by its full name.
                 */
                object Canceled : FastAccessEvent()
                data class Success(val data: FastAccessGeneralResult) : FastAccessEvent()
                /**
                 * Kept apart from the top-level Event.Error so that failures while loading data
                 * can be told from general ones.
                 */
                data class Error(val failure: Failure) : FastAccessEvent()
                object InProcess : FastAccessEvent()
            }

            /**Casting function*/
            data class SetCurrentFunction(val function: FastAccessEntity) : FastAccessEvent()

            /**List loading for function selection dialog*/
            sealed class LoadSelectFunction : FastAccessEvent() {
                /**
                 * As with GetData, these extend FastAccessEvent directly, and LoadSelectFunction
                 * only groups their names.
                 */
                data class Error(val failure: Failure) : FastAccessEvent()
                data class Success(val funcList: List<FastAccessEntity>) : FastAccessEvent()
            }
        }

        /**Rfid scanning emitted events*/
        sealed class RfidScanned : Event() {
            /**More than one argument is passed in the function.*/
            object ManyArgument : RfidScanned()
        }
    }

    /**Selecting function*/
    abstract fun onSelectFunctionClicked()

    /**Applying the selected function to queries*/
    abstract fun applyCurrentFunction(function: FastAccessEntity)

    /**Add barcode*/
    abstract fun addBarcode()

    /**Load data for the document by barcode*/
    abstract fun loadDataForDoc(docId: String?, barcode: String?)

    /**Call a function with a barcode
     * [barcodeArgs] barcode for getting data
     * [fastAccessEntity] function to data request*/
    abstract fun loadDataUsual(barcodeArgs: BarcodeArgs, fastAccessEntity: FastAccessEntity)

    /**Cancel query*/
    abstract fun cancelGetData()

    /**Handling of the scanned NFC tag.
     * [message] NFC message
     * [fastAccessEntity] function to data request*/
    abstract fun onNfcScanned(message: NfcMessage, fastAccessEntity: FastAccessEntity)

    /**Handling of the scanned RFID tag.
     * [rfidArgs] RFID args
     * [fastAccessEntity] function to data request*/
    abstract fun onRfidScanned(rfidArgs: RFIDArgs, fastAccessEntity: FastAccessEntity)
}
