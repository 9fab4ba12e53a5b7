/*
 * Builds a DELETE that removes service log rows older than a given number of whole days.
 */
package com.galnodex.datamobilex.data.db.sql.serviceLogRepository

import com.galnodex.datamobilex.data.db.consts.DbServiceLogConst
import com.galnodex.datamobilex.data.db.sql.Query

class RemoveOutdatedServiceLogsSql(private val days: Int) : Query {

    override val query: String get() {
        // strftime('%s','now') gives the current Unix time in seconds. The created time is
        // subtracted, and the integer division by 86400 gives whole days. A row 4.5 days old
        // yields 4, which is deleted when days is 3 but not when it is 4. A NULL created time
        // counts as 0, so such rows appear decades old and are deleted.
        return """
            | DELETE FROM ${DbServiceLogConst.TABLE}
            | WHERE ((strftime('%s','now') - IFNULL(${DbServiceLogConst.CREATED_AT}, 0)) / (24 * 60 * 60) > $days)
        """.trimMargin()
    }
}
