/*
 * Reads one attribute slot of a document's header: its form id, its stored value and the value's
 * display name from form content. It uses the same join shape as the lookup by form id and value,
 * but filters by document id.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormContentConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * attributeNum selects the slot whose form id and value columns are read. The other slots are
 * ignored.
 */
class SelectDocFormHeaderAttributeSql(
    private val docId: String,
    private val attributeNum: DocFormAttributeNumber,
) : Query {

    override val query: String get() {
        // The field names come from the header-attribute constants for the chosen slot, and the
        // same pair is reused in the projection and in both join conditions.
        val formIdField = DbDocHeaderAttributesConst.getFormIdField(attributeNum)
        val valueField = DbDocHeaderAttributesConst.getValueField(attributeNum)
        // The content join matches on both the value and the form's parent id, so a value is named
        // only from the content of its own form. With no ORDER BY, a document with several header
        // rows yields one unspecified row because of LIMIT 1.
        return """
           |SELECT
           |    ha.${DbDocHeaderAttributesConst.DOC_ID} AS doc_id,
           |    ha.${formIdField} AS form_id,
           |    COALESCE(fc.id, ha.${valueField}) AS value,
           |    fc.value AS value_name
           |FROM
           |    ${DbDocHeaderAttributesConst.TABLE} AS ha
           |LEFT JOIN ${DbFormsConst.TABLE} AS f
           |    ON f.id = ha.${formIdField}
           |LEFT JOIN ${DbFormContentConst.TABLE} AS fc
           |    ON fc.id = ${valueField}
           |        AND fc.form_parent_id = f.parent_id
           |WHERE
           |    ${DbDocHeaderAttributesConst.DOC_ID} = ${docId.toSql()}
           |LIMIT 1
        """.trimMargin()
    }
}
