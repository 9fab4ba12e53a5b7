/*
 * Reads the sn_types value of one art by id and returns the text '[]' instead of NULL when the
 * column is unset. No row comes back when the id is absent.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class SelectSnTypesFromArtsByArtIdSql(private val artId: String) : Query {

    override val query: String get() {
        return """
            |SELECT
            |   IFNULL(sn_types, '[]') AS sn_types
            |FROM
            |   ${DbArtConst.TABLE}
            |WHERE id = ${artId.toSql()}
        """.trimMargin()
    }
}
