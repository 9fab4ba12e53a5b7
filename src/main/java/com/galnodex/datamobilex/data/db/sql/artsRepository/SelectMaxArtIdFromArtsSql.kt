/*
 * Finds the largest numeric suffix among art ids that start with 'dm'; for example, ids 'dm7' and
 * 'dm12' give 12. With no such ids, maxid is NULL.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectMaxArtIdFromArtsSql() : Query {

    override val query: String get() {
        return """
            |SELECT 
            |   MAX(CAST(SUBSTR(id, 3, LENGTH(id)) AS NUMERIC)) AS maxid
            |FROM 
            |   ${DbArtConst.TABLE}
            |WHERE 
            |   SUBSTR(id, 1, 2) = 'dm'
        """.trimMargin()
    }
}
