/*
 * Builds a one-row SQL query with fact and task sums for one article, matched by the full marking
 * code (BARCODE_FULL) over a set of documents, for the SELECT operation type only. Fact sums log
 * rows whose full code equals logPdf. When isSelectLogsWithKiNotFromTask is true, fact also counts
 * log rows whose full code is missing from the non-empty task codes of the same documents and
 * article. Task sums task rows whose full code equals taskPdf. The text is put together from three
 * fragments so that the optional OR branch can be left out.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectDocLimitsByPdfSql(
    private val artId: String,
    private val logPdf: String?,
    private val taskPdf: String,
    private val docOutIds: List<String>,
    private val isSelectLogsWithKiNotFromTask: Boolean
) : Query {
    override val query: String get() {
        // This one IN clause is used three times: in the fact filter, in the nested NOT IN
        // subquery and in the task filter, so all parts look at the same documents.
        val docOutIdsSqlIn = docOutIds.toSqlIn()
        // The fragments must be appended in this order. The first opens "AND (" with the logPdf
        // comparison, the optional second adds the OR branch inside that group, and the third
        // closes the group and adds the task subquery. Without the flag the result is a balanced
        // "AND (BARCODE_FULL = …)".
        return buildString {
            // Example: a log row with code X counts when X equals logPdf. With the flag set, it
            // also counts when X is not among the task codes. The IFNULL(...,'') != '' filter
            // keeps NULL codes out of that list, because a single NULL inside a NOT IN list would
            // make the test never true.
            with(StringExtensions) {
                """
            |SELECT
            |   (SELECT
            |       SUM(${DbDocLogConst.QTY})
            |    FROM
            |       ${DbDocLogConst.TABLE}
            |    WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocLogConst.DOC_ID} $docOutIdsSqlIn
            |       AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |       AND (
            |           ${DbDocLogConst.BARCODE_FULL} = ${logPdf.toSql()}""".appendTo(this@buildString)
                // Также учитываются КИ из лога, которых нет в задании
                """|           OR ${DbDocLogConst.BARCODE_FULL} NOT IN (   
            |               SELECT ${DbDocTaskConst.BARCODE_FULL}
            |               FROM ${DbDocTaskConst.TABLE}
            |               WHERE 
            |                   ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |                   AND ${DbDocTaskConst.DOC_ID} $docOutIdsSqlIn
            |                   AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |                   AND IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') != ''
            |           )""".appendToIf(this@buildString, isSelectLogsWithKiNotFromTask)
                """|       )
            |   ) AS fact,
            |   (SELECT
            |       SUM(${DbDocTaskConst.QTY})
            |    FROM
            |       ${DbDocTaskConst.TABLE}
            |    WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocTaskConst.DOC_ID} $docOutIdsSqlIn
            |       AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |       AND ${DbDocTaskConst.BARCODE_FULL} = ${taskPdf.toSqlNotNull()}
            |    ) AS task""".appendTo(this@buildString)
            }
        }
    }
}
