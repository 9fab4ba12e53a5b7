/*
 * Counts all rows of the art mark table, unfiltered, as Qty. The query text matches
 * GetArtMarkQuantitySql except for whitespace.
 */
package com.galnodex.datamobilex.data.db.sql.artMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbArtMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromArtMarksSql() : Query {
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
