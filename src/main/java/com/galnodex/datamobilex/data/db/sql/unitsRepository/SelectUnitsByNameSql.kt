/*
 * Builds a SELECT over the units table that can be narrowed by a LIKE match on name; the
 * StringExtensions helpers append each piece to a StringBuilder.
 */
package com.galnodex.datamobilex.data.db.sql.unitsRepository

import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbUnitConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectUnitsByNameSql(
    private val nameFilter: String?,
) : Query {
    override val query: String
        get() = with(StringExtensions) {
            // The WHERE clause is appended only when nameFilter is non-null and non-empty, so null
            // or "" returns every unit.
            buildString {
                """ | SELECT *
                | FROM
                |   ${DbUnitConst.TABLE}""".appendTo(this)
                " | WHERE name LIKE ${nameFilter.toSqlLike()}"
                    .appendToIf(this, nameFilter.isNullOrEmpty().not())
            }
        }
}
