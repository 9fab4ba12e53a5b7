/*
 * Builds one SQL statement that counts how often a serial number already occurs for the step's
 * document and article on the select side. It adds hits from the select log to hits from task rows
 * that carry a positive grouped selected quantity. The operation type is always SELECT here,
 * whatever the step settings hold.
 */
package com.galnodex.datamobilex.data.db.sql.snRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.mvvm.sn.step.SnStepSettings

/**
 * Only docID and artId are read from the step settings. The serial is rendered with toSql, not
 * toSqlNotNull.
 */
class SelectSnCountFromSelectLogAsInsertTaskSql(
    private val stepSettings: SnStepSettings,
    private val sn: String
) : Query {
    /**
     * Each scalar subquery yields a single count, so their sum is one row with the column Qty. For
     * example, 2 log hits plus 1 task hit give Qty 3. Task rows with GROUP_SELECTED_QTY of 0 or
     * less are left out, and COUNT ignores NULL serials on both sides.
     */
    override val query: String
        get() = """
            |SELECT
            |   (SELECT
            |       COUNT(${DbDocLogConst.SN})
            |    FROM
            |       ${DbDocLogConst.TABLE}
            |    WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocLogConst.DOC_ID} = ${stepSettings.docID.toSqlNotNull()}
            |       AND ${DbDocLogConst.ART_ID} = ${stepSettings.artId.toSqlNotNull()}
            |       AND IFNULL(${DbDocLogConst.SN}, '') = ${sn.toSql()}
            |       )
            |    +
            |   (SELECT
            |       COUNT(${DbDocTaskConst.SN})
            |       FROM ${DbDocTaskConst.TABLE}
            |    WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocTaskConst.GROUP_SELECTED_QTY} > 0
            |       AND ${DbDocTaskConst.DOC_ID} = ${stepSettings.docID.toSqlNotNull()}
            |       AND ${DbDocTaskConst.ART_ID} = ${stepSettings.artId.toSqlNotNull()}
            |       AND IFNULL(${DbDocTaskConst.SN}, '') = ${sn.toSql()}
            |       )
            |   AS Qty
        """.trimSqlQuery()
}
