/*
 * Supplies a WHERE clause that limits barcode rows to one art_id.
 */
package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.sql.QueryWhereClause

class SelectBarcodesByArtIdWhereClause(
    private val artId: String,
) : QueryWhereClause {
    /**
     * An empty artId gives an empty clause, so no filter applies.
     */
    override val whereClause: String
        get() = if (artId.isEmpty()) "" else "WHERE art_id = ${artId.toSql()}"
}
