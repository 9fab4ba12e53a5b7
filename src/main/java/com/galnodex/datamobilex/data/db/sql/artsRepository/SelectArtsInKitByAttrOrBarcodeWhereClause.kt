/*
 * Builds the WHERE clause used to pick kit components. It always excludes articles whose type
 * equals the kit type id. When a filter is given, it ANDs a parenthesized OR of LIKE tests on the
 * upper-cased name and the ten attribute columns, plus the barcode column for barcode searches.
 * The barcode test names the barcode table, so the enclosing query must join that table when
 * isSearchByBarcode is true. The built text goes through trimSqlQuery before it is returned.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * Where criteria to get articles which are not kits, filtered by name, attributes or barcode
 */
class SelectArtsInKitByAttrOrBarcodeWhereClause(
    private val filterValue: String?,
    private val isSearchByBarcode: Boolean
) : QueryWhereClause {
    override val whereClause: String
        get() = with(StringExtensions) {
            // The opening "AND (" and the closing ")" use the same non-empty test, so the
            // parentheses always balance. With a null or empty filter, only the type test remains.
            buildString {
                """ | WHERE
                | ${DbArtConst.TABLE}.type != ${ArtType.KIT.id}""".appendTo(this)

                """ | AND (
                |   ${DbArtConst.TABLE}.name_upper LIKE ${filterValue?.uppercase().toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_1 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_2 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_3 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_4 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_5 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_6 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_7 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_8 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_9 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_10 LIKE ${filterValue.toSqlLike()}""".appendToIf(this, !filterValue.isNullOrEmpty())

                "|   OR ${DbBarcodeConst.TABLE}.barcode LIKE ${filterValue.toSqlLike()}"
                    .appendToIf(this, !filterValue.isNullOrEmpty() && isSearchByBarcode)
                "|)".appendToIf(this, !filterValue.isNullOrEmpty())
            }.trimSqlQuery()
        }
}
