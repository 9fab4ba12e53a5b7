package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.WarehouseEntity

/**
 * Update the warehouse or second warehouse in document action.
 *
 * @param [impl] DocHeadViewModelImpl implementation interface for action implementation.
 * @property [doc] Document doc.
 * @property [warehouse] Selected warehouse.
 * @property [warehouseType] Selected warehouse type.
 */
internal class UpdateWarehouseAction(
    private val impl: DocHeadViewModelImpl,
    private val doc: Doc,
    private val warehouse: WarehouseEntity?,
    private val warehouseType: WarehouseType?,
) {

    /**
     * Action invocation method that validates the warehouse type and then call the [UpdateWarehouseIoAction]
     * and handle the result via emitting appropriated event.
     */
    suspend operator fun invoke() {
        // Unlike a missing client, a missing type is reported as Failed. It still returns before
        // Loading, so no Finished follows.
        if (warehouseType == null) {
            impl.sendEvent(
                DocHeadViewModel.Event.UpdateWarehouse.Failed(Failure.FeatureFailure.Document.Head.UpdateWarehouse)
            )
            return
        }
        impl.sendEvent(DocHeadViewModel.Event.UpdateWarehouse.Loading)

        val result = impl.withIo {
            UpdateWarehouseIoAction(impl, doc, warehouse, warehouseType).invoke()
        }

        if (result is Either.Right) {
            // Any type other than TYPE_1 is treated as the second warehouse. The name is read from
            // the returned Doc and may be null.
            if (warehouseType == WarehouseType.TYPE_1) {
                impl.sendEvent(
                    DocHeadViewModel.Event.UpdateWarehouse.WarehouseUpdated(result.b.warehouse?.name)
                )
            } else {
                impl.sendEvent(
                    DocHeadViewModel.Event.UpdateWarehouse.SecondWarehouseUpdated(result.b.secondWarehouse?.name)
                )
            }
        }

        if (result is Either.Left) {
            impl.sendEvent(DocHeadViewModel.Event.UpdateWarehouse.Failed(result.a))
        }
        // Sent after both Right and Left so listeners always see the action end once Loading was
        // emitted.
        impl.sendEvent(DocHeadViewModel.Event.UpdateWarehouse.Finished)
    }
}
