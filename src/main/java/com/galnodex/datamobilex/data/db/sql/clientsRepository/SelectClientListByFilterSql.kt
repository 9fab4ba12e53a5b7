/*
 * Builds the client list query sorted by name, optionally filtered by one text matched against the
 * name or the barcode, and optionally paged.
 */
package com.galnodex.datamobilex.data.db.sql.clientsRepository

import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectClientListByFilterSql(
    private val nameOrBarcode: String?,
    private val limit: Int = 0,
    private val offset: Int = 0
) : Query {
    override val query: String
        get() = buildString {
            with(StringExtensions) {
                """|SELECT *
               |FROM ${DbClientConst.TABLE}""".appendTo(this@buildString)
                """|WHERE name_upper LIKE ${nameOrBarcode?.uppercase().toSqlLike()}
               |   OR barcode LIKE ${nameOrBarcode.toSqlLike()}""".appendToIf(
                    this@buildString, !nameOrBarcode.isNullOrEmpty()
                )
                "|ORDER BY name ".appendTo(this@buildString)
                "|LIMIT $limit OFFSET $offset".appendToIf(this@buildString, limit > 0)
            }
        }

}
