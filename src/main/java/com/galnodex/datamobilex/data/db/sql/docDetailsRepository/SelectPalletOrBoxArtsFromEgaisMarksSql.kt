/*
 * Builds one read-only SQL query that lists, for a scanned pallet or box barcode, every EGAIS mark
 * whose box_pack or pack equals that barcode, with one result row per mark and taskQty fixed at 1.
 * Each mark is left-joined to the document's task lines for the SELECT operation, collapsed to one
 * row per article id, so marks with no task line still appear, with empty cell, comment, barcode
 * and SN, Price 0 and NULL unit columns. Names come from the EGAIS article table first, then the
 * general article table. When neither has a name, art_name falls back to the fixed placeholder and
 * FindInBase is 0.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс SelectPalletOrBoxArtsFromEgaisMarksSql представляет SQL-запрос для получения информации
 * о товарах, связанных с палетой или коробкой, на основе документа и штрихкода.
 *
 * @property docId Идентификатор документа.
 * @property barcode Штрихкод палеты или коробки.
 */
class SelectPalletOrBoxArtsFromEgaisMarksSql(
    private val docId: String,
    private val barcode: String,
) : Query {

    /**
     * The mark subquery turns a NULL art_id into an empty string, and the task join matches on
     * equal ids. So both ArtID and art_id always equal the mark's own article id, or an empty
     * string. For example, if a box holds three marks of article A and one of B, and the
     * document's task lists only A, four rows come back. The three A rows carry A's task fields.
     * The B row gets empty strings, Price 0 and NULL unit values. A task line whose price is NULL
     * yields Price '' rather than 0, because the inner IFNULL already replaced the NULL. The log_*
     * columns are always NULL, and is_find_in_base and is_find_in_task are always 1.
     */
    override val query: String
        get() = """
            |SELECT
            |   COALESCE(dst.${DbDocTaskConst.ART_ID}, m.${DbDocTaskConst.ART_ID}, '') AS ArtID,
            |   COALESCE(dst.${DbDocTaskConst.ART_ID}, m.${DbDocTaskConst.ART_ID}, '') AS art_id,
            |   IFNULL(dst.${DbDocTaskConst.CELL}, '') AS cell,
            |   IFNULL(dst.${DbDocTaskConst.BARCODE}, '') AS Barcode,
            |   IFNULL(dst.${DbDocTaskConst.PRICE}, 0) AS Price,
            |   IFNULL(m.${DbDocTaskConst.QTY}, 0) AS taskQty,
            |   IFNULL(dst.${DbDocTaskConst.COMMENT}, '') AS Comment,
            |   IFNULL(m.${DbDocTaskConst.PACK}, '') AS Pack,
            |   IFNULL(m.${DbDocTaskConst.BOX}, '') AS BoxPack,
            |   IFNULL(dst.${DbDocTaskConst.SN}, '') AS SN,
            |   IFNULL(m.${DbDocTaskConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   IFNULL(m.${DbDocTaskConst.BARCODE_FULL}, '') AS barcode_full,
            |   dst.${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |   NULL AS log_unit_id,
            |   dst.${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |   NULL AS log_unit_qty,
            |   dst.${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |   NULL AS log_unit_name,
            |   dst.${DbDocTaskConst.UNIT_COEF} AS task_unit_coef,
            |   NULL AS log_unit_coef,
            |   COALESCE(ea.art_name, a.name, 'Неизвестный товар') AS art_name,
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
            |   1 AS is_find_in_base,
            |   1 AS is_find_in_task,
            |   (CASE
            |       WHEN COALESCE(ea.art_name, a.name, 'Неизвестный товар') != 'Неизвестный товар' THEN 1
            |       ELSE 0
            |    END) AS FindInBase
            |FROM (
            |   SELECT
            |       IFNULL(art_id, '') AS ${DbDocTaskConst.ART_ID},
            |       IFNULL(barcode_full, '') AS ${DbDocTaskConst.BARCODE_FULL},
            |       IFNULL(pack, '') AS ${DbDocTaskConst.PACK},
            |       1 AS ${DbDocTaskConst.QTY},
            |       IFNULL(box_pack, '') AS ${DbDocTaskConst.BOX}
            |   FROM
            |       ${DbEgaisMarkConst.TABLE}
            |   WHERE
            |       box_pack = ${barcode.toSql()} OR pack = ${barcode.toSql()}
            |   ) AS m 
            |LEFT JOIN (
            |   SELECT
            |       IFNULL(${DbDocTaskConst.ART_ID}, '') AS ${DbDocTaskConst.ART_ID},
            |       IFNULL(${DbDocTaskConst.SN}, '') AS ${DbDocTaskConst.SN},
            |       IFNULL(${DbDocTaskConst.CELL}, '') AS ${DbDocTaskConst.CELL},
            |       IFNULL(${DbDocTaskConst.PRICE}, '') AS ${DbDocTaskConst.PRICE},
            |       IFNULL(${DbDocTaskConst.COMMENT}, '') AS ${DbDocTaskConst.COMMENT},
            |       IFNULL(${DbDocTaskConst.BARCODE}, '') AS ${DbDocTaskConst.BARCODE},
            |       ${DbDocTaskConst.UNIT_ID} AS ${DbDocTaskConst.UNIT_ID},
            |       ${DbDocTaskConst.UNIT_QTY} AS ${DbDocTaskConst.UNIT_QTY},
            |       ${DbDocTaskConst.UNIT_NAME} AS ${DbDocTaskConst.UNIT_NAME},
            |       ${DbDocTaskConst.UNIT_COEF} AS ${DbDocTaskConst.UNIT_COEF}
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocTaskConst.DOC_ID} = ${docId.toSql()}
            |   GROUP BY
            |      IFNULL(${DbDocTaskConst.ART_ID}, '')
            |   ) AS dst
            |   ON m.${DbDocTaskConst.ART_ID} = dst.${DbDocTaskConst.ART_ID}
            |LEFT JOIN ${DbEgaisArtConst.TABLE} AS ea
            |   ON COALESCE(dst.${DbDocTaskConst.ART_ID}, m.${DbDocTaskConst.ART_ID}, '') = ea.art_id
            |LEFT JOIN ${DbArtConst.TABLE} AS a
            |   ON COALESCE(dst.${DbDocTaskConst.ART_ID}, m.${DbDocTaskConst.ART_ID}, '') = a.id
        """.trimSqlQuery()
}
