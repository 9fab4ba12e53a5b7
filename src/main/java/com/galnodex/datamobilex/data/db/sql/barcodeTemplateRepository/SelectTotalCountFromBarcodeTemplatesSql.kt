/*
 * Counts all barcode template rows into a single column named Qty. An empty table yields one row
 * with 0.
 */
package com.galnodex.datamobilex.data.db.sql.barcodeTemplateRepository

import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectTotalCountFromBarcodeTemplatesSql : Query {

    override val query: String get() {
        return """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbBarcodeTemplateConst.TABLE} 
        """.trimMargin()
    }
}
