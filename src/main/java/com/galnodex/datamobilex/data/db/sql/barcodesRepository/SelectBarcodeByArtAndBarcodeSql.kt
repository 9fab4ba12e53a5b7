package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SelectBarcodeByArtAndBarcode
 *
 * SQL script for getting barcode data by artId and barcode text.
 * @param artId - The artId is a unique ID for a commodity item (material).
 * @param barcode - The barcode text of a product.
 */
class SelectBarcodeByArtAndBarcodeSql(
    private val artId: String,
    private val barcode: String,
) : Query {
    /**
     * The table does not make the art_id and barcode pair unique, so LIMIT 1 picks one of any
     * duplicates. With no ORDER BY, which one it picks is not fixed.
     */
    override val query: String
        get() = with(StringExtensions) {
            """|SELECT
            |   *
            |FROM ${DbBarcodeConst.TABLE}
            |WHERE
            |   art_id = ${artId.toSql()}
            |   AND barcode = ${barcode.toSql()}
            |LIMIT 1
        """.trimSqlQuery()
        }
}
