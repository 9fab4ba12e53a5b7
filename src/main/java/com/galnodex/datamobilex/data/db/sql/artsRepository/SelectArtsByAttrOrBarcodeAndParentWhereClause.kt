/*
 * Builds an optional WHERE clause that searches arts for a text filter across name_upper, attr_1
 * to attr_10 and, optionally, barcode. Whether the filter is empty, together with the two flags,
 * picks one of four shapes, ranging from no clause at all to a grouped search limited to arts
 * without a parent. The barcode term names the barcode table, so whenever isSearchByBarcode is
 * true and the filter is non-empty, the query this clause is added to must join that table.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf

/**
 * isWithoutChars limits results to arts whose parent_id is null or empty. isSearchByBarcode adds
 * an OR term on barcode and matters only when the filter is non-empty.
 */
class SelectArtsByAttrOrBarcodeAndParentWhereClause(
    private val filterValue: String?,
    private val isWithoutChars: Boolean = false,
    private val isSearchByBarcode: Boolean = true
) : QueryWhereClause {
    /**
     * The clause is rebuilt on every read. Example: with filterValue "ab", isWithoutChars false
     * and isSearchByBarcode true, name_upper is compared with "AB", and attr_1 to attr_10 and
     * barcode are each compared with "ab". All twelve LIKE terms are joined by OR without
     * parentheses.
     */
    override val whereClause: String
        get() = buildString {


            // A null or empty filter without isWithoutChars gives no clause, and with
            // isWithoutChars it gives only the parent_id check. A non-empty filter with
            // isWithoutChars wraps every LIKE term in parentheses and ANDs the parent check after
            // them, so the check applies to all terms and not just the last OR. Without
            // isWithoutChars, the terms stay unparenthesised and there is no parent check. Only
            // the name is compared uppercased, because it is matched against name_upper.
            if (filterValue.isNullOrEmpty() && isWithoutChars.not()) {
                // Appending an empty string leaves the result empty, so callers receive no WHERE
                // keyword at all.
                this.append("")
            } else if (filterValue.isNullOrEmpty() && isWithoutChars) {
                """WHERE
                        |IFNULL(${DbArtConst.TABLE}.parent_id, '') = ''
                    """.appendTo(this
                )
            } else if (isWithoutChars) {
                """WHERE
                       |(${DbArtConst.TABLE}.name_upper LIKE ${filterValue?.uppercase().toSqlLike()}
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
                """|OR ${DbBarcodeConst.TABLE}.barcode LIKE ${filterValue.toSqlLike()}""".appendToIf(
                    this,
                    isSearchByBarcode
                )
                (""")
                       |AND (IFNULL(${DbArtConst.TABLE}.parent_id, '') = '')""".trimIndent()).appendTo(this
                )
            } else {
                """WHERE
                       |${DbArtConst.TABLE}.name_upper LIKE ${filterValue?.uppercase().toSqlLike()}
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
                """|OR ${DbBarcodeConst.TABLE}.barcode LIKE ${filterValue.toSqlLike()}""".appendToIf(
                    this,
                    isSearchByBarcode
                )

            }
        }
}
