/*
 * Column names matching AttributeFieldsConst's four fields plus id, doc_id and number; unlike its
 * siblings, this object defines no TABLE.
 */
package com.galnodex.datamobilex.data.db.consts.docForm.attribute

object DbDocFormAttributeConst {
    const val ID = "id"
    const val DOC_ID = "doc_id"
    const val FORM_ID = "form_id"
    const val VALUE = "value"
    const val VALUE_NAME = "value_name"
    const val TITLE = "title"
    const val NUMBER = "number"
}
