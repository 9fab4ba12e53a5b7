/*
 * Builds the WHERE clause for articles under one parent id, optionally narrowed by a text filter.
 * With no filter it is a single parent_id test. With a filter it ORs LIKE tests over the
 * upper-cased name and the ten attribute columns, adds the barcode column when barcode search is
 * on, and ANDs the parent match outside that group. The barcode test names the barcode table, so
 * the enclosing query must join that table whenever isSearchByBarcode is true.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * Where criteria to get articles by parent id, filtered if filter is set
 */
class SelectArtsByParentIdWhereClause(
    private val parentId: String, private val filterValue: String?, private val isSearchByBarcode: Boolean
) : QueryWhereClause {

    /**
     * The name test runs against name_upper with the filter upper-cased, while attr_1 to attr_10
     * get the filter as given. For the filter "ab", the name side uses "AB" and the attribute side
     * uses "ab".
     */
    override val whereClause: String
        get() = with(StringExtensions) {
            // A null filter and an empty filter take the same branch. The closing parenthesis is
            // appended after the optional barcode line, so the OR group stays balanced whether or
            // not barcode search is on.
            buildString {
                // Additional filter by artName or attributes
                if (filterValue.isNullOrEmpty()) {
                    "WHERE ${DbArtConst.TABLE}.parent_id = ${parentId.toSql()}".appendTo(this)
                } else {
                    """WHERE
                        |(${DbArtConst.TABLE}.name_upper LIKE ${filterValue.uppercase().toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_1 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_2 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_3 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_4 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_5 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_6 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_7 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_8 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_9 LIKE ${filterValue.toSqlLike()}
                        |OR ${DbArtConst.TABLE}.attr_10 LIKE ${filterValue.toSqlLike()}""".appendTo(this)

                    // Additional filter by barcode
                    "|OR ${DbBarcodeConst.TABLE}.barcode LIKE ${filterValue.toSqlLike()}".appendToIf(this, isSearchByBarcode)

                    """|)
                        |AND ${DbArtConst.TABLE}.parent_id = ${parentId.toSql()}""".appendTo(this)
                }
            }
        }
}
