/*
 * Builds the WHERE text that limits art rows to kits and, when a filter value is given, to kits
 * whose upper-cased name, any of the ten attribute columns or, optionally, a barcode matches it
 * through LIKE. All pieces go into one StringBuilder. The opening parenthesis and the closing one
 * use the same non-empty test, so the OR group always stays balanced.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import java.util.Locale
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions.appendTo
import com.galnodex.datamobilex.core.ext.StringExtensions.appendToIf
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * isSearchByBarcode adds the barcode column to the OR group, so the surrounding query must make
 * the barcode table available under that name.
 */
internal class SelectKitsByAttrOrBarcodeWhereClause(private val filterValue: String?, private val isSearchByBarcode: Boolean) : QueryWhereClause {

    /**
     * The text is rebuilt on every read. With a null or empty filterValue, only the kit type test
     * remains.
     */
    override val whereClause: String get() {
        val sb = StringBuilder()

        """
                | WHERE
                | ${DbArtConst.TABLE}.type = ${ArtType.KIT.id}
            """.appendTo(sb)

        """|AND (
                |   ${DbArtConst.TABLE}.name_upper LIKE ${filterValue?.uppercase(Locale.getDefault()).toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_1 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_2 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_3 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_4 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_5 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_6 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_7 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_8 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_9 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_10 LIKE ${filterValue.toSqlLike()}""".appendToIf(sb,
            filterValue.isNullOrEmpty().not())

        "|   OR ${DbBarcodeConst.TABLE}.barcode LIKE ${filterValue.toSqlLike()}".appendToIf(sb,
            filterValue.isNullOrEmpty().not() and isSearchByBarcode);

        "|)".appendToIf(sb,
            filterValue.isNullOrEmpty().not()
        )

        return sb.toString()
    }
}
