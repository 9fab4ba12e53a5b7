/*
 * Builds the SQL text that lists each log document id once for an operation type, limited to
 * documents of the given assignment template whose log row has a non-zero parent id.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectChildAssignmentDocIdsFromLogSql(
    private val operationType: OperationType,
    private val assignmentTemplateId: String
) : Query {
    /**
     * The inner select maps the template id to out_id values in the document table.
     * DeletedReferenceIdSubQuery receives null instead of an id list here, unlike the per-document
     * queries nearby, and the string is rebuilt on every read of query.
     */
    override val query: String get() {
        return """
                |SELECT
                |   DISTINCT(${DbDocLogConst.DOC_ID})
                |FROM
                |   ${DbDocLogConst.TABLE}
                |WHERE
                |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
                |   AND ${DbDocLogConst.DOC_ID} IN (
                |       SELECT
                |           DISTINCT(out_id)
                |       FROM
                |           ${DbDocConst.TABLE}
                |       WHERE
                |           template_id = ${assignmentTemplateId.toSql()}
                |   )
                |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, null, false).query}
                |   AND ${DbDocLogConst.PARENT_ID} != 0
            """.trimMargin("|")
    }
}
