/*
 * Builds the SQL text that counts log rows of one document and operation type that have no pack
 * value.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

class SelectCountOfEmptyPackRowsFromDocLogSql(
    private val operationType: OperationType,
    private val docId: String
) : Query {
    /**
     * IFNULL turns a NULL pack into '' so that one comparison catches both missing and empty
     * packs. Rows also pass the DeletedReferenceIdSubQuery condition for this document, and the
     * count column carries no alias.
     */
    override val query: String get() {
        return """
            |SELECT
            |   COUNT(*)
            |FROM
            |   ${DbDocLogConst.TABLE} AS log
            |WHERE
            |   ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |   AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |   AND IFNULL(${DbDocLogConst.PACK}, '') = ''
            |   AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
        """.trimMargin()
    }
}
