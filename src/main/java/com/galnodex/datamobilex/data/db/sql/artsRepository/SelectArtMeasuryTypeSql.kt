/*
 * Builds a query that reads only measure_type for the art with the given id. An unknown id returns
 * no rows, and an art inserted without measure_type holds MeasureType.PIECE.code through the table
 * default.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectArtMeasuryTypeSql(private val artId: String): Query {
    override val query: String
        get() {
            return """
            |SELECT 
            |   measure_type 
            |FROM 
            |   ${DbArtConst.TABLE} 
            |WHERE id = ${artId.toSql()}
        """.trimMargin()
        }
}
