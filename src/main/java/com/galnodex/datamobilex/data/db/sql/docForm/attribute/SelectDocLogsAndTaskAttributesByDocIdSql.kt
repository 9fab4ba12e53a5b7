/*
 * Builds a query that lists the distinct non-empty values of one numbered attribute for a
 * document, taken from both the log and task attribute tables. attributeNumber picks which set of
 * form-id, value and value-name columns is read from each table. An inner UNION ALL renames both
 * sets to the form-attribute names. The outer query then filters by document and collapses
 * duplicates by value.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocLogsAndTaskAttributesByDocIdSql(
    private val docId: String,
    private val attributeNumber: DocFormAttributeNumber
) : Query {
    override val query: String get() {
        // These are the log-table column names for the chosen attribute number.
        val logAttrFormIdField = DbDocLogsAttributesConst.getFormIdField(attributeNumber)
        val logAttrValueField = DbDocLogsAttributesConst.getValueField(attributeNumber)
        val logAttrValueNameField = DbDocLogsAttributesConst.getValueNameField(attributeNumber)

        // These are the task-table column names for the same attribute number. They can differ
        // from the log names, which is why each branch is aliased separately.
        val taskAttrFormIdField = DbDocTasksAttributesConst.getFormIdField(attributeNumber)
        val taskAttrValueField = DbDocTasksAttributesConst.getValueField(attributeNumber)
        val taskAttrValueNameField = DbDocTasksAttributesConst.getValueNameField(attributeNumber)

        // These are the shared output names that both UNION branches are aliased to, so the outer
        // SELECT, WHERE and GROUP BY can refer to one set of columns.
        val fieldFormId = DbDocFormAttributesConst.getFormIdField(attributeNumber)
        val fieldValue = DbDocFormAttributesConst.getValueField(attributeNumber)
        val fieldValueName = DbDocFormAttributesConst.getValueNameField(attributeNumber)

        // The document filter runs on the combined rows, after the UNION. IFNULL(value, '') != ''
        // drops rows whose value is NULL or empty. GROUP BY value gives one row per distinct
        // value, so a value present in both a log row and a task row appears once. The form-id and
        // value-name columns of that row come from whichever grouped row the engine picks.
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
            |    AND IFNULL($fieldValue, '') != ''
            |GROUP BY $fieldValue
        """.trimMargin()
    }
}
