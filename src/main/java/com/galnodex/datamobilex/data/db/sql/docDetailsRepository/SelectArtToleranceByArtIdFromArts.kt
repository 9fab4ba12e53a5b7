/*
 * Builds SQL that reads one article's tolerance by id and reports a NULL tolerance as 0; an
 * unknown id yields no row at all, not a row holding 0.
 */
package com.galnodex.datamobilex.data.db.sql.docDetailsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectArtToleranceByArtIdFromArts(private val artId: String) : Query {
    override val query: String get() = """
            |SELECT
            |   IFNULL(tolerance, 0) AS artTolerance
            |FROM
            |   ${DbArtConst.TABLE}
            |WHERE
            |   id = ${artId.toSql()}
        """.trimMargin()
}
