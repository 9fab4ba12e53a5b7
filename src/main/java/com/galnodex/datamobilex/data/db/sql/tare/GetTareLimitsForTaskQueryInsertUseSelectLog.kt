/*
 * Builds the same Task/TaskLimit result shape as the task-table limit queries, but reads the
 * document log and sums the quantities of select operations for one document. Both output columns
 * come from one SUM of QTY, so Task and TaskLimit are always equal. The getter appends optional
 * filters after the fixed WHERE head, each gated by its DocTaskSettings flag.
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

class GetTareLimitsForTaskQueryInsertUseSelectLog(
    private val outId: String,
    private val tare: String,
    private val cell: String,
    private val taskSettings: DocTaskSettings,
    private val artId: String,
    private val sn: String
) : Query {
    /**
     * Tare and cell are both gated by isCheckCellByTask, so they are filtered together or not at
     * all; the serial filter needs AFTER_ART plus isCheckSnByTask. When no log rows match, IFNULL
     * makes both columns 0.
     */
    override val query: String
        get() = StringBuilder().apply {
            // Получение общего лимита
            """|SELECT
               |    IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS Task,
               |    IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS TaskLimit
               |FROM
               |    ${DbDocLogConst.TABLE}
               |WHERE
               |    ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
               |    AND IFNULL(${DbDocLogConst.DOC_ID}, '') = ${outId.toSqlNotNull()}""".appendTo(this)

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
