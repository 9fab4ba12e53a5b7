/*
 * Builds the SQL text that finds, for one marking code and a set of documents, the articles
 * already recorded in the document log under the SELECT operation. A grouped subquery sums the
 * logged quantity per article, barcode and serial number. The outer query joins that total to the
 * articles table and renames the columns. The document list is pasted verbatim after IN, so
 * docOutIDQuery must already be a parenthesised list or subquery.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions.trimSqlQuery
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Выборка выбранных артикулов из лога, по переданному коду маркировки KIZ, для заданного
 * списка идентификаторов документов.
 */
class SelectSelectedArtsByKizFromLogSql(
    private val docOutIDQuery: String,
    private val kiz: String,
) : Query {
    /**
     * A getter with no backing field: the string is rebuilt on every read, so the two constructor
     * values are its only inputs and each read yields the same text.
     */
    override val query: String get() {
        // Only log rows that pass all three filters reach the totals. The INNER JOIN then drops
        // any total whose article id has no articles row, so an unknown code gives no rows.
        // Example: two matching log rows for article A with qty 2 and 3 form one group, so
        // limitquant is 5 and both dstTask and dstLimit become 5; arts.rest is used only when the
        // sum is NULL. The doc_id, cell, unit and timestamp columns are neither grouped nor
        // aggregated, so each takes the value of one row in its group. The task_* columns are NULL
        // because this result comes from the log.
        return """
            |SELECT 
            |   IFNULL(arts.name, '') AS nameArt,
            |   IFNULL(arts.price, 0) AS priceArt,
            |   arts.price_1 AS art_price_1,
            |   arts.price_2 AS art_price_2,
            |   arts.price_3 AS art_price_3,
            |   IFNULL(arts.price_discount, 0) AS priceArtDiscount,
            |   IFNULL(arts.attr_1, 0) AS attr1Art,
            |   IFNULL(arts.attr_2, 0) AS attr2Art,
            |   IFNULL(arts.attr_3, 0) AS attr3Art,
            |   IFNULL(arts.attr_4, 0) AS attr4Art,
            |   IFNULL(arts.attr_5, 0) AS attr5Art,
            |   IFNULL(arts.attr_6, 0) AS attr6Art,
            |   IFNULL(arts.attr_7, 0) AS attr7Art,
            |   IFNULL(arts.attr_8, 0) AS attr8Art,
            |   IFNULL(arts.attr_9, 0) AS attr9Art,
            |   IFNULL(arts.attr_10, 0) AS attr10Art,
            |   IFNULL(arts.mark_type, 0) AS MarkType,
            |   arts.type AS art_type,
            |   IFNULL(arts.is_use_sn, 0) AS UseSN,
            |   IFNULL(arts.measure_type, 0) AS MeasureType,
            |   IFNULL(arts.qty_input_mode, 0) AS qty_input_mode,
            |   arts.limit_expiration_date AS art_limit_expiration_date,
            |   1 AS coef,
            |   '' AS barcName,
            |   IFNULL(arts.id, '') AS artIDN,
            |   IFNULL(dst.limitquant, 0) AS dstTask,
            |   COALESCE(dst.limitquant, arts.rest, 0) AS dstLimit,
            |   IFNULL(dst.${DbDocLogConst.CELL}, 0) AS dstCell,
            |   IFNULL(dst.${DbDocLogConst.SN}, '') AS dstSN,
            |   0 AS TaskPrice,
            |   null AS task_limit_expiration_date,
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
            |FROM (
            |   SELECT
            |       ${DbDocLogConst.ART_ID},
            |       ${DbDocLogConst.BARCODE},
            |       ${DbDocLogConst.SN},
            |       ${DbDocLogConst.DOC_ID},
            |       ${DbDocLogConst.CELL},
            |       SUM(${DbDocLogConst.QTY}) AS limitquant,
            |       ${DbDocLogConst.UNIT_ID},
            |       ${DbDocLogConst.UNIT_QTY},
            |       ${DbDocLogConst.UNIT_NAME},
            |       ${DbDocLogConst.UNIT_COEF},
            |       ${DbDocLogConst.CREATED_AT} AS ${DbDocLogConst.CREATED_AT},
            |       ${DbDocLogConst.UPDATED_AT} AS ${DbDocLogConst.UPDATED_AT}
            |   FROM
            |       ${DbDocLogConst.TABLE}
            |   WHERE
            |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}
            |       AND ${DbDocLogConst.DOC_ID} IN $docOutIDQuery
            |       AND ${DbDocLogConst.BARCODE_FULL} = ${kiz.toSql()}
            |   GROUP BY
            |       ${DbDocLogConst.ART_ID},
            |       ${DbDocLogConst.BARCODE},
            |       ${DbDocLogConst.SN}
            |) AS dst
            |INNER JOIN (SELECT * FROM ${DbArtConst.TABLE}) AS arts ON arts.id = dst.${DbDocLogConst.ART_ID} 
            """.trimSqlQuery()
    }
}
