/*
 * Builds the full SELECT that takes rows from the kit table, picks an explicit list of article
 * columns, and leaves filtering to a QueryWhereClause. The barcode table is left-joined only for
 * barcode searches, so a where clause that tests barcode columns can resolve them. Results are
 * sorted by article name, and LIMIT and OFFSET are appended last.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

/**
 * Select subgoods for current kit article.
 */
class SelectArtsInKitFromTaskQuery(
    private val queryWhereClause: QueryWhereClause,
    private val limit: Int = 0,
    private val offset: Int = 0,
    private val isSearchByBarcode: Boolean,
) : Query {

    override val query: String
        get() {
            // The where text is placed right after the joins, so it must either begin with WHERE
            // or be empty. SelectArtsInKitByAttrOrBarcodeWhereClause always begins with WHERE.
            val where = queryWhereClause.whereClause
            val limitAndOffset = getLimitAndOffset(limit, offset)

            // appendToIf adds its piece only when its flag is true. The isSearchByBarcode value
            // passed here must agree with the one given to the where clause, or a barcode test
            // would name a table that is not joined.
            return with(StringExtensions) {
                // Rows start from the kit table and LEFT JOIN the articles, so a kit row with no
                // matching article still appears with null article columns. A barcode search selects
                // DISTINCT rows, so an article with several barcodes appears only once.
                buildString {
                    """|SELECT${if (isSearchByBarcode) " DISTINCT" else ""}
               |    ${DbArtConst.TABLE}.id,
               |    ${DbArtConst.TABLE}.name,
               |    ${DbArtConst.TABLE}.price,
               |    ${DbArtConst.TABLE}.price_1,
               |    ${DbArtConst.TABLE}.price_2,
               |    ${DbArtConst.TABLE}.price_3,
               |    ${DbArtConst.TABLE}.attr_1,
               |    ${DbArtConst.TABLE}.attr_2,
               |    ${DbArtConst.TABLE}.attr_3,
               |    ${DbArtConst.TABLE}.attr_4,
               |    ${DbArtConst.TABLE}.attr_5,
               |    ${DbArtConst.TABLE}.attr_6,
               |    ${DbArtConst.TABLE}.attr_7,
               |    ${DbArtConst.TABLE}.attr_8,
               |    ${DbArtConst.TABLE}.attr_9,
               |    ${DbArtConst.TABLE}.attr_10,
               |    ${DbArtConst.TABLE}.rest,
               |    ${DbArtConst.TABLE}.is_updated,
               |    ${DbArtConst.TABLE}.is_use_sn,
               |    ${DbArtConst.TABLE}.price_discount,
               |    ${DbArtConst.TABLE}.is_manually_changed,
               |    ${DbArtConst.TABLE}.measure_type,
               |    ${DbArtConst.TABLE}.mark_type,
               |    ${DbArtConst.TABLE}.tolerance,
               |    ${DbArtConst.TABLE}.sn_data_type,
               |    ${DbArtConst.TABLE}.sn_mask_rule,
               |    ${DbArtConst.TABLE}.sn_types,
               |    ${DbArtConst.TABLE}.limit_expiration_date,
               |    ${DbArtConst.TABLE}.qty_input_mode,
               |    ${DbArtConst.TABLE}.parent_id,
               |    ${DbArtConst.TABLE}.type,
               |    ${DbArtConst.TABLE}.images_loaded_at,
               |    ${DbArtConst.TABLE}.created_at,
               |    ${DbArtConst.TABLE}.updated_at
               |FROM
               |    ${DbArtKitConst.TABLE}
               |LEFT JOIN ${DbArtConst.TABLE} 
               |    ON ${DbArtKitConst.TABLE}.art_id = ${DbArtConst.TABLE}.id""".appendTo(this)

                    // Join to barcodes table if it's SearchByBarcode query
                    """|LEFT JOIN ${DbBarcodeConst.TABLE} 
               |    ON ${DbArtConst.TABLE}.id = ${DbBarcodeConst.TABLE}.art_id""".appendToIf(this, isSearchByBarcode)

                    """|$where
               |ORDER BY ${DbArtConst.TABLE}.name
               |$limitAndOffset""".appendTo(this)
                }
            }
        }

    /**
     * With limit 10 and offset 30 this yields "LIMIT 10 OFFSET 30", and with limit 10 and offset 0
     * it yields "LIMIT 10". A limit of 0 or less yields nothing, so an offset given alone is
     * dropped.
     */
    private fun getLimitAndOffset(limit: Int, offset: Int): String {
        return when {
            limit > 0 && offset > 0 -> "LIMIT $limit OFFSET $offset"
            limit > 0 -> "LIMIT $limit"
            else -> ""
        }
    }
}
