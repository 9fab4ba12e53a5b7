/*
 * Builds a WHERE clause that requires an exact barcode match. When name-or-attribute text is
 * given, it also requires a match on the upper-case name or on any of ten attribute columns.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause
import java.util.Locale

class SelectArtsByNameOrAttrAndBarcodeWhereClause(
    private val barcode: String,
    private val nameOrAttr: String?
) : QueryWhereClause {
    override val whereClause: String get() {
        return with(StringExtensions) {
            val query = StringBuilder()
            "WHERE ${DbBarcodeConst.TABLE}.barcode = ${barcode.toSql()}".appendTo(query)

            // This copy is upper-cased with the default locale and is used only against
            // name_upper. The parentheses keep the ten OR terms under the single AND with the
            // barcode test, and null or empty text skips the group.
            val nameOrAttrUp = nameOrAttr?.uppercase(Locale.getDefault())
            """AND
                |(${DbArtConst.TABLE}.name_upper LIKE ${nameOrAttrUp.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_1 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_2 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_3 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_4 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_5 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_6 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_7 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_8 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_9 LIKE ${nameOrAttr.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_10 LIKE ${nameOrAttr.toSqlLike()})
                """.appendToIf(query, nameOrAttr.isNullOrEmpty().not())
            query.toString()
        }
    }
}
