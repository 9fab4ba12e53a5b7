/*
 * Builds a query summing task quantity and rest limit over the SELECT task lines of one document.
 * Optional cell, article and serial filters are appended to a StringBuilder after the fixed head
 * through appendToIf, each paired with a flag from taskSettings, and the finished text is
 * returned.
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
 * Reads task lines of operation type SELECT, where the insert variant reads INSERT lines; the rest
 * of the query has the same shape.
 */
class GetCellLimitsForTaskQuerySelect(
    val outId: String,
    private val cell: String,
    private val taskSettings: DocTaskSettings,
    private val artId: String,
    private val sn: String,
) : Query {

    /**
     * IFNULL around each SUM gives 0 when no line matches. Lines with rest limits 1 and 4 give
     * TaskLimit 5.
     */
    override val query: String
        get() {
            val sql = StringBuilder()
            // with(StringExtensions) brings appendTo and appendToIf into scope. The cell filter is
            // tied to isCheckCellByTask, the article filter to enterCellType AFTER_ART, and the
            // serial filter to AFTER_ART with isCheckSnByTask. IFNULL(column, '') makes NULL
            // columns compare as empty strings.
            return with(StringExtensions) {
                """|SELECT
               |    IFNULL(SUM(${DbDocTaskConst.QTY}), 0) AS Task,
               |    IFNULL(SUM(${DbDocTaskConst.REST_LIMIT}), 0) AS TaskLimit
               |FROM
               |    ${DbDocTaskConst.TABLE}
               |WHERE
               |    ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |    AND IFNULL(${DbDocTaskConst.DOC_ID}, '') = ${outId.toSqlNotNull()}""".appendTo(sql)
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
                // Read once all appends have run, so every chosen filter is included.
                sql.toString()
            }
        }
}
