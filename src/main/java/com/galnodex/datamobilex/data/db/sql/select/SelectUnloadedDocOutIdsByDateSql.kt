/*
 * Builds a query listing the out_id values of finished documents unloaded before a given moment.
 */
package com.galnodex.datamobilex.data.db.sql.select

import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUnloadedDocOutIdsByDateSql(private val dateLessThan: Long) : Query {
    /**
     * The comparison is strict. With dateLessThan 1000, a document with unloaded_at 1000 is
     * excluded and one with 999 is included.
     */
    override val query: String get() = """|
            |SELECT out_id FROM ${DbDocConst.TABLE} WHERE
            |   is_finished = 1
            |   AND unloaded_at < $dateLessThan
        """.trimMargin()
}
