/*
 * Builds a SQL lookup that resolves a scanned barcode to its art and joins the task lines of the
 * given documents for one operation type, giving one row per art. It matches the local-task query
 * in its joins, grouping and defaults. It adds the task's place quantity and disabled flag, plus
 * the barcode's tare weight. The text is written into a StringBuilder through appendTo instead of
 * being returned by trimSqlQuery.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

@Suppress("MaxLineLength", "PropertyName")
class SelectArtsForDocDetailsByBarcodeFromTaskSql(
    private val operationType: OperationType,
    private val docOutIdList: List<String>,
    private val barcode: String,
) : Query {
    /**
     * Task QTY is summed per art into dstTask, so task rows of 4 and 1 give 5, and no matching
     * rows give 0. dstLimit takes REST_LIMIT, else a.rest, else 0. Columns that are not
     * aggregated, including placeQty and IS_DISABLED, come from one row of the group when the art
     * has several task rows. They are NULL when the art has no task rows, because of the LEFT
     * JOIN.
     */
    override val query: String
        get() {
            // This fragment follows DOC_ID directly, so it must contain its own comparison
            // operator; only task rows of the listed documents for the given operation type are
            // joined.
            val docOurIdListStr = docOutIdList.toSqlIn()
            // A new builder on each read stops earlier accesses from leaving text behind, so each
            // call returns exactly one query.
            val builder = StringBuilder()
            with(StringExtensions) {
                """|SELECT
            |   IFNULL(a.name, '') AS nameArt,
            |   IFNULL(a.price, 0) AS priceArt,
            |   a.price_1 AS art_price_1,
            |   a.price_2 AS art_price_2,
            |   a.price_3 AS art_price_3,
            |   IFNULL(a.price_discount, 0) AS priceArtDiscount,
            |   IFNULL(a.attr_1, '') AS attr1Art,
            |   IFNULL(a.attr_2, '') AS attr2Art,
            |   IFNULL(a.attr_3, '') AS attr3Art,
            |   IFNULL(a.attr_4, '') AS attr4Art,
            |   IFNULL(a.attr_5, '') AS attr5Art,
            |   IFNULL(a.attr_6, '') AS attr6Art,
            |   IFNULL(a.attr_7, '') AS attr7Art,
            |   IFNULL(a.attr_8, '') AS attr8Art,
            |   IFNULL(a.attr_9, '') AS attr9Art,
            |   IFNULL(a.attr_10, '') AS attr10Art,
            |   IFNULL(a.mark_type, 0) AS MarkType,
            |   a.type AS art_type,
            |   IFNULL(a.measure_type, 0) AS MeasureType,
            |   IFNULL(a.is_use_sn, 0) AS UseSN,
            |   IFNULL(a.sn_data_type, 0) AS SNType,
            |   IFNULL(a.sn_mask_rule, 0) AS SNRule,
            |   IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
            |   IFNULL(a.sn_types, '[]') AS snTypes,
            |   IFNULL(b.coef, 1) AS coef,
            |   IFNULL(b.is_quant_enable, 0) AS isQuantEnable,
            |   IFNULL(b.name, '') AS barcName,
            |   b.unit_id AS unit_id,
            |   IFNULL(a.id, '') AS artIDN,
            |   a.limit_expiration_date AS art_limit_expiration_date,
            |   IFNULL(SUM(dst.${DbDocTaskConst.QTY}), 0) AS dstTask,
            |   COALESCE(dst.${DbDocTaskConst.REST_LIMIT}, a.rest, 0) AS dstLimit,
            |   IFNULL(dst.${DbDocTaskConst.CELL}, '') AS dstCell,
            |   IFNULL(dst.${DbDocTaskConst.SN}, '') AS dstSN,
            |   IFNULL(dst.${DbDocTaskConst.PRICE}, '') AS TaskPrice,
            |   IFNULL(dst.${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
            |   IFNULL(dst.${DbDocTaskConst.BOX}, '') AS BoxPack,
            |   dst.${DbDocTaskConst.PLACE_QTY} AS placeQty,
            |   dst.${DbDocTaskConst.CREATED_AT} AS ${DbDocTaskConst.CREATED_AT},
            |   dst.${DbDocTaskConst.UPDATED_AT} AS ${DbDocTaskConst.UPDATED_AT},
            |   dst.${DbDocTaskConst.LIMIT_EXPIRATION_DATE} AS task_limit_expiration_date,
            |   dst.${DbDocTaskConst.IS_DISABLED} AS ${DbDocTaskConst.IS_DISABLED},
            |   b.tare_weight AS tare_weight,
            |   dst.${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |   NULL AS log_unit_id,
            |   dst.${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |   NULL AS log_unit_qty,
            |   dst.${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |   NULL AS log_unit_name,
            |   dst.${DbDocTaskConst.UNIT_COEF} AS task_unit_coef,
            |   NULL AS log_unit_coef
            |FROM
            |   ${DbBarcodeConst.TABLE} AS b
            |INNER JOIN (SELECT *  FROM ${DbArtConst.TABLE}) AS a
            |   ON b.art_id =  a.id
            |LEFT JOIN (
            |   SELECT
            |       *
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |       AND ${DbDocTaskConst.DOC_ID} $docOurIdListStr
            |) AS dst
            |   ON a.id = dst.${DbDocTaskConst.ART_ID}
            |WHERE
            |   b.barcode = ${barcode.toSql()} 
            |GROUP BY a.id
        """.appendTo(builder)
            }
            // The result of the with block is unused; the query is whatever appendTo wrote into
            // the builder.
            return builder.toString()
        }
}
