/*
 * Builds a SQL SELECT that reads at most one row from the document log attributes table, matched
 * by document id and log id. The row's id, document id and log_id columns come back unchanged, and
 * DocFormAttributesSelectClause renames the log-table attribute columns to the form-attribute
 * column names.
 */
package com.galnodex.datamobilex.data.db.sql.docForm.attribute

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocFormAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.clause.DocFormAttributesSelectClause

class SelectDocFormLogAttributesByDocIdAndLogIdSql(
    private val docId: String,
    private val logId: Int
): Query {
    /**
     * The text is rebuilt on every read. docId and logId are written into the SQL through toSql,
     * not bound as parameters. LIMIT 1 caps the result even if several log rows share the same
     * pair.
     */
    override val query: String get() =
        """
            |SELECT
            |    ${DbDocLogsAttributesConst.ID} AS ${DbDocLogsAttributesConst.ID},
            |    ${DbDocLogsAttributesConst.DOC_ID} AS ${DbDocLogsAttributesConst.DOC_ID},
            |    log_id AS log_id,
            |    ${
            DocFormAttributesSelectClause(
                fromFieldsConst = DbDocLogsAttributesConst,
                toFieldsConst = DbDocFormAttributesConst,
                isNeedFormIdFields = true,
                isNeedValueFields = true,
                isNeedValueNameFields = true,
            ).query
        }
            |FROM
            |    ${DbDocLogsAttributesConst.TABLE}
            |WHERE
            |    ${DbDocLogsAttributesConst.DOC_ID} = ${docId.toSql()}
            |    AND log_id = ${logId.toSql()}
            |LIMIT 1
            """.trimMargin()
}
