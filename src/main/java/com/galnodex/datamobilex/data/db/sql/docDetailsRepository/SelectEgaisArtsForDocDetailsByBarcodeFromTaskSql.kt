/*
 * Builds the SQL text that resolves a scanned barcode to its article and adds that article's task
 * totals for a set of outgoing documents. The class holds its four inputs, and the query getter
 * builds a margin-prefixed string each time it is read, so it keeps no other state. Barcode rows
 * are inner-joined to articles, so an unknown barcode yields no rows. Task rows are left-joined,
 * so an article with no task rows still returns one row with its task columns defaulted.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The barcode picks the article row, but only egaisArtId decides which task rows join. Task data
 * therefore follows that id even when it differs from the article found by the barcode.
 */
internal class SelectEgaisArtsForDocDetailsByBarcodeFromTaskSql(
    private val operationType: OperationType,
    private val docOutIdList: List<String>,
    private val barcode: String,
    private val egaisArtId: String,
) : Query {
    override val query: String
        get() {
            // This becomes the fragment placed right after the doc id column in the task filter,
            // and it limits task rows to these documents under the given operation type.
            val docOutIdListString = docOutIdList.toSqlIn()

            // GROUP BY a.id folds all joined task rows into one row per article. dstTask sums
            // their quantities, so task rows of 3 and 2 give 5, and it is 0 when none join. The
            // other dst columns take their values from one row of the group, as SQLite allows for
            // bare columns. dstLimit falls back from the task's rest limit to the article's rest,
            // then to 0.
            return """
            |SELECT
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
            |   IFNULL(a.sn_types, '[]') AS snTypes,
            |   a.limit_expiration_date AS art_limit_expiration_date,
            |   IFNULL(b.coef, 1) AS coef,
            |   IFNULL(b.is_quant_enable, 0) AS isQuantEnable,
            |   IFNULL(b.name, '') AS barcName,
            |   b.unit_id AS unit_id,
            |   IFNULL(a.id, '') AS artIDN,
            |   IFNULL(SUM(dst.${DbDocTaskConst.QTY}), 0) AS dstTask,
            |   COALESCE(dst.${DbDocTaskConst.REST_LIMIT}, a.rest, 0) AS dstLimit,
            |   IFNULL(dst.${DbDocTaskConst.CELL}, '') AS dstCell,
            |   IFNULL(dst.${DbDocTaskConst.SN}, '') AS dstSN,
            |   IFNULL(dst.${DbDocTaskConst.PRICE}, '') AS TaskPrice,
            |   IFNULL(dst.${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
            |   IFNULL(dst.${DbDocTaskConst.BOX}, '') AS BoxPack,
            |   dst.${DbDocTaskConst.LIMIT_EXPIRATION_DATE} AS task_limit_expiration_date,
            |   dst.${DbDocTaskConst.PLACE_QTY} AS placeQty,
            |   dst.${DbDocTaskConst.UNIT_ID} AS task_unit_id,
            |   NULL AS log_unit_id,
            |   dst.${DbDocTaskConst.UNIT_QTY} AS task_unit_qty,
            |   NULL AS log_unit_qty,
            |   dst.${DbDocTaskConst.UNIT_NAME} AS task_unit_name,
            |   NULL AS log_unit_name,
            |   dst.${DbDocTaskConst.UNIT_COEF} AS task_unit_coef,
            |   NULL AS log_unit_coef,
            |   dst.${DbDocTaskConst.CREATED_AT} AS ${DbDocTaskConst.CREATED_AT},
            |   dst.${DbDocTaskConst.UPDATED_AT} AS ${DbDocTaskConst.UPDATED_AT}
            |FROM
            |   ${DbBarcodeConst.TABLE} AS b
            |INNER JOIN (SELECT * FROM ${DbArtConst.TABLE}) AS a
            |   ON b.art_id =  a.id
            |LEFT JOIN (
            |   SELECT
            |       *
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |       AND ${DbDocTaskConst.DOC_ID} $docOutIdListString
            |) AS dst
            |   ON ${egaisArtId.toSql()} = dst.${DbDocTaskConst.ART_ID}
            |WHERE
            |   b.barcode = ${barcode.toSql()}
            |GROUP BY a.id
        """.trimSqlQuery()
        }
}
