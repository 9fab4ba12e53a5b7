/*
 * Builds the SQL text that lists one document's select-type task lines whose box or pack value
 * equals a scanned code, with article details added. An inner query filters the task table and
 * turns nulls in its text columns into empty strings. The outer query left-joins that result to
 * the EGAIS article table and the general article table by article id, then shapes the columns for
 * the reader. Both inputs are inlined into the string through toSql, and the text is rebuilt on
 * every read of query.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds the document id and the scanned code. The same code is compared against both the box
 * column and the pack column, so a match on either one returns the line.
 */
class SelectPalletOrBoxArtsFromTaskSql(
    private val docId: String,
    private val barcode: String,
) : Query {
    /**
     * The article name falls back from the EGAIS name, to the article name, to a fixed
     * placeholder. FindInBase is 1 only when that result differs from the placeholder. For
     * example, a line with no EGAIS row but an article named X gives art_name X and FindInBase 1,
     * while a line matching neither table gives the placeholder and 0. is_find_in_task and
     * is_find_in_base are always 1, and the log_* columns are always NULL. The joins never drop a
     * task line, but several joined rows for one article id give several result rows.
     */
    override val query: String get() =
        """
            |SELECT
            |   dst.${DbDocTaskConst.ART_ID} AS ArtID,
            |   dst.${DbDocTaskConst.ART_ID} AS art_id,
            |   dst.${DbDocTaskConst.BARCODE} AS Barcode,
            |   dst.${DbDocTaskConst.PACK} AS Pack,
            |   dst.${DbDocTaskConst.BOX} AS BoxPack,
            |   dst.${DbDocTaskConst.QTY} AS taskQty,
            |   dst.${DbDocTaskConst.COMMENT} AS Comment,
            |   dst.${DbDocTaskConst.PRICE} AS Price,
            |   dst.${DbDocTaskConst.SN} AS SN,
            |   dst.${DbDocTaskConst.CELL} AS cell,
            |   dst.${DbDocTaskConst.BARCODE_FULL} AS BarcodePDF,
            |   dst.${DbDocTaskConst.BARCODE_FULL} AS barcode_full,
            |   COALESCE(ea.art_name, a.name, 'Неизвестный товар') AS art_name,
            |   a.name AS ArtName,
            |   IFNULL(ea.manufacturer, '') AS manufacturer,
            |   IFNULL(ea.importer, '') AS importer,
            |   IFNULL(ea.capacity, '') AS capacity,
            |   IFNULL(ea.percent_alco, '') AS percent_alco,
            |   IFNULL(ea.type_alco, '') AS type_alco,
            |   IFNULL(ea.is_compared, 2) AS is_compared,
            |   IFNULL(ea.is_need_blank_a, 0) AS is_need_blank_a,
            |   IFNULL(ea.is_need_blank_b, 0) AS is_need_blank_b,
            |   IFNULL(ea.box_coef, 0) AS box_coef,
            |   IFNULL(ea.alcocode, 0) AS alcocode,
            |   IFNULL(ea.is_need_date_bottling, '') AS is_need_date_bottling,
            |   1 AS is_find_in_task,
            |   1 AS is_find_in_base,
            |   (CASE
            |      WHEN COALESCE(ea.art_name, a.name, 'Неизвестный товар') != 'Неизвестный товар' THEN 1
            |      ELSE 0 END
            |   ) AS FindInBase,
            |   dst.${DbDocTaskConst.CREATED_AT} AS ${DbDocTaskConst.CREATED_AT},
            |   dst.${DbDocTaskConst.UPDATED_AT} AS ${DbDocTaskConst.UPDATED_AT},
            |   dst.${DbDocTaskConst.OPERATION_TYPE} AS ${DbDocTaskConst.OPERATION_TYPE},
            |   dst.${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |   NULL AS log_unit_id,
            |   dst.${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |   NULL AS log_unit_qty,
            |   dst.${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |   NULL AS log_unit_name,
            |   dst.${DbDocTaskConst.UNIT_COEF} AS task_unit_coef,
            |   NULL AS log_unit_coef
            |FROM (
            |   SELECT
            |       IFNULL(${DbDocTaskConst.ART_ID}, '') AS ${DbDocTaskConst.ART_ID},
            |       IFNULL(${DbDocTaskConst.COMMENT}, '') AS ${DbDocTaskConst.COMMENT},
            |       IFNULL(${DbDocTaskConst.QTY}, '') AS ${DbDocTaskConst.QTY},
            |       IFNULL(${DbDocTaskConst.DOC_ID}, '') AS ${DbDocTaskConst.DOC_ID},
            |       IFNULL(${DbDocTaskConst.PACK}, '') AS ${DbDocTaskConst.PACK},
            |       IFNULL(${DbDocTaskConst.PRICE}, '') AS ${DbDocTaskConst.PRICE},
            |       IFNULL(${DbDocTaskConst.BARCODE}, '') AS ${DbDocTaskConst.BARCODE},
            |       IFNULL(${DbDocTaskConst.BOX}, '') AS ${DbDocTaskConst.BOX}, 
            |       IFNULL(${DbDocTaskConst.SN}, '') AS ${DbDocTaskConst.SN}, 
            |       IFNULL(${DbDocTaskConst.CELL}, '') AS ${DbDocTaskConst.CELL}, 
            |       IFNULL(${DbDocTaskConst.BARCODE_FULL}, '') AS ${DbDocTaskConst.BARCODE_FULL},
            |       ${DbDocTaskConst.CREATED_AT} AS ${DbDocTaskConst.CREATED_AT},
            |       ${DbDocTaskConst.UPDATED_AT} AS ${DbDocTaskConst.UPDATED_AT},
            |       ${DbDocTaskConst.OPERATION_TYPE} AS ${DbDocTaskConst.OPERATION_TYPE},
            |       ${DbDocTaskConst.UNIT_ID} AS ${DbDocTaskConst.UNIT_ID},
            |       ${DbDocTaskConst.UNIT_QTY} AS ${DbDocTaskConst.UNIT_QTY},
            |       ${DbDocTaskConst.UNIT_NAME} AS ${DbDocTaskConst.UNIT_NAME},
            |       ${DbDocTaskConst.UNIT_COEF} AS ${DbDocTaskConst.UNIT_COEF}
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |       AND (${DbDocTaskConst.BOX} = ${barcode.toSql()} OR ${DbDocTaskConst.PACK} = ${barcode.toSql()})
            |) AS dst
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS ea ON dst.${DbDocTaskConst.ART_ID} = ea.art_id
            |LEFT JOIN ${DbArtConst.TABLE} AS a ON dst.${DbDocTaskConst.ART_ID} = a.id
        """.trimSqlQuery()
}
