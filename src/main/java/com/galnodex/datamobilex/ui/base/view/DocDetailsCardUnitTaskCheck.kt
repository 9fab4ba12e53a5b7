/*
 * Decides whether the unit task check applies: only when the template enables it and the task has
 * a non-empty unit id.
 */
package com.galnodex.datamobilex.ui.base.view

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails

internal class DocDetailsCardUnitTaskCheck(
    private val doc: Doc,
    private val docDetails: DocDetails
) : Function0<Boolean> {

    override fun invoke(): Boolean {
        return doc.template.isCheckUnitTask && !docDetails.task.unitId.isNullOrEmpty()
    }
}
