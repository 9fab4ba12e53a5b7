/*
 * Builds an SQL totals query over the document task table for insert operations of one document,
 * with extra filters chosen by DocTaskSettings. The query getter fills a fresh StringBuilder on
 * every read: the fixed head ends inside WHERE, and each optional AND clause follows it through
 * appendToIf with its own settings condition.
 */
package com.galnodex.datamobilex.data.db.sql.tare

import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetTareLimitsForTaskQueryInsert(
    private val outId: String,
    private val tare: String,
    private val cell: String,
    private val taskSettings: DocTaskSettings,
    private val artId: String,
    private val sn: String
) : Query {
    /**
     * IFNULL(SUM(...), 0) turns the NULL that SUM gives over zero rows into 0, and IFNULL(column,
     * '') keeps a NULL column from making a filter NULL. The SN clause needs AFTER_ART and
     * isCheckSnByTask together, so with AFTER_ART set and isCheckSnByTask false, only artId
     * narrows the rows.
     */
    override val query: String
        get() = StringBuilder().apply {
            // Получение общего лимита
            """|SELECT
               |    IFNULL(SUM(${DbDocTaskConst.QTY}), 0) AS Task,
               |    IFNULL(SUM(${DbDocTaskConst.REST_LIMIT}), 0) AS TaskLimit
               |FROM
               |    ${DbDocTaskConst.TABLE}
               |WHERE
               |    ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
               |    AND IFNULL(${DbDocTaskConst.DOC_ID} , '') = ${outId.toSqlNotNull()}""".appendTo(this)

            // Проверка по ячейке и поддонне
            "|    AND IFNULL(${DbDocTaskConst.CELL}, '') = ${cell.toSqlNotNull()}".appendToIf(
                this, taskSettings.isCheckCellByTask
            )
            "|    AND IFNULL(${DbDocTaskConst.TARE}, '') = ${tare.toSqlNotNull()}".appendToIf(
                this, taskSettings.isCheckCellByTask
            )

            // Проверка по артикулу и серии
            "|    AND IFNULL(${DbDocTaskConst.ART_ID}, '') = ${artId.toSqlNotNull()}".appendToIf(
                this, taskSettings.enterCellType == EnterCellType.AFTER_ART
            )
            "|    AND IFNULL(${DbDocTaskConst.SN}, '') = ${sn.toSqlNotNull()}".appendToIf(
                this,
                (taskSettings.enterCellType == EnterCellType.AFTER_ART && taskSettings.isCheckSnByTask)
            )
        }.toString()
}
