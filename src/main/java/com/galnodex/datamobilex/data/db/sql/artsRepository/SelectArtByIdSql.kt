/*
 * Builds a query that fetches every column of the art with the given id.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectArtByIdSql(private val artId: String) : Query {
    override val query: String
        get() {
            // LIMIT 1 caps the result at one row, and an unknown id yields no rows.
            return """
            |SELECT 
            |   * 
            |FROM 
            |   ${DbArtConst.TABLE} 
            |WHERE 
            |   id = ${artId.toSql()}
            |LIMIT 1
            """.trimMargin()
        }
}
