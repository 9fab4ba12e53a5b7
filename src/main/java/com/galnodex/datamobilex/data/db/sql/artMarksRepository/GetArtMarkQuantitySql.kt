/*
 * Counts every row of the art mark table with no filter and returns the total in column Qty, which
 * is 0 for an empty table.
 */
package com.galnodex.datamobilex.data.db.sql.artMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbArtMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

class GetArtMarkQuantitySql() : Query {
    override val query: String
        get() {
            return """
            |SELECT 
            |   COUNT(*) AS Qty
            |FROM 
            |   ${DbArtMarkConst.TABLE}
        """.trimMargin()
        }
}
