package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SelectBarcodesQtyByArtIdQuery
 *
 * SQL script for counting product barcodes by art ID
 * @param artId - Product (material) id
 */
class SelectBarcodesQtyByArtIdQuery(
    private val artId: String,
) : Query {
    /**
     * An aggregate without GROUP BY always returns one row, so a product with no barcodes gives
     * Qty 0.
     */
    override val query: String
        get() = """
            | SELECT COUNT(*) AS Qty 
            |   FROM ${DbBarcodeConst.TABLE} 
            |  WHERE art_id = ${artId.toSql()}
            """.trimMargin()
}
