/*
 * Builds a SQL lookup that resolves a scanned barcode to its art and attaches summed quantities
 * from the document log for the given documents. It always uses the SELECT operation type, not a
 * caller-supplied one. Log rows are first summed per art, barcode and serial number into
 * limitquant, then left-joined to the art, so an art with no log entries still returns. Task-only
 * columns are filled with constants (TaskPrice and artTolerance 0, task expiration date and
 * task_unit_* NULL) so the rows carry the same column names as the task variants.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlIn
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds only the document ids and the barcode, because the operation type is fixed inside the
 * query.
 */
@Suppress("MaxLineLength", "PropertyName")
class SelectArtsForDocDetailsByBarcodeFromSelectLogSql(
    private val docOutIdList: List<String>,
    private val barcode: String,
) : Query {
    /**
     * dstTask and dstLimit both come from limitquant: log rows of 2 and 3 for one art, barcode and
     * serial give 5 for each. Without log rows dstTask is 0 and dstLimit falls back to a.rest,
     * then to 0. The outer GROUP BY a.id does not sum again, so when an art has log groups under
     * several barcodes or serials, the row carries one group's values. Attributes and cell default
     * to 0 here, not to the empty string the task queries use.
     */
    override val query: String
        get() {
            // Inserted straight after the DOC_ID column inside the log subquery, so this fragment
            // supplies the comparison operator itself; only log rows of the listed documents are
            // counted.
            val docOurIdListStr = docOutIdList.toSqlIn()
            // A new string is built on each read of query.
            return with(StringExtensions) {
                """
            |SELECT
            |   IFNULL(a.name, '') AS nameArt,
            |   IFNULL(a.price, 0) AS priceArt,
            |   a.price_1 AS art_price_1,
            |   a.price_2 AS art_price_2,
            |   a.price_3 AS art_price_3,
            |   IFNULL(a.price_discount, 0) AS priceArtDiscount,
            |   IFNULL(a.attr_1, 0) AS attr1Art,
            |   IFNULL(a.attr_2, 0) AS attr2Art,
            |   IFNULL(a.attr_3, 0) AS attr3Art,
            |   IFNULL(a.attr_4, 0) AS attr4Art,
            |   IFNULL(a.attr_5, 0) AS attr5Art,
            |   IFNULL(a.attr_6, 0) AS attr6Art,
            |   IFNULL(a.attr_7, 0) AS attr7Art,
            |   IFNULL(a.attr_8, 0) AS attr8Art,
            |   IFNULL(a.attr_9, 0) AS attr9Art,
            |   IFNULL(a.attr_10, 0) AS attr10Art,
            |   IFNULL(a.mark_type, 0) AS MarkType,
            |   a.type AS art_type,
            |   IFNULL(a.measure_type, 0) AS MeasureType,
            |   IFNULL(a.is_use_sn, 0) AS UseSN,
            |   IFNULL(a.sn_data_type, 0) AS SNType,
            |   IFNULL(a.sn_mask_rule, 0) AS SNRule,
            |   IFNULL(a.qty_input_mode, 0) AS qty_input_mode,
            |   IFNULL(a.sn_types, '[]') AS snTypes,
            |   a.limit_expiration_date AS art_limit_expiration_date,
            |   IFNULL(b.coef, 1) AS coef,
            |   IFNULL(b.name, '') AS barcName,
            |   b.unit_id AS unit_id,
            |   IFNULL(b.is_quant_enable, 0) AS isQuantEnable,
            |   IFNULL(a.id, '') AS artIDN,
            |   IFNULL(dst.limitquant, 0) AS dstTask,
            |   COALESCE(dst.limitquant, a.rest, 0) AS dstLimit,
            |   IFNULL(dst.${DbDocLogConst.BOX}, '') AS BoxPack,
            |   IFNULL(dst.${DbDocLogConst.CELL}, 0) AS dstCell,
            |   IFNULL(dst.${DbDocLogConst.SN}, '') AS dstSN,
            |   null AS task_limit_expiration_date,
            |   0 AS TaskPrice,
            |   0 AS artTolerance,
            |   dst.${DbDocLogConst.UNIT_ID} AS log_unit_id,
            |   NULL AS task_unit_id,
            |   dst.${DbDocLogConst.UNIT_QTY} AS log_unit_qty,
            |   NULL AS task_unit_qty,
            |   dst.${DbDocLogConst.UNIT_NAME} AS log_unit_name,
            |   NULL AS task_unit_name,
            |   dst.${DbDocLogConst.UNIT_COEF} AS log_unit_coef,
            |   NULL AS task_unit_coef,
            |   dst.${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
            |   dst.${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT}
            |FROM
            |   ${DbBarcodeConst.TABLE} AS b
            |INNER JOIN (SELECT * FROM ${DbArtConst.TABLE}) AS a
            |   ON b.art_id =  a.id
            |LEFT JOIN (
            |   SELECT
            |       ${DbDocLogConst.ART_ID},
            |       ${DbDocLogConst.BARCODE},
            |       ${DbDocLogConst.SN},
            |       ${DbDocLogConst.DOC_ID},
            |       ${DbDocLogConst.CELL},
            |       ${DbDocLogConst.BOX},
            |       SUM(${DbDocLogConst.QTY}) AS limitquant,
            |       ${DbDocLogConst.UNIT_ID},
            |       ${DbDocLogConst.UNIT_QTY},
            |       ${DbDocLogConst.UNIT_NAME},
            |       ${DbDocLogConst.UNIT_COEF},
            |       ${DbDocLogConst.CREATED_AT},
            |       ${DbDocLogConst.UPDATED_AT}
            |   FROM
            |      ${DbDocLogConst.TABLE} 
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocLogConst.DOC_ID} $docOurIdListStr
            |   GROUP BY
            |       ${DbDocLogConst.ART_ID},
            |       ${DbDocLogConst.BARCODE},
            |       ${DbDocLogConst.SN}
            |) AS dst
            |   ON a.id = dst.${DbDocLogConst.ART_ID}
            |WHERE
            |   b.barcode = ${barcode.toSql()}
            |GROUP BY
            |   a.id
        """.trimSqlQuery()
            }
        }
}
