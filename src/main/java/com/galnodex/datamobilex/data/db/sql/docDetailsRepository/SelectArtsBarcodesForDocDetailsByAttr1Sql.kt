/*
 * Builds SQL that lists every article whose first attribute equals a given value, one row per
 * article, joined with its task rows for the given documents under the SELECT operation type. It
 * has no barcode join, so each row reports a fixed coefficient of 1 and unit name 'шт'. It also
 * returns expiration-date limits from both the article and the task.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Query for selecting articles by attribute 1 together with their task rows
 */
class SelectArtsBarcodesForDocDetailsByAttr1Sql(
    private val docOutIdList: List<String>,
    private val attr1: String,
) : Query {
    /**
     * The LEFT JOIN keeps articles that have no task rows, giving dstTask 0 and taking dstLimit
     * from rest_limit, then a.rest, then 0. GROUP BY a.id sums task quantity per article. If two
     * articles share attribute value X and only one has task rows, of 1 and 2, the result is two
     * rows with dstTask 3 and 0. Other dst columns are not aggregated and come from one row of
     * each group, and the log_ unit columns are constant NULL. Articles whose attr_1 is NULL never
     * match, since comparing NULL for equality is not true.
     */
    override val query: String get() = with(StringExtensions) {
        """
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
            |   IFNULL(a.is_use_sn, 0) AS UseSN,
            |   IFNULL(a.mark_type, 0) AS MarkType,
            |   a.type AS art_type,
            |   IFNULL(a.measure_type, 0) AS MeasureType,
            |   IFNULL(a.sn_data_type, 0) AS SNType,
            |   IFNULL(a.sn_mask_rule, 0) AS SNRule,
            |   IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
            |   IFNULL(a.sn_types, '[]') AS snTypes,
            |   a.limit_expiration_date AS art_limit_expiration_date,
            |   1 AS coef,
            |   'шт' AS barcName,
            |   IFNULL(a.id, '') AS artIDN,
            |   IFNULL(SUM(dst.${DbDocTaskConst.QTY}), 0) AS dstTask,
            |   COALESCE(dst.${DbDocTaskConst.REST_LIMIT}, a.rest, 0) AS dstLimit,
            |   IFNULL(dst.${DbDocTaskConst.CELL}, '') AS dstCell,
            |   IFNULL(dst.${DbDocTaskConst.SN}, '') AS dstSN,
            |   IFNULL(dst.${DbDocTaskConst.PRICE}, 0) AS TaskPrice,
            |   IFNULL(dst.${DbDocTaskConst.TOLERANCE}, 0) AS artTolerance,
            |   IFNULL(dst.${DbDocTaskConst.BOX}, '') AS BoxPack,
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
            |   ${DbArtConst.TABLE} AS a
            |LEFT JOIN (
            |   SELECT
            |       *
            |   FROM
            |      ${DbDocTaskConst.TABLE}
            |   WHERE
            |      ${DbDocTaskConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |      AND ${DbDocTaskConst.DOC_ID} ${docOutIdList.toSqlIn()}
            |) AS dst ON a.id = dst.${DbDocTaskConst.ART_ID}
            |WHERE
            |   a.attr_1 = ${attr1.toSql()}
            |GROUP BY a.id
        """.trimSqlQuery()
    }
}
