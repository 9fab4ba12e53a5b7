/*
 * Builds the WHERE text for article searches. One search string is matched with LIKE against the
 * uppercased name column and ten attribute columns, and a match in any one of them is enough. An
 * empty search string yields an empty clause, so a query that uses it selects every row.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause
import java.util.Locale

/**
 * ### SelectArtsNotConsideringBarcodeWhereClause
 * Условие при поиске списка товаров по артикулу/наименованию и атрибутам,
 * учитывающий только атрибуты при поиске.
 *
 * @property attrOrName Искомое значение.
 * */
class SelectArtsNotConsideringBarcodeWhereClause(
    private val attrOrName: String
) : QueryWhereClause {
    /**
     * The name is uppercased with the default locale before toSqlLike so that it lines up with
     * name_upper, while the attribute columns get attrOrName in its original case. Example: "ab"
     * is compared as "AB" against name_upper and as "ab" against attr_1 through attr_10.
     */
    override val whereClause: String
        get() = if (attrOrName.isEmpty()) "" else with(StringExtensions) {
            """WHERE
                |${DbArtConst.TABLE}.name_upper LIKE ${attrOrName.uppercase(Locale.getDefault()).toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_1 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_2 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_3 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_4 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_5 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_6 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_7 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_8 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_9 LIKE ${attrOrName.toSqlLike()}
                |OR ${DbArtConst.TABLE}.attr_10 LIKE ${attrOrName.toSqlLike()}
                """.trimSqlQuery()
        }
}
