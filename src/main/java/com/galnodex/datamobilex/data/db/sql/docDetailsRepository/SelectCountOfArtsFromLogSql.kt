/*
 * Builds the SQL text that returns, as Qty, how many distinct article ids appear in the log for
 * one operation type and document.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectCountOfArtsFromLogSql(private val typeTask: OperationType, private val docId: String) : Query {
    /**
     * The inner GROUP BY collapses an article's repeated rows into one. The outer COUNT of the
     * column then skips a group whose article id is NULL, so three rows for A, one for B and one
     * with no article give 2.
     */
    override val query: String get() {
        return """
            |SELECT
            |   COUNT(${DbDocLogConst.ART_ID}) AS Qty
            |FROM (
            |   SELECT
            |       ${DbDocLogConst.ART_ID}
            |   FROM
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
            |       AND IFNULL(${DbDocLogConst.DOC_ID}, '') = ${docId.toSqlNotNull()}
            |   GROUP BY ${DbDocLogConst.ART_ID}
            |)
        """.trimMargin()
    }

}
