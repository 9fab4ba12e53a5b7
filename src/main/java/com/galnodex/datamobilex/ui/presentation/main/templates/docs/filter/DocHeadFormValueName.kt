/*
 * Gives the label shown for an attribute: its display name, else its raw value, else an empty
 * string, with the index ignored.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

internal object DocHeadFormValueName : (Int, DocFormAttributeEntity) -> String {
    override fun invoke(index: Int, value: DocFormAttributeEntity): String {
        return value.valueName ?: value.value ?: ""
    }
}
