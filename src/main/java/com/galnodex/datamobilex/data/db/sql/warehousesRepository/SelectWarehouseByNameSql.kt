/*
 * Builds a warehouse search by name with optional paging, appending each clause to a StringBuilder
 * through the StringExtensions helpers.
 */
package com.galnodex.datamobilex.data.db.sql.warehousesRepository

import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectWarehouseByNameSql(
    private val name: String?,
    private val limit: Int = 0,
    private val offset: Int = 0,
) : Query {
    override val query: String
        get() = with(StringExtensions) {
            // The LIKE clause is added only for a non-empty name, and paging only when limit > 0;
            // for example, limit 20 with offset 40 appends LIMIT 20 OFFSET 40, while the default
            // limit of 0 returns all rows and ignores offset.
            buildString {
                """|SELECT *
               |FROM ${DbWarehouseConst.TABLE}""".appendTo(this)
                """|WHERE name LIKE ${name.toSqlLike()}""".appendToIf(
                    this,
                    !name.isNullOrEmpty()
                )
                "|LIMIT $limit OFFSET $offset".appendToIf(this, limit > 0)
            }
        }
}
