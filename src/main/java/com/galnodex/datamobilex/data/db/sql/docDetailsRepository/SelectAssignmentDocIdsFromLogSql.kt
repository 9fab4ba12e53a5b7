/*
 * Builds a query for the distinct document ids in the doc log for one operation type. It keeps
 * only documents that the document table links to the given template id. Log rows are further
 * limited by the DeletedReferenceIdSubQuery condition, which here gets no document list.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectAssignmentDocIdsFromLogSql(
    private val operationType: OperationType,
    private val assignmentTemplateId: String
) : Query {

    override val query: String get() {
        // trimMargin strips each line up to and including '|' and drops the blank first and last
        // lines, so the result starts at SELECT.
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
            """.trimMargin("|")
    }
}
