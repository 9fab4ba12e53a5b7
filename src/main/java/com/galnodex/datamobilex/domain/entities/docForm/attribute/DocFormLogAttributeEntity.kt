/*
 * Adds a logId to a form attribute; equals, hashCode and parceling are inherited and cover only
 * the parent's six fields, so logId is neither compared nor written.
 */
package com.galnodex.datamobilex.domain.entities.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber

class DocFormLogAttributeEntity(
    var logId: Int? = null,
    docId: String? = null,
    number: DocFormAttributeNumber? = null,
    formId: String? = null,
    value: String? = null,
    valueName: String? = null,
    title: String? = null
): DocFormAttributeEntity(docId, number, formId, value, valueName, title)
