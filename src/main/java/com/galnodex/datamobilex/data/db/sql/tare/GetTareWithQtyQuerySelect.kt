/*
 * Builds the select-operation counterpart of the insert Qty query: one summed log quantity for a
 * single document, using the same optional filters. The text is rebuilt on every read of query
 * from a fixed WHERE head plus AND clauses whose inclusion depends on DocTaskSettings.
 */
package com.galnodex.datamobilex.data.db.sql.tare

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetTareWithQtyQuerySelect(
    private val docOutId: String,
    private val tare: String,
    private val cell: String,
    private val taskSettings: DocTaskSettings,
    private val artId: String,
    private val sn: String
) : Query {
    /**
     * IFNULL(SUM(...), 0) keeps Qty at 0 rather than NULL when nothing matches. Tare and cell
     * share the isCheckCellByTask flag; the article filter needs AFTER_ART, and the serial filter
     * needs AFTER_ART together with isCheckSnByTask, so a serial is never matched without the
     * article.
     */
    override val query: String
        get() = StringBuilder().apply {
            // Получение общего количества
            """|SELECT
               |    IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS Qty
               |FROM
               |    ${DbDocLogConst.TABLE}
               |WHERE
               |    ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |    AND IFNULL(${DbDocLogConst.DOC_ID}, '') = ${docOutId.toSqlNotNull()}""".appendTo(this)

            // Проверка по ячейке и поддонне
            "|    AND IFNULL(${DbDocLogConst.TARE}, '') = ${tare.toSqlNotNull()}".appendToIf(
                this, taskSettings.isCheckCellByTask
            )
            "|    AND IFNULL(${DbDocLogConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(
                this, taskSettings.isCheckCellByTask
            )

            // Проверка по артикулу и серии
            "|    AND IFNULL(${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}".appendToIf(
                this, taskSettings.enterCellType == EnterCellType.AFTER_ART
            )
            "|    AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(
                this,
                (taskSettings.enterCellType == EnterCellType.AFTER_ART && taskSettings.isCheckSnByTask)
            )
        }.toString()
}
