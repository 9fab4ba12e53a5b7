/*
 * Holds the contract for the barcode-template editing screen's state: abstract properties for the
 * loading state, create/edit mode and the template being edited, plus InputData, which mirrors the
 * BarcodeTemplate fields as Compose observable state. InputData.from copies a template into that
 * state so form fields can bind to it, and toBarcodeTemplate reads the current values back into a
 * new BarcodeTemplate. Each template and its input data are kept as an old and a current pair.
 * handleEvent processes view-model events and reports outcomes through a notification callback and
 * a navigation callback, while three index-based methods edit the serial list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Only declares the shape of the state; a concrete subclass supplies the storage for every
 * abstract property and the behaviour of every method.
 */
abstract class SettingsEditBarcodeTemplateScreenState : BaseScreenState() {

    abstract val screenState : ScreenState
    abstract val oldInputBarcodeTemplate: BarcodeTemplate?
    abstract val inputBarcodeTemplate: BarcodeTemplate?
    abstract val screenMode: ScreenMode
    abstract var isWasHandleExit: Boolean
    /**
     * Nullable and reassignable, so any reader must handle the case where no input data has been
     * built yet.
     */
    abstract var inputData: InputData?
    abstract var oldInputData: InputData?

    data class InputData(
        val name: MutableState<String?>,
        val templateType: MutableState<BarcodeTemplateType>,
        val totalLength: MutableState<Int?>,
        val allowedBarcodeTypes: MutableState<AllowedBarcodeTypes>,
        val prefix: MutableState<String>,
        val barcodeSegment: MutableState<BarcodeSegment?>,
        val kgSegment: MutableState<BarcodeSegment?>,
        val gmSegment: MutableState<BarcodeSegment?>,
        val isUseTareWeight: MutableState<Boolean>,
        val snSegment: MutableState<BarcodeSegment?>,
        val snType: MutableState<BarcodeTemplateSnType>,
        val snDateMask: MutableState<String?>,
        val qtySegment: MutableState<BarcodeSegment?>,
        val priceRubSegment: MutableState<BarcodeSegment?>,
        val priceKopSegment: MutableState<BarcodeSegment?>,
        var delimiter: MutableState<Delimiter>,
        var snList: SnapshotStateList<BarcodeTemplate.Serial>,
        val barcodeQRBlock: MutableState<Int?>,
        val grammDigits: MutableState<Int?>,
        var qtyBlock: MutableState<Int?>,
        val prefixBlock: MutableState<Int?>,
    ) {

        companion object {
            // Фабричный метод, создающий объект на основе BarcodeTemplate
            fun from(barcodeTemplate: BarcodeTemplate) : InputData{
                // Arguments are positional and must follow the constructor order exactly, so
                // adding or reordering a field means updating this call, the constructor and
                // toBarcodeTemplate together; snList becomes a SnapshotStateList so adding,
                // removing or replacing elements is observed by Compose.
                return InputData(
                    mutableStateOf(barcodeTemplate.name),
                    mutableStateOf(barcodeTemplate.templateType),
                    mutableStateOf(barcodeTemplate.totalLength),
                    mutableStateOf(barcodeTemplate.allowedBarcodeTypes),
                    mutableStateOf(barcodeTemplate.prefix),
                    mutableStateOf(barcodeTemplate.barcodeSegment),
                    mutableStateOf(barcodeTemplate.kgSegment),
                    mutableStateOf(barcodeTemplate.gmSegment),
                    mutableStateOf(barcodeTemplate.isUseTareWeight),
                    mutableStateOf(barcodeTemplate.snSegment),
                    mutableStateOf(barcodeTemplate.snType),
                    mutableStateOf(barcodeTemplate.snDateMask),
                    mutableStateOf(barcodeTemplate.qtySegment),
                    mutableStateOf(barcodeTemplate.priceRubSegment),
                    mutableStateOf(barcodeTemplate.priceKopSegment),
                    mutableStateOf(barcodeTemplate.delimiter),
                    barcodeTemplate.snList.toMutableStateList(),
                    mutableStateOf(barcodeTemplate.barcodeQRBlock),
                    mutableStateOf(barcodeTemplate.grammDigits),
                    mutableStateOf(barcodeTemplate.qtyBlock),
                    mutableStateOf(barcodeTemplate.prefixBlock)
                )
            }

            // Создаёт BarcodeTemplate на основе введённых данных
            fun toBarcodeTemplate(inputData: InputData) : BarcodeTemplate{
                // Named arguments make the order irrelevant here; snList is copied into a new
                // MutableList, so later edits to the state list do not change the returned
                // template, though the Serial elements themselves are shared.
                return BarcodeTemplate(
                    name = inputData.name.value,
                    templateType = inputData.templateType.value,
                    totalLength = inputData.totalLength.value,
                    allowedBarcodeTypes = inputData.allowedBarcodeTypes.value,
                    prefix = inputData.prefix.value,
                    barcodeSegment = inputData.barcodeSegment.value,
                    kgSegment = inputData.kgSegment.value,
                    gmSegment = inputData.gmSegment.value,
                    isUseTareWeight = inputData.isUseTareWeight.value,
                    snSegment = inputData.snSegment.value,
                    qtySegment =  inputData.qtySegment.value,
                    priceRubSegment = inputData.priceRubSegment.value,
                    priceKopSegment = inputData.priceKopSegment.value,
                    delimiter = inputData.delimiter.value,
                    snList = inputData.snList.toMutableList(),
                    barcodeQRBlock = inputData.barcodeQRBlock.value,
                    snType = inputData.snType.value,
                    snDateMask = inputData.snDateMask.value,
                    grammDigits = inputData.grammDigits.value,
                    qtyBlock = inputData.qtyBlock.value,
                    prefixBlock = inputData.prefixBlock.value
                )
            }
        }
    }

    /**
     * Each constant carries a fixed numeric id alongside its name.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1),
    }

    enum class ScreenMode(val id: Int){
        CREATE(0),
        EDIT(1),
    }

    /**
     * The navigation events carry no data, so single object instances are enough.
     */
    sealed class NavigationEvent {
        object ShowExitBottomSheet : NavigationEvent()
        object CloseScreen : NavigationEvent()
    }

    sealed class NotificationEvent {
        /**
         * Wraps the Failure so the UI can show what went wrong.
         */
        class Fail(val failure: Failure) : NotificationEvent()
    }

    /**
     * The notification callback is suspend while the navigation callback is not, so only
     * notifications may suspend the caller.
     */
    abstract suspend fun handleEvent(
        event: SettingsEditBarcodeTemplateViewModel.Event,
        notificationEvent: suspend (SettingsEditBarcodeTemplateScreenState.NotificationEvent) -> Unit,
        navigationEvent: (SettingsEditBarcodeTemplateScreenState.NavigationEvent) -> Unit
    )

    abstract fun addSnBlock()
    /**
     * Addresses a serial entry by its position in snList, so the index must be inside the list's
     * bounds at the time of the call.
     */
    abstract fun removeSnBlock(index: Int)
    abstract fun updateSn(index: Int, item: BarcodeTemplate.Serial)
}
