/*
 * Builds a SQLite SELECT that resolves a scanned marking code to article data. The code's GTIN is
 * looked up in the barcodes table and joined to its article. Document tasks of one operation type
 * in the given documents are attached when they match either the code's full barcode or the
 * scanned barcode. Grouping by article folds the attached tasks into one row per article with
 * their quantities summed. IFNULL and COALESCE defaults keep most columns non-NULL.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * docOutIDQuery is inserted verbatim after IN, so it must already be a parenthesised list or
 * subquery. Both the GTIN and the plain barcode pass through the zero-trimming helper before
 * quoting, while the full barcode is compared exactly as given.
 */
class SelectSelectedArtsByKizFromBarcodesSql(
    private val docOutIDQuery: String,
    private val barcodeArgs: BarcodeArgs,
    private val operationType: OperationType
) : Query {

    /** Удаляет все ведущие нули, кроме последнего символа строки. */
    private fun String.trimAllFirstZeroesIfItNotLastSymb() =
        this.replaceFirst("^0+(?!$)".toRegex(), "")

    /**
     * The task subquery is filtered before the join, so tasks that do not match never reach the
     * SUM. An article with no matching task still appears: dstTask is 0, and dstLimit falls back
     * to arts.rest, then to 0. Task columns outside the SUM are not aggregated, so when several
     * tasks match, SQLite takes their values from one of the grouped rows. Zero trimming keeps a
     * final digit: '00123' becomes '123' and '000' becomes '0'. The log_unit columns are fixed
     * NULLs.
     */
    override val query: String get() = with(StringExtensions) {
        """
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
            |   IFNULL(arts.measure_type, '') AS MeasureType,
            |   IFNULL(arts.qty_input_mode, '') AS qty_input_mode,
            |   IFNULL(arts.is_use_sn, 0) AS UseSN,
            |   IFNULL(arts.sn_types, '') AS snTypes,
            |   arts.limit_expiration_date AS art_limit_expiration_date,
            |   IFNULL(barc.coef, 1) AS coef,
            |   IFNULL(barc.name, '') AS barcName,
            |   barc.unit_id AS unit_id,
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
            |   ${DbBarcodeConst.TABLE} AS barc
            |INNER JOIN ${DbArtConst.TABLE} AS arts
            |   ON arts.id = barc.art_id
            |LEFT JOIN (
            |   SELECT
            |       *
            |   FROM
            |       ${DbDocTaskConst.TABLE}
            |   WHERE
            |       ${DbDocTaskConst.OPERATION_TYPE} = ${operationType.value}
            |       AND ${DbDocTaskConst.DOC_ID} IN $docOutIDQuery
            |       AND (${DbDocTaskConst.BARCODE_FULL} = ${barcodeArgs.kiz.fullBarcode.toSql()} OR ${DbDocTaskConst.BARCODE} = ${barcodeArgs.barcode.trimAllFirstZeroesIfItNotLastSymb().toSql()})
            |) AS dst
            |WHERE
            |   barc.barcode = ${barcodeArgs.kiz.gtin.trimAllFirstZeroesIfItNotLastSymb().toSql()}
            |GROUP BY
            |   arts.id
            """.trimSqlQuery()
    }
}
