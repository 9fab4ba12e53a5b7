/*
 * Builds one read-only SQL query for a scanned pallet or box barcode. It returns one row per
 * article mark whose box_pack or pack equals the barcode, each with taskQty 1 and the mark's coef.
 * The marks are left-joined to the document's SELECT task lines, grouped to one row per article
 * id. Names come only from the general article table. All alcohol-specific columns are returned as
 * constant defaults, so the row shape lines up with the EGAIS variant plus an extra coef column.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtMarkConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс SelectPalletOrBoxArtsFromMarksSql представляет SQL-запрос для выбора артикулов паллет или коробок,
 * учитывая идентификатор документа и штрихкод.
 */
class SelectPalletOrBoxArtsFromMarksSql(
    private val docId: String,
    private val barcode: String,
) : Query {

    /**
     * coef is read straight from the mark table and becomes 1 when NULL. For example, marks with
     * coef NULL and 6 give 1 and 6. A mark without a matching task line still returns one row:
     * cell, comment, barcode and SN are empty, Price is 0, and the unit columns are NULL. art_id
     * is the mark's own id, or an empty string when the mark has none. The name falls back to the
     * placeholder, which also sets FindInBase to 0. When a task line exists but its price is NULL,
     * Price comes back as an empty string.
     */
    override val query: String
        get() = """
            |SELECT
            |   COALESCE(dst.${DbDocTaskConst.ART_ID}, m.${DbDocTaskConst.ART_ID}, '') AS ArtID,
            |   COALESCE(dst.${DbDocTaskConst.ART_ID}, m.${DbDocTaskConst.ART_ID}, '') AS art_id,
            |   IFNULL(dst.${DbDocTaskConst.CELL}, '') AS cell,
            |   IFNULL(dst.${DbDocTaskConst.BARCODE}, '') AS Barcode,
            |   IFNULL(m.coef, 1) AS coef,
            |   IFNULL(dst.${DbDocTaskConst.PRICE}, 0) AS Price,
            |   IFNULL(m.${DbDocTaskConst.QTY}, 0) AS taskQty,
            |   IFNULL(dst.${DbDocTaskConst.COMMENT}, '') AS Comment,
            |   IFNULL(m.${DbDocTaskConst.PACK}, '') AS Pack,
            |   IFNULL(m.${DbDocTaskConst.BOX}, '') AS BoxPack,
            |   IFNULL(dst.${DbDocTaskConst.SN}, '') AS SN,
            |   IFNULL(m.${DbDocTaskConst.BARCODE_FULL}, '') AS BarcodePDF,
            |   dst.${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |   NULL AS log_unit_id,
            |   dst.${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |   NULL AS log_unit_qty,
            |   dst.${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |   NULL AS log_unit_name,
            |   dst.${DbDocTaskConst.UNIT_COEF} AS task_unit_coef,
            |   NULL AS log_unit_coef,
            |   IFNULL(m.${DbDocTaskConst.BARCODE_FULL}, '') AS barcode_full,
            |   COALESCE(a.name, 'Неизвестный товар') AS art_name,
            |   '' AS manufacturer,
            |   '' AS importer,
            |   0 AS capacity,
            |   0 AS percent_alco,
            |   '' AS type_alco,
            |   2 AS is_compared,
            |   0 AS is_need_blank_a,
            |   0 AS is_need_blank_b,
            |   0 AS box_coef,
            |   '' AS alcocode,
            |   0 AS is_need_date_bottling,
            |   1 AS is_find_in_base,
            |   1 AS is_find_in_task,
            |   (CASE
            |       WHEN COALESCE(a.name, 'Неизвестный товар') != 'Неизвестный товар' THEN 1
            |       ELSE 0
            |    END) AS FindInBase
            |FROM (
            |   SELECT
            |       IFNULL(art_id, '') AS ${DbDocTaskConst.ART_ID},
            |       IFNULL(barcode_full, '') AS ${DbDocTaskConst.BARCODE_FULL},
            |       IFNULL(pack, '') AS ${DbDocTaskConst.PACK},
            |       1 AS ${DbDocTaskConst.QTY},
            |       IFNULL(box_pack, '') AS ${DbDocTaskConst.BOX},
            |       coef AS coef
            |   FROM
            |       ${DbArtMarkConst.TABLE}
            |   WHERE
            |       box_pack = ${barcode.toSql()} OR pack = ${barcode.toSql()}
            |) AS m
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
            |       IFNULL(${DbDocTaskConst.ART_ID}, '')
            |) AS dst
            |   ON m.${DbDocTaskConst.ART_ID} = dst.${DbDocTaskConst.ART_ID}
            |LEFT JOIN ${DbArtConst.TABLE} AS a
            |   ON COALESCE(dst.${DbDocTaskConst.ART_ID}, m.${DbDocTaskConst.ART_ID}, '') = a.id
        """.trimSqlQuery()
}
