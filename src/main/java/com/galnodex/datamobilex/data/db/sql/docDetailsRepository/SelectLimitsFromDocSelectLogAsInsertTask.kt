/*
 * Builds one SQL query that totals, for a single article across a list of documents, how much has
 * been registered against how much is required. Four branches joined by UNION ALL each read either
 * the document log table or the document task table, restricted to either INSERT or SELECT
 * operations. Each branch puts its quantity into one column and zero into the others. The outer
 * query sums each column. Every branch applies the same optional filters, switched on by the
 * boolean flags. The query text is rebuilt from the constructor values each time the property is
 * read.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery

/**
 * Each check flag decides whether its matching value is compared at all. The values themselves do
 * not decide this. When a flag is true, its value is compared even if it is null, and the
 * comparison uses whatever text toSql produces for it. The sn2 comparison is switched by
 * useSecondarySnAndItNotEmpty rather than by checkSN. The unit comparison is switched by
 * isCheckUnitTask. All document ids in docOutIds go into one IN clause that is shared by every
 * branch.
 */
class SelectLimitsFromDocSelectLogAsInsertTask(
    private val artId: String,
    private val barcode: String?,
    private val docOutIds: List<String>,
    private val cell: String?,
    private val tare: String?,
    private val sn: String?,
    private val sn2: String?,
    private val unitId: String?,
    private val checkBarcode: Boolean,
    private val checkCell: Boolean,
    private val checkTare: Boolean,
    private val checkSN: Boolean,
    private val useSecondarySnAndItNotEmpty: Boolean,
    private val isCheckUnitTask: Boolean,

    ) : Query {
    /**
     * Summed columns: fact comes from log INSERT quantities plus task INSERT group quantities;
     * task and tasklimit come from log SELECT quantities plus task SELECT group quantities;
     * cardlimit repeats the tasklimit sum. factUnitQty comes only from log INSERT unit quantities,
     * and taskUnitQty is the log SELECT QTY column. Task rows count only when their group quantity
     * is above zero. Example: log INSERT quantities 2 and 3, a task INSERT group quantity of 1 and
     * a log SELECT quantity of 10 give fact 6, with task, tasklimit, cardlimit and taskUnitQty all
     * 10. IFNULL around each SUM means that when no rows match, the query still returns one row of
     * zeros rather than nulls.
     */
    override val query: String
        get() = """
            |SELECT
            |   IFNULL(SUM(fact), 0) AS fact,
            |   IFNULL(SUM(tasklimit), 0) AS tasklimit,
            |   IFNULL(SUM(tasklimit), 0) AS cardlimit,
            |   IFNULL(SUM(task), 0) AS task,
            |   IFNULL(SUM(factUnitQty), 0) AS factUnitQty,
            |   IFNULL(SUM(taskUnitQty), 0) AS taskUnitQty
            |FROM (
            |   SELECT
            |       ${DbDocLogConst.QTY} AS fact,
            |       0 AS task,
            |       0 AS tasklimit,
            |       ${DbDocLogConst.UNIT_QTY} AS factUnitQty,
            |       0 AS taskUnitQty,
            |       ${DbDocLogConst.ART_ID}
            |   FROM
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
            |       AND ${DbDocLogConst.DOC_ID} ${docOutIds.toSqlIn()}
            |       AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |       ${if (checkCell) "AND " + DbDocLogConst.CELL + " = " + cell.toSql() else ""}
            |       ${if (checkTare) "AND " + DbDocLogConst.TARE + " = " + tare.toSql() else ""}
            |       ${if (checkSN) "AND " + DbDocLogConst.SN + " = " + sn.toSql() else ""}
            |       ${if (useSecondarySnAndItNotEmpty) "AND " + DbDocLogConst.SN2 + " = " + sn2.toSql() else ""}
            |       ${if (checkBarcode) "AND " + DbDocLogConst.BARCODE + " = " + barcode.toSql() else ""}
            |       ${if (isCheckUnitTask) "AND " + DbDocLogConst.UNIT_ID + " = " + unitId.toSql() else ""}
            |   UNION ALL
            |   SELECT
            |       IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS fact,
            |       0 AS task,
            |       0 AS tasklimit,
            |       0 AS factUnitQty,
            |       0 AS taskUnitQty,
            |       ${DbDocTaskConst.ART_ID}
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
            |       AND ${DbDocTaskConst.DOC_ID} ${docOutIds.toSqlIn()}
            |       AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) > 0
            |       AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |       ${if (checkCell) "AND " + DbDocTaskConst.CELL + " = " + cell.toSql() else ""}
            |       ${if (checkTare) "AND " + DbDocTaskConst.TARE + " = " + tare.toSql() else ""}
            |       ${if (checkSN) "AND " + DbDocTaskConst.SN + " = " + sn.toSql() else ""}
            |       ${if (useSecondarySnAndItNotEmpty) "AND " + DbDocTaskConst.SN2 + " = " + sn2.toSql() else ""}
            |       ${if (checkBarcode) "AND " + DbDocTaskConst.BARCODE + " = " + barcode.toSql() else ""}
            |       ${if (isCheckUnitTask) "AND " + DbDocTaskConst.UNIT_ID + " = " + unitId.toSql() else ""}
            |   UNION ALL
            |   SELECT
            |       0 AS fact,
            |       ${DbDocLogConst.QTY} AS task,
            |       ${DbDocLogConst.QTY} AS tasklimit,
            |       0 AS factUnitQty,
            |       ${DbDocLogConst.QTY} AS taskUnitQty,
            |       ${DbDocLogConst.ART_ID}
            |   FROM
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocLogConst.DOC_ID} ${docOutIds.toSqlIn()}
            |       AND ${DbDocLogConst.ART_ID} = ${artId.toSql()}
            |       ${if (checkCell) "AND " + DbDocLogConst.CELL + " = " + cell.toSql() else ""}
            |       ${if (checkTare) "AND " + DbDocLogConst.TARE + " = " + tare.toSql() else ""}
            |       ${if (checkSN) "AND " + DbDocLogConst.SN + " = " + sn.toSql() else ""}
            |       ${if (useSecondarySnAndItNotEmpty) "AND " + DbDocLogConst.SN2 + " = " + sn2.toSql() else " "}
            |       ${if (checkBarcode) "AND " + DbDocLogConst.BARCODE + " = " + barcode.toSql() else ""}
            |       ${if (isCheckUnitTask) "AND " + DbDocLogConst.UNIT_ID + " = " + unitId.toSql() else ""}
            |   UNION ALL
            |   SELECT
            |       0 AS fact,
            |       IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS task,
            |       IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) AS tasklimit,
            |       0 AS factUnitQty,
            |       0 AS taskUnitQty,
            |       ${DbDocTaskConst.ART_ID}
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocTaskConst.DOC_ID} ${docOutIds.toSqlIn()}
            |       AND IFNULL(${DbDocTaskConst.GROUP_SELECTED_QTY}, 0) > 0
            |       AND ${DbDocTaskConst.ART_ID} = ${artId.toSql()}
            |       ${if (checkCell) "AND " + DbDocTaskConst.CELL + " = " + cell.toSql() else ""}
            |       ${if (checkTare) "AND " + DbDocTaskConst.TARE + " = " + tare.toSql() else ""}
            |       ${if (checkSN) "AND " + DbDocTaskConst.SN + " = " + sn.toSql() else ""}
            |       ${if (useSecondarySnAndItNotEmpty) "AND " + DbDocTaskConst.SN2 + " = " + sn2.toSql() else ""}
            |       ${if (checkBarcode) "AND " + DbDocTaskConst.BARCODE + " = " + barcode.toSql() else ""}
            |       ${if (isCheckUnitTask) "AND " + DbDocTaskConst.UNIT_ID + " = " + unitId.toSql() else ""}
            |) AS t  
         """.trimSqlQuery()
}
