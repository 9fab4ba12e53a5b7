/*
 * Builds the SQL text that lists the journal entries recorded against one document position. An
 * inner query filters the log table by operation type, document ID, the position's article ID and
 * its cell barcode. It also drops rows caught by the deleted-reference subquery and sums
 * quantities per serial number. The outer query then left-joins task rows of the same operation
 * type, matched on document, article, serial number and cell. Each log group yields one row
 * whether or not a task row matches it.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.DeletedReferenceIdSubQuery
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Sql-запрос на получение записей журнала, связанных с конкретной задачей (позицией) документа.
 *
 * @param operationType тип операции.
 * @param taskItem элемент документа (задача), к которому привязаны записи журнала.
 * @param docId ID документа.
 */
class SelectDocLogsByTaskForTaskRemovingSql(
    private val operationType: OperationType,
    private val taskItem: DocDetails,
    private val docId: String
) : Query {
    /**
     * Computed on every read, so the text always reflects the current article and cell of
     * taskItem. taskItem.art must not be null, otherwise the !! throws NullPointerException while
     * the string is being built.
     */
    override val query: String
        get() {
            // Values from the matched task row take priority, and log values fill in through
            // COALESCE. When no task row matches, the task-only columns fall back to '' or 0,
            // while tasklimit and the task_unit_* columns come back null. Example: two log rows
            // with SN 'A' and quantities 2 and 3 give one row with taskQty 5. Cell and
            // serial-number comparisons turn NULL into '' with IFNULL, so a missing value on one
            // side equals an empty value on the other.
            return """
            |SELECT
            |   COALESCE(dt.${DbDocTaskConst.DOC_ID}, dl.DocID) AS DocID,
            |   COALESCE(dt.${DbDocTaskConst.ART_ID}, dl.ArtID) AS ArtID,
            |   COALESCE(dt.${DbDocTaskConst.SN}, dl.SN, '') AS SN,
            |   COALESCE(dt.${DbDocTaskConst.SN2}, dl.SN2, '') AS SN2,
            |   IFNULL(dt.${DbDocTaskConst.CELL}, '') AS cell,
            |   dt.${DbDocTaskConst.REST_LIMIT} AS tasklimit,
            |   IFNULL(dt.${DbDocTaskConst.COMMENT}, '') AS Comment,
            |   IFNULL(dt.${DbDocTaskConst.PRICE}, 0) AS Price,
            |   IFNULL(dt.${DbDocTaskConst.BARCODE}, '') AS Barcode,
            |   IFNULL(dt.${DbDocTaskConst.IS_FINISHED_ART}, '') AS IsFinishedArt,
            |   IFNULL(dl.BarcodePDF, '') AS BarcodePDF,
            |   dl.taskQty AS taskQty,
            |   dl.operation_type AS operation_type,
            |   dl.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   dt.${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |   dl.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   dt.${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |   dl.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   dt.${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |   dl.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
            |   dt.${DbDocTaskConst.UNIT_COEF} AS task_unit_coef
            |FROM (
            |   SELECT
            |       ${DbDocLogConst.DOC_ID} AS DocID,
            |       ${DbDocLogConst.ART_ID}  AS ArtID,
            |       IFNULL(${DbDocLogConst.SN}, '') AS SN,
            |       IFNULL(${DbDocLogConst.SN2}, '') AS SN2,
            |       IFNULL(${DbDocLogConst.BARCODE_FULL}, '') AS BarcodePDF,
            |       SUM(${DbDocLogConst.QTY}) AS taskQty,
            |       ${DbDocLogConst.OPERATION_TYPE} AS operation_type,
            |       ${DbDocLogConst.UNIT_ID} AS ${DbDocLogConst.UNIT_ID},
            |       ${DbDocLogConst.UNIT_QTY} AS ${DbDocLogConst.UNIT_QTY},
            |       ${DbDocLogConst.UNIT_NAME} AS ${DbDocLogConst.UNIT_NAME},
            |       ${DbDocLogConst.UNIT_COEF} AS ${DbDocLogConst.UNIT_COEF}
            |   FROM
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${operationType.value}
            |       AND ${DbDocLogConst.DOC_ID} = ${docId.toSql()}
            |       AND ${DbDocLogConst.ART_ID} = ${taskItem.art!!.id.toSql()}
            |       AND IFNULL(${DbDocLogConst.CELL}, '') = ${taskItem.cell.barcode.toSql()} 
            |       AND ${DeletedReferenceIdSubQuery(DbDocLogConst, operationType, listOf(docId), false).query}
            |   GROUP BY ${DbDocLogConst.SN}
            |) AS dl
            |LEFT JOIN (
            |   SELECT
            |       *
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |) AS dt
            |   ON dt.${DbDocTaskConst.DOC_ID} = dl.DocID
            |   AND dt.${DbDocTaskConst.ART_ID} = dl.ArtID 
            |   AND IFNULL(dt.${DbDocTaskConst.SN}, '') = IFNULL(dl.SN, '')
            |   AND IFNULL(dt.${DbDocTaskConst.CELL}, '') = ${taskItem.cell.barcode.toSql()}
        """.trimSqlQuery()
        }
}
