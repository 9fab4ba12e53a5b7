/*
 * Builds the WHERE clause that lists the component arts of one kit, optionally narrowed by a
 * search value. The parent_art_id condition is always written. The search terms follow it as one
 * AND group, and the result goes through trimSqlQuery.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlLike
import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class SelectArtsByKitIdAndAttrOrBarcodeWhereClause(
    private val filterValue: String?,
    private val isSearchByBarcode: Boolean,
    private val kitId: String
) : QueryWhereClause {
    override val whereClause: String get() {
        return with(StringExtensions) {
            val query = StringBuilder()
            """ | WHERE ${DbArtKitConst.TABLE}.parent_art_id = ${kitId.toSql()}"""
                .appendTo(query)
            val filterValueUp = filterValue?.uppercase()
            """ | AND (
                |   ${DbArtConst.TABLE}.name_upper LIKE ${filterValueUp.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_1 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_2 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_3 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_4 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_5 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_6 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_7 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_8 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_9 LIKE ${filterValue.toSqlLike()}
                |   OR ${DbArtConst.TABLE}.attr_10 LIKE ${filterValue.toSqlLike()}"""
                .appendToIf(query, !filterValue.isNullOrEmpty())
            """ |   OR ${DbBarcodeConst.TABLE}.barcode LIKE ${filterValue.toSqlLike()}"""
                .appendToIf(query, !filterValue.isNullOrEmpty() && isSearchByBarcode)
            """ |)""".appendToIf(query, !filterValue.isNullOrEmpty())
            query.toString().trimSqlQuery()
        }
    }
}
