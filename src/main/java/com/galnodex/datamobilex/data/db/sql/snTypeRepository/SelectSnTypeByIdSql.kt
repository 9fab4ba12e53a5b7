/*
 * Builds the query that reads every column of the SN type row with the given id.
 */
package com.galnodex.datamobilex.data.db.sql.snTypeRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbSnTypesConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectSnTypeByIdSql(
    private val id: String
) : Query {

    /**
     * id is the primary key, so at most one row matches.
     */
    override val query: String get() =
        """
            |SELECT * FROM ${DbSnTypesConst.TABLE}
            |WHERE id = ${id.toSql()}
        """.trimMargin()

}
