/*
 * Builds a query that counts the kit rows whose parent_art_id equals the given id, returning the
 * total in column Qty.
 */
package com.galnodex.datamobilex.data.db.sql.artKitsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectCountFromArtsInKitSql (private val parentArtId: String): Query {
    override val query: String
        get() {
            // The id goes into the SQL text through toSql rather than as a bound parameter.
            return """
            |SELECT 
            |   COUNT(*) AS Qty 
            |FROM 
            |   ${DbArtKitConst.TABLE}
            |WHERE parent_art_id = ${parentArtId.toSql()}
        """.trimMargin()
        }
}
