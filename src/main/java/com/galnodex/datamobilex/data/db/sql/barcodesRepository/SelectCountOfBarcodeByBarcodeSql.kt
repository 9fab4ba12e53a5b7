package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * CountOfBarcodeByBarcode
 *
 * Getting the quantity of barcodes by barcode
 * @param barcode - The barcode text of a product.
 */
class SelectCountOfBarcodeByBarcodeSql(
    private val barcode: String,
) : Query {
    /**
     * This counts across all products. A barcode stored for two art_id values gives Qty 2, unlike
     * the count filtered by art_id.
     */
    override val query: String
        get() = with(StringExtensions) {
            """|SELECT
            |   COUNT(*) AS Qty
            |FROM ${DbBarcodeConst.TABLE}
            |WHERE barcode = ${barcode.toSql()}
        """.trimSqlQuery()
        }
}
