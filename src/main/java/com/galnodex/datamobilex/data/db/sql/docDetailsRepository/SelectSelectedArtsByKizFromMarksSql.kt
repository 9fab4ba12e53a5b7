/*
 * Builds the SQL text that resolves a marking code through the marks table to its article. It
 * reports how much of that article the SELECT tasks of the given documents hold. The mark is the
 * starting point, so an article is returned even when no task exists for it. Task data are
 * attached through a LEFT JOIN and summed per article.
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
 * Выборка артикулов из марок, по переданному коду маркировки KIZ, с заданием для заданного
 * списка идентификаторов документов.
 */
class SelectSelectedArtsByKizFromMarksSql(
    private val docOutIDQuery: String,
    private val kiz: String,
) : Query {
    /**
     * Computed on each read from the constructor values; nothing is cached.
     */
    override val query: String get() {
        // The document filter sits in the LEFT JOIN's ON clause rather than in WHERE. A mark whose
        // article has no task in those documents therefore still yields a row, with NULL task
        // columns. GROUP BY arts.id gives one row per article. Example: task rows with qty 4 and 6
        // for article A in listed documents give dstTask 10; with none, dstTask is 0 and dstLimit
        // falls back to arts.rest, then 0. Non-aggregated dst columns such as cell, price and
        // rest_limit take one matching row's value. Here coef comes from the mark, and the log_*
        // columns are NULL.
        return """
            |SELECT
            |   IFNULL(arts.name, '') AS nameArt,
            |   IFNULL(arts.price, 0) AS priceArt,
            |   arts.price_1 AS art_price_1,
            |   arts.price_2 AS art_price_2,
            |   arts.price_3 AS art_price_3,
            |   IFNULL(arts.price_discount, 0) AS priceArtDiscount,
            |   IFNULL(arts.attr_1, '') AS attr1Art,
            |   IFNULL(arts.attr_2, '') AS attr2Art,
            |   IFNULL(arts.attr_3, '') AS attr3Art,
            |   IFNULL(arts.attr_4, '') AS attr4Art,
            |   IFNULL(arts.attr_5, '') AS attr5Art,
            |   IFNULL(arts.attr_6, '') AS attr6Art,
            |   IFNULL(arts.attr_7, '') AS attr7Art,
            |   IFNULL(arts.attr_8, '') AS attr8Art,
            |   IFNULL(arts.attr_9, '') AS attr9Art,
            |   IFNULL(arts.attr_10, '') AS attr10Art,
            |   IFNULL(arts.mark_type, '') AS MarkType,
            |   arts.type AS art_type,
            |   IFNULL(arts.is_use_sn, 0) AS UseSN,
            |   IFNULL(arts.measure_type, 0) AS MeasureType,
            |   IFNULL(arts.qty_input_mode, 0) AS qty_input_mode,
            |   arts.limit_expiration_date AS art_limit_expiration_date,
            |   IFNULL(marks.coef, 1) AS coef,
            |   '' AS barcName,
            |   IFNULL(arts.id, '') AS artIDN,
            |   IFNULL(SUM(dst.${DbDocTaskConst.QTY}), 0) AS dstTask,
            |   COALESCE(dst.${DbDocTaskConst.REST_LIMIT}, arts.rest, 0) AS dstLimit,
            |   IFNULL(dst.${DbDocTaskConst.CELL}, '') AS dstCell,
            |   IFNULL(dst.${DbDocTaskConst.SN}, '') AS dstSN,
            |   IFNULL(dst.${DbDocTaskConst.PRICE}, '') AS TaskPrice,
            |   dst.${DbDocTaskConst.LIMIT_EXPIRATION_DATE} AS task_limit_expiration_date,
            |   dst.${DbDocTaskConst.CREATED_AT} AS ${DbDocTaskConst.CREATED_AT},
            |   dst.${DbDocTaskConst.UPDATED_AT} AS ${DbDocTaskConst.UPDATED_AT},
            |   dst.${DbDocTaskConst.PLACE_QTY} AS placeQty,
            |   dst.${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |   NULL AS log_unit_id,
            |   dst.${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |   NULL AS log_unit_qty,
            |   dst.${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |   NULL AS log_unit_name,
            |   dst.${DbDocTaskConst.UNIT_COEF} AS task_unit_coef,
            |   NULL AS log_unit_coef
            |FROM
            |   ${DbArtMarkConst.TABLE} AS marks
            |INNER JOIN ${DbArtConst.TABLE} AS arts ON marks.art_id = arts.id
            |LEFT JOIN (
            |   SELECT
            |       *
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |) AS dst
            |   ON dst.${DbDocTaskConst.ART_ID} = marks.art_id
            |   AND dst.${DbDocTaskConst.DOC_ID} IN $docOutIDQuery
            |WHERE
            |   marks.barcode_full = ${kiz.toSql()}
            |GROUP BY arts.id
            """.trimSqlQuery()
    }
}
