/*
 * Builds a one-column SQL query, sumCount, that counts a document's selection log rows with a
 * non-negative quantity and subtracts the count of those with a negative quantity. The article
 * filter and the full-barcode filter are added only when artId or pdfBarcode is non-empty.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSqlNotNull
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Запрос разницы между количеством записей отбора в логе с неотрицательным
 * и с отрицательным количеством по артикулу, штрихкоду и документу.
 */

class SelectTaskCountByArtIdWhenInsertBySelectFromLogSql(
    private val artId: String,
    private val docID: String,
    private val pdfBarcode: String
) : Query {

    /**
     * Computed on each read. Both subqueries are appended in order into one builder, so the minus
     * sign and the closing parentheses depend on this append order.
     */
    override val query: String get() {
        val builder = StringBuilder()
        // COUNT(QTY) counts only rows with a non-null quantity. For example, rows of 4, 0 and -2
        // give 2 minus 1, so sumCount is 1. An empty artId or pdfBarcode leaves that filter out,
        // which widens the count to every article or barcode of the document.
        with(StringExtensions) {
            """|SELECT
           |    (SELECT
           |        IFNULL(COUNT(${DbDocLogConst.QTY}), 0) AS taskCount
           |    FROM
           |        ${DbDocLogConst.TABLE}
           |    WHERE
           |        ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}""".appendTo(builder)

            "|        AND IFNULL(${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}"
                .appendToIf(builder, artId.isNotEmpty())
            "|        AND IFNULL(${DbDocLogConst.QTY}, 0) >= 0".appendTo(builder)
            "|        AND ${DbDocLogConst.BARCODE_FULL} = ${pdfBarcode.toSqlNotNull()}"
                .appendToIf(builder, pdfBarcode.isNotEmpty())
            "|        AND ${DbDocLogConst.DOC_ID} = ${docID.toSqlNotNull()})".appendTo(builder)

            """|   -
           |   (SELECT
           |       IFNULL(COUNT(${DbDocLogConst.QTY}), 0) AS ntaskCount
           |   FROM
           |       ${DbDocLogConst.TABLE}
           |   WHERE
           |       ${DbDocLogConst.OPERATION_TYPE} = ${OperationType.SELECT.value}""".appendTo(builder)
            "|       AND IFNULL(${DbDocLogConst.ART_ID}, '') = ${artId.toSqlNotNull()}"
                .appendToIf(builder, artId.isNotEmpty())
            "|       AND IFNULL(${DbDocLogConst.QTY}, 0) < 0".appendTo(builder)
            "|       AND ${DbDocLogConst.BARCODE_FULL} = ${pdfBarcode.toSqlNotNull()}"
                .appendToIf(builder, pdfBarcode.isNotEmpty())
            """|       AND ${DbDocLogConst.DOC_ID} = ${docID.toSqlNotNull()})
           |AS sumCount""".appendTo(builder)
        }
        return builder.toString()
    }
}
