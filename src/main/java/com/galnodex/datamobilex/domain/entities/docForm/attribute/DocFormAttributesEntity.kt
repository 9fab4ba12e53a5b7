/*
 * Pairs a task quantity and a log quantity with one form's attributes keyed by number;
 * getFilledAttributes keeps only those whose formId, value and title are all present.
 */
package com.galnodex.datamobilex.domain.entities.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.domain.entities.BaseEntity

class DocFormAttributesEntity(
    val taskQty: Float,
    val logQty: Float,
    var attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity> = emptyMap()
) : BaseEntity() {

    fun getFilledAttributes(): List<DocFormAttributeEntity> =
        attributes.values.filter { it.isFilledWithTitle() }
}
