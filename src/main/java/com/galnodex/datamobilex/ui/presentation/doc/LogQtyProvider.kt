/*
 * Supplies the logged quantity for a row's quantity indicator by passing the row's logged unit
 * quantity, its row quantity and the template's unit-check flag to the shared helper on each call.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.getLogForDocDetailQtyIndicator

internal class LogQtyProvider(
    private val docDetail: DocDetails,
    private val doc: Doc
) : () -> Float? {
    override fun invoke(): Float? = getLogForDocDetailQtyIndicator(
        unitQty = docDetail.log.unitQty,
        rowQty = docDetail.qty,
        isUnitQty = doc.template.isCheckUnitTask
    )
}
