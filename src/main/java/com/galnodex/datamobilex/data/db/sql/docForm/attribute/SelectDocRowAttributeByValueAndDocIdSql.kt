/*
 * Builds a query that finds one attribute row of a document whose chosen attribute value equals a
 * given value. It searches log and task attribute rows together. As in the listing query, both
 * tables are merged with UNION ALL under the form-attribute column names chosen by
 * attributeNumber, and then filtered. Only the first match is returned.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SQL-запрос на получение атрибута строки документа по значению атрибута.
 */
class SelectDocRowAttributeByValueAndDocIdSql(
    private val docId: String,
    private val attributeNumber: DocFormAttributeNumber,
    private val attributeValue: String?
) : Query {
    /**
     * The query text is rebuilt on every read from the current constructor values. Nothing is
     * cached.
     */
    override val query: String get() {
        // These are the log-table columns for the chosen attribute number. They feed the first
        // branch of the union.
        val logAttrFormIdField = DbDocLogsAttributesConst.getFormIdField(attributeNumber)
        val logAttrValueField = DbDocLogsAttributesConst.getValueField(attributeNumber)
        val logAttrValueNameField = DbDocLogsAttributesConst.getValueNameField(attributeNumber)

        // These are the task-table columns for the same attribute number. They feed the second
        // branch.
        val taskAttrFormIdField = DbDocTasksAttributesConst.getFormIdField(attributeNumber)
        val taskAttrValueField = DbDocTasksAttributesConst.getValueField(attributeNumber)
        val taskAttrValueNameField = DbDocTasksAttributesConst.getValueNameField(attributeNumber)

        // These are the common aliases both branches are renamed to. They are used by the outer
        // WHERE.
        val fieldFormId = DbDocFormAttributesConst.getFormIdField(attributeNumber)
        val fieldValue = DbDocFormAttributesConst.getValueField(attributeNumber)
        val fieldValueName = DbDocFormAttributesConst.getValueNameField(attributeNumber)

        // There is no ORDER BY, so with LIMIT 1 the SQL does not say which row is returned when a
        // log row and a task row share the value. For example, if both tables hold value X for
        // document D1, either one may come back. attributeValue may be null and is rendered by
        // toSql.
        return """
            |SELECT 
            |    ${DbDocFormAttributesConst.DOC_ID}, 
            |    $fieldFormId, 
            |    $fieldValue, 
            |    $fieldValueName
            |FROM (	
            |    SELECT 
            |        dla.${DbDocFormAttributesConst.DOC_ID},
            |        dla.$logAttrFormIdField AS $fieldFormId,
            |        dla.$logAttrValueField AS $fieldValue,
            |        dla.$logAttrValueNameField AS $fieldValueName
            |    FROM ${DbDocLogsAttributesConst.TABLE} AS dla
            |    UNION ALL
            |    SELECT 
            |        dta.${DbDocFormAttributesConst.DOC_ID},
            |        dta.$taskAttrFormIdField AS $fieldFormId,
            |        dta.$taskAttrValueField AS $fieldValue,
            |        dta.$taskAttrValueNameField AS $fieldValueName
            |    FROM ${DbDocTasksAttributesConst.TABLE} AS dta
            |    ) AS attr
            |WHERE ${DbDocFormAttributesConst.DOC_ID} = ${docId.toSql()} 
            |    AND $fieldValue = ${attributeValue.toSql()}
            |LIMIT 1
        """.trimMargin()
    }
}
