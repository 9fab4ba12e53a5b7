/*
 * Builds a query summing task quantity and rest limit over the INSERT task lines of one document,
 * optionally narrowed by cell, article and serial number. A fixed head with the operation and
 * document filters goes into a StringBuilder first. Up to three extra AND filters are then handed
 * to appendToIf, each with a flag taken from taskSettings, and the built text is returned.
 */
package com.galnodex.datamobilex.data.db.sql.cell

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * GetCellLimitsForTaskQueryInsert
 *
 * Sums the task quantity and the rest limit of the document's insert task lines.
 * @property cell - Cell
 */
class GetCellLimitsForTaskQueryInsert(
    val outId: String,
    private val cell: String,
    private val taskSettings: DocTaskSettings,
    private val artId: String,
    private val sn: String,
) : Query {

    /**
     * IFNULL around each SUM makes a document with no matching lines give 0 rather than NULL.
     * Matching lines with quantities 3 and 5 give Task 8.
     */
    override val query: String
        get() {
            // Order matters here: the head must be appended before any AND filter, because the
            // filters only extend its WHERE.
            val sql = StringBuilder()
            // with(StringExtensions) brings appendTo and appendToIf into scope. The cell filter
            // depends on isCheckCellByTask, the article filter on enterCellType being AFTER_ART,
            // and the serial filter on AFTER_ART together with isCheckSnByTask. IFNULL(column, '')
            // lets rows with a NULL column be compared as an empty string instead of failing every
            // comparison.
            return with(StringExtensions) {
                """|SELECT
               |    IFNULL(SUM(${DbDocTaskConst.QTY}), 0) AS Task,
               |    IFNULL(SUM(${DbDocTaskConst.REST_LIMIT}), 0) AS TaskLimit
               |FROM
               |    ${DbDocTaskConst.TABLE}
               |WHERE
               |    ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |    AND IFNULL(${DbDocTaskConst.DOC_ID} , '') = ${outId.toSqlNotNull()}""".appendTo(sql)
                "|    AND IFNULL(${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(
                    sql,
                    taskSettings.isCheckCellByTask
                )
                "|    AND IFNULL(${DbDocTaskConst.ART_ID}, '') = ${artId.toSqlNotNull()}".appendToIf(
                    sql,
                    taskSettings.enterCellType == EnterCellType.AFTER_ART
                )
                "|    AND IFNULL(${DbDocTaskConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(
                    sql,
                    taskSettings.enterCellType == EnterCellType.AFTER_ART && taskSettings.isCheckSnByTask
                )
                // Read only after every append above has run, so it holds the complete query.
                sql.toString()
            }
        }
}
