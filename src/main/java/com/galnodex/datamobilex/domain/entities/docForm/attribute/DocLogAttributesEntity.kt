/*
 * Data class linking a map of attributes keyed by number to one log through logId, alongside id
 * and docId, all compared in equality.
 */
package com.galnodex.datamobilex.domain.entities.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.domain.entities.BaseEntity

data class DocLogAttributesEntity(
    var id: String? = null,
    var docId: String? = null,
    var logId: Int? = null,
    var attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity> = emptyMap()
) : BaseEntity()
