/*
 * Supplies the task quantity for a row's quantity indicator. On each call it reads the template's
 * unit-check flag and the card view's task-check and show-selected flags, then passes them with
 * the row to the shared helper.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.base.view.getTaskForDocDetailQtyIndicator

internal class TaskQtyProvider(
    private val docDetail: DocDetails,
    private val doc: Doc,
    private val viewData: DocDetailCardViewData
) : () -> Float? {
    override fun invoke(): Float? = getTaskForDocDetailQtyIndicator(
        docDetail = docDetail,
        isUnitQty = doc.template.isCheckUnitTask,
        isAllowsTaskCheck = viewData.isAllowsTaskCheck,
        isShowTaskSelected = viewData.docView.isShowTaskSelected,
    )
}
