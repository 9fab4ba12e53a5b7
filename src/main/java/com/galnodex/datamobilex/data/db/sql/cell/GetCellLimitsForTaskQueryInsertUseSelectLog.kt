/*
 * Builds a cell limit result from the document log rather than from task lines, summing the
 * quantity of SELECT log lines for one document. Task and TaskLimit are the same SUM of QTY, so
 * the two columns always come back equal. The head and the optional cell, article and serial
 * filters are assembled in a StringBuilder through appendTo and appendToIf, using flags from
 * taskSettings.
 */
package com.galnodex.datamobilex.data.db.sql.cell

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * GetCellLimitsForTaskQueryInsertUseSelectLog
 *
 * Sums the quantity of the document's select log lines.
 * @property cell - Cell
 */
class GetCellLimitsForTaskQueryInsertUseSelectLog(
    private val outId: String,
    private val cell: String,
    private val taskSettings: DocTaskSettings,
    private val artId: String,
    private val sn: String,
) : Query {

    /**
     * IFNULL turns the NULL from summing no rows into 0. Two matching log lines of 2 and 4 yield 6
     * in both columns.
     */
    override val query: String
        get() {
            // The head is appended first, since each later filter starts with AND and only extends
            // its WHERE.
            val sql = StringBuilder()
            // with(StringExtensions) brings appendTo and appendToIf into scope. The cell filter
            // follows isCheckCellByTask, the article filter follows enterCellType AFTER_ART, and
            // the serial filter needs AFTER_ART plus isCheckSnByTask. IFNULL(column, '') makes
            // NULL log columns compare as empty strings.
            return with(StringExtensions) {
                """|SELECT
               |    IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS Task,
               |    IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS TaskLimit
               |FROM
               |    ${DbDocLogConst.TABLE}
               |WHERE
               |    ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |    AND IFNULL(${DbDocLogConst.DOC_ID}, '') = ${outId.toSqlNotNull()}""".appendTo(sql)
                "|    AND IFNULL(${DbDocLogConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(
                    sql,
                    taskSettings.isCheckCellByTask
                )
                "|    AND IFNULL(${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}".appendToIf(
                    sql,
                    taskSettings.enterCellType == EnterCellType.AFTER_ART
                )
                "|    AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(
                    sql,
                    taskSettings.enterCellType == EnterCellType.AFTER_ART && taskSettings.isCheckSnByTask
                )
                // Read last, once every append call has added its part.
                sql.toString()
            }
        }
}
