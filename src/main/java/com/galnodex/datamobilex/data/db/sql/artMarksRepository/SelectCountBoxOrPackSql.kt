/*
 * Counts the art mark rows whose pack or box_pack equals the given code, so a single lookup covers
 * both a pack code and a box code.
 */
package com.galnodex.datamobilex.data.db.sql.artMarksRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtMarkConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo

class SelectCountBoxOrPackSql(
    private val boxOrPack: String
) : Query {
    /**
     * The parentheses keep both OR terms together as one condition, and a row that matches in both
     * columns is still counted once.
     */
    override val query: String
        get() = buildString {
            """|SELECT
               |   COUNT(*) AS Qty
               |FROM
               |   ${DbArtMarkConst.TABLE}
               |WHERE""".appendTo(this
            )
            """|(pack = ${boxOrPack.toSql()} OR box_pack = ${boxOrPack.toSql()})""".appendTo(
                this
            )
        }
}
