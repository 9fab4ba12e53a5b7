/*
 * Data class holding a document's header attributes keyed by attribute number; its generated
 * equality compares id, docId and the whole map.
 */
package com.galnodex.datamobilex.domain.entities.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.domain.entities.BaseEntity

data class DocHeaderAttributesEntity(
    var id: String? = null,
    var docId: String? = null,
    var attributes: Map<DocFormAttributeNumber, DocFormAttributeEntity> = emptyMap()
) : BaseEntity()
