package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectAllTaskRowsFromDocSql(private val docOutIDList: List<String>) : Query {
    override val query: String get() {
        // This IN fragment is used by both branches, so both read the same document set.
        val docOutIds = toSqlIn(docOutIDList)
        // Only SELECT and INSERT task rows are read; other operation types are left out. The two
        // branches differ only in limit_expiration_date: SELECT rows turn NULL into '', while
        // INSERT rows keep NULL. log_unit_id is always NULL in this result. The GROUP BY has no
        // aggregates, so SQLite returns one row per key, and the other columns, such as taskQty,
        // come from an arbitrary row of that group. As a result, task rows of the same document
        // and operation type that share ArtID, Barcode, SN, SN2, cell and BarcodePDF collapse
        // into one row, and taskQty is not summed. Because the keys
        // go through IFNULL, NULL and '' fall into the same group.
        return """
            |SELECT 
            |   DocID,
            |   ArtID,
            |   Barcode,
            |   SN,
            |   SN2,
            |   cell,
            |   Price,
            |   Comment,
            |   taskQty, 
            |   IsFinishedArt, 
            |   BarcodePDF,
            |   operation_type,
            |   limit_expiration_date,
            |   NULL AS log_unit_id,
            |   task_unit_id,
            |   task_unit_qty,
            |   task_unit_name,
            |   task_unit_coef
            |FROM (
            |   SELECT
            |      IFNULL(${DbDocTaskConst.DOC_ID}, '') AS DocID,
            |      IFNULL(${DbDocTaskConst.ART_ID}, '') AS ArtID,
            |      IFNULL(${DbDocTaskConst.BARCODE}, '') AS Barcode,
            |      IFNULL(${DbDocTaskConst.SN}, '') AS SN,
            |      IFNULL(${DbDocTaskConst.SN2}, '') AS SN2,
            |      IFNULL(${DbDocTaskConst.CELL}, '') AS cell,
            |      IFNULL(${DbDocTaskConst.PRICE}, 0) AS Price,
            |      IFNULL(${DbDocTaskConst.COMMENT}, '') AS Comment,
            |      IFNULL(${DbDocTaskConst.QTY}, 0) AS taskQty,
            |      IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
            |      IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') AS BarcodePDF,
            |      IFNULL(${DbDocTaskConst.OPERATION_TYPE}, 0) AS operation_type,
            |      IFNULL(${DbDocTaskConst.LIMIT_EXPIRATION_DATE}, '') AS limit_expiration_date,
            |      ${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |      ${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |      ${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |      ${DbDocTaskConst.UNIT_COEF} AS task_unit_coef
            |   FROM
            |       ${DbDocTaskConst.TABLE} AS dst
            |   WHERE
            |       dst.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND dst.${DbDocTaskConst.DOC_ID} $docOutIds
            |   UNION ALL
            |   SELECT
            |      IFNULL(${DbDocTaskConst.DOC_ID}, '') AS DocID,
            |      IFNULL(${DbDocTaskConst.ART_ID}, '') AS ArtID,
            |      IFNULL(${DbDocTaskConst.BARCODE}, '') AS Barcode,
            |      IFNULL(${DbDocTaskConst.SN}, '') AS SN,
            |      IFNULL(${DbDocTaskConst.SN2}, '') AS SN2,
            |      IFNULL(${DbDocTaskConst.CELL}, '') AS cell,
            |      IFNULL(${DbDocTaskConst.PRICE}, 0) AS Price,
            |      IFNULL(${DbDocTaskConst.COMMENT}, '') AS Comment,
            |      IFNULL(${DbDocTaskConst.QTY}, 0) AS taskQty,
            |      IFNULL(${DbDocTaskConst.IS_FINISHED_ART}, 0) AS IsFinishedArt,
            |      IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') AS BarcodePDF,
            |      IFNULL(${DbDocTaskConst.OPERATION_TYPE}, 0) AS operation_type,
            |      ${DbDocTaskConst.LIMIT_EXPIRATION_DATE} AS limit_expiration_date,
            |      ${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |      ${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |      ${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |      ${DbDocTaskConst.UNIT_COEF} AS task_unit_coef
            |   FROM
            |       ${DbDocTaskConst.TABLE} AS dit
            |   WHERE
            |       dit.${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.INSERT.value}
            |       AND dit.${DbDocTaskConst.DOC_ID} $docOutIds
            |)
            |GROUP BY 
            |   DocID,
            |   operation_type,
            |   ArtID,
            |   Barcode,
            |   SN, 
            |   SN2, 
            |   cell, 
            |   BarcodePDF 
        """.trimMargin()
    }
}
