/*
 * Sums the quantity that the doc log records for insert operations on one outgoing document, for
 * checking how much has been put into a cell. Which of the cell, article and serial-number filters
 * reach the SQL depends on the task settings, so the same arguments can give different queries.
 * The text is rebuilt on every read of query.
 */
package com.galnodex.datamobilex.data.db.sql.cell

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetCellWithQtyQueryInsert(
    private val docOutId: String,
    private val cell: String,
    private val taskSettings: DocTaskSettings,
    private val artId: String,
    private val sn: String,
) : Query {
    /**
     * Each IFNULL(column, '') makes a NULL column compare as an empty string instead of making the
     * whole condition NULL.
     */
    override val query: String
        get() = with(StringExtensions) {
            // IFNULL around SUM turns the NULL that SUM returns for zero matching rows into 0. The
            // cell filter follows isCheckCellByTask, the article filter needs AFTER_ART, and the
            // serial filter needs both AFTER_ART and isCheckSnByTask, so sn is never filtered
            // without artId.
            with(StringBuilder()) {
                """|SELECT
               |    IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS Qty
               |FROM
               |    ${DbDocLogConst.TABLE}
               |WHERE
               |    ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |    AND IFNULL(${DbDocLogConst.DOC_ID}, '') = ${docOutId.toSqlNotNull()}""".appendTo(this)
                "|    AND IFNULL(${DbDocLogConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(
                    this,
                    taskSettings.isCheckCellByTask
                )
                "|    AND IFNULL(${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}".appendToIf(
                    this,
                    taskSettings.enterCellType == EnterCellType.AFTER_ART
                )
                "|    AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(
                    this,
                    taskSettings.enterCellType == EnterCellType.AFTER_ART && taskSettings.isCheckSnByTask
                )
                toString()
            }
        }
}
