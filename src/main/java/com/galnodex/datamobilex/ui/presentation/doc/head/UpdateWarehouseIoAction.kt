package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.interactors.doc.docheads.UpdateWarehouseDocHeadsUseCase

/**
 * [UpdateWarehouseAction] io action.
 *
 * @param [impl] DocHeadViewModelImpl implementation interface for action implementation.
 * @property [doc] Document doc.
 * @property [warehouse] Selected warehouse.
 * @property [warehouseType] Selected warehouse type.
 */
internal class UpdateWarehouseIoAction(
    private val impl: DocHeadViewModelImpl,
    private val doc: Doc,
    private val warehouse: WarehouseEntity?,
    private val warehouseType: WarehouseType?,
) {

    /**
     * Update documents warehouses in input output thread.
     */
    suspend operator fun invoke(): Either<Failure, Doc> {
        // The warehouse may be null and is passed through as is. warehouseType is nullable here
        // too, but UpdateWarehouseAction only builds this action with a non-null type.
        return impl.updateWarehouseDocHeadsUseCase.run(
            UpdateWarehouseDocHeadsUseCase.Params(doc, warehouse!!, warehouseType!!)
        )
    }
}
