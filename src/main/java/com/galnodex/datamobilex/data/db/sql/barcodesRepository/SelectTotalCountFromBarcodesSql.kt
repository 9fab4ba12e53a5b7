package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * SelectTotalCountFromBarcodes
 *
 * SQL script to get total number of Barcode table lines
 */
class SelectTotalCountFromBarcodesSql : Query {
    /**
     * One row is always returned, and an empty table gives Qty 0.
     */
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbBarcodeConst.TABLE} 
        """.trimMargin()
}
