package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * рассчитывает какое количество артикула осталось сканировать в задании
 * учитывает информацию из журнала сканирования
 * IsWithEmptyBarcodeFull = true - всех количество артикула по которым не выбрана упаковка (barcode_full = '')
 * IsWithEmptyBarcodeFull = false - всех количество артикула по которым выбрана упаковка (barcode_full = barcodeFull)
 */
internal class SelectLeftToCompleteTaskSql(
    private val docOutId: String,
    private val artId: String,
    private val isWithEmptyBarcodeFull: Boolean
) : Query {

    /**
     * Each branch aggregates without GROUP BY and so always yields exactly one row, which keeps
     * QtyFree from being null. With a task of 10 and a log of 4, QtyFree is 6. It goes negative
     * when the log exceeds the task. Both branches are fixed to OperationType.SELECT.
     */
    override val query: String
        get() {
            // In empty mode, task rows without barcode_full are set against log rows whose
            // barcode_full is not among the task's non-empty values. A log row with a null
            // barcode_full is treated as empty, so that row is counted. Otherwise, the task
            // branch is not filtered by barcode_full, and log rows count only if their
            // barcode_full appears in this article's task rows.
            return buildString {
                """
            |SELECT
            |   SUM(t.QtyTask - t.QtyLog) AS QtyFree
            |FROM (
            |   SELECT
            |       IFNULL(SUM(${DbDocTaskConst.QTY}), 0) AS QtyTask,
            |       0 AS QtyLog
            |   FROM
            |       ${DbDocTaskConst.TABLE} AS dst
            |   WHERE
            |       dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND dst.${DbDocTaskConst.DOC_ID}  = ${docOutId.toSql()}
            |       AND dst.${DbDocTaskConst.ART_ID} = ${artId.toSql()}""".appendTo(this)
                "|       AND IFNULL(dst.${DbDocTaskConst.BARCODE_FULL}, '') = ''"
                    .appendToIf(this, isWithEmptyBarcodeFull)
                """|   UNION ALL
            |   SELECT
            |       0 AS QtyTask,
            |       IFNULL(SUM(${DbDocLogConst.QTY}), 0) AS QtyLog
            |   FROM
            |       ${DbDocLogConst.TABLE} AS dsl
            |   WHERE
            |       dsl.${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND dsl.${DbDocLogConst.DOC_ID} = ${docOutId.toSql()}
            |       AND dsl.${DbDocLogConst.ART_ID} = ${artId.toSql()}""".appendTo(this)
                "|       AND NOT IFNULL(${DbDocLogConst.BARCODE_FULL}, '') IN (".appendToIf(this, isWithEmptyBarcodeFull)
                "|       AND ${DbDocLogConst.BARCODE_FULL} IN (".appendToIf(this, !isWithEmptyBarcodeFull)
                """|           SELECT 
            |               ${DbDocTaskConst.BARCODE_FULL}
            |           FROM 
            |               ${DbDocTaskConst.TABLE}
            |           WHERE
            |               ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |               AND ${DbDocTaskConst.DOC_ID} = ${docOutId.toSql()}
            |               AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}""".appendTo(this)
                "|               AND NOT IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') = ''"
                    .appendToIf(this, isWithEmptyBarcodeFull)
                """|       )
            |) AS t""".appendTo(this)
            }
        }

    companion object {
        private const val QTY_TASK = "QtyTask"
        private const val QTY_LOG = "QtyLog"
    }
}
