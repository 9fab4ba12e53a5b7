/*
 * Carries a child document's ids, its selected versus task quantity and the action to take on
 * exceeding it; only the attribute map is mutable and may be null.
 */
package com.galnodex.datamobilex.domain.entities

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

data class ChildDocData(
    val outId: String,
    val docNumber: String,
    val selectedQty: Float,
    val taskQty: Float,
    val taskExceedAction: TaskExceedAction,
    var attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity>? = null
) : BaseEntity()
