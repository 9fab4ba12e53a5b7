/*
 * Counts all rows in the arts table and returns the total as Qty, which is 0 when the table is
 * empty.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectAllArtsCountFromArtsSql() : Query {
    override val query: String
        get() {
            return """
            |SELECT COUNT(*) as Qty FROM ${DbArtConst.TABLE}
        """.trimMargin()
        }
}
