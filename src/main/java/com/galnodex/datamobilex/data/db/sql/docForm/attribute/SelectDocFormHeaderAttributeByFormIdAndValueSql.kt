/*
 * Finds one document-header attribute row whose chosen slot holds the given form id and value, and
 * resolves that value to a display name. The header row is LEFT JOINed to its form by form id,
 * then to form content by value and the form's parent id. Rows therefore still come back when no
 * form or content matches.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormContentConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocFormHeaderAttributeByFormIdAndValueSql(
    private val attributeNumber: DocFormAttributeNumber,
    private val formId: String,
    private val formValue: String?,
) : Query {

    override val query: String get() {
        // The attribute number picks which slot's pair of columns is used. These two field names
        // drive the projection, both joins and the WHERE clause.
        val formIdField = DbDocHeaderAttributesConst.getFormIdField(attributeNumber)
        val valueField = DbDocHeaderAttributesConst.getValueField(attributeNumber)
        // COALESCE returns the matched content id, or the raw stored value when nothing matched.
        // In that case value_name is NULL. The query has no ORDER BY, so LIMIT 1 returns just one
        // of the matching documents, and which one is unspecified.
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
           |    ${formIdField} = ${formId.toSql()} AND
           |    ${valueField} = ${formValue.toSql()}
           |LIMIT 1
        """.trimMargin()
    }
}
