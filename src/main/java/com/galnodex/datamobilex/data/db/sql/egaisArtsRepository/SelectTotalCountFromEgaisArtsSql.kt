/*
 * Counts every row of the article table with no filter, returned as Qty; an empty table gives 0.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectTotalCountFromEgaisArtsSql : Query {
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbEgaisArtConst.TABLE} 
        """.trimMargin()
}
