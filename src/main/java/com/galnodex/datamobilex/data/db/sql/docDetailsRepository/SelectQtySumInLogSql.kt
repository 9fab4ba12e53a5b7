/*
 * Builds a SQLite sum of the actual quantity for one document and operation type. It combines log
 * quantities with the non-zero group-selected quantities from the task table.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
Выборка суммы фактического кол-ва по типу операции, на основании строк лога и мультистрок задачи.
 */
class SelectQtySumInLogSql(
    private val typeTask: OperationType,
    private val docId: String
) : Query {

    /**
     * UNION ALL keeps duplicate values, so log qty 3 and 2 plus a task row with group quantity 5
     * give SumQtyLog 10. Both branches are aliased to the log QTY column so the outer SUM reads a
     * single column. If neither branch has rows, SUM yields NULL.
     */
    override val query: String
        get() {
            //language=SQLite
            val sql = """
            |SELECT
            |   SUM(${DbDocLogConst.QTY}) AS SumQtyLog
            |FROM (
            |   SELECT 
            |       IFNULL(${DbDocLogConst.QTY}, 0) AS ${DbDocLogConst.QTY}
            |   FROM 
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${typeTask.value}
            |       AND ${DbDocLogConst.DOC_ID} = ${docId.toSqlNotNull()}
            |   UNION ALL
            |   SELECT 
            |       IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS ${DbDocLogConst.QTY}
            |   FROM 
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${typeTask.value}
            |       AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) != 0
            |       AND ${DbDocTaskConst.DOC_ID} = ${docId.toSqlNotNull()} 
            |   )
        """
            return sql.trimMargin()
        }

}
