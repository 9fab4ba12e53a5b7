package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * CountOfBarcodeByBarcodeAndArtId
 *
 * SQL script to get the quantity of barcodes by barcode (text) and artId fields
 * @param barcode - The barcode text of a product.
 * @param artId - The artId is a unique ID for a commodity item (material)
 */
class SelectCountOfBarcodeByBarcodeAndArtIdSql(
    private val barcode: String,
    private val artId: String,
) : Query {
    /**
     * Nothing makes the barcode and art_id pair unique, so Qty can exceed 1. Any value above 0
     * means the pair exists, and no match gives 0.
     */
    override val query: String
        get() = with(StringExtensions) {
            """|SELECT 
            |   COUNT(*) AS Qty
            |FROM ${DbBarcodeConst.TABLE}
            |WHERE
            |   barcode = ${barcode.toSql()}
            |   AND art_id = ${artId.toSql()}
        """.trimSqlQuery()
        }
}
