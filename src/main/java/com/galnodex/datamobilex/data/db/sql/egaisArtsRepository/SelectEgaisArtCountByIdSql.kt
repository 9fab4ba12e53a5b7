/*
 * Counts article rows with the given art_id; since art_id is the primary key, Count is 0 or 1 and
 * shows whether the article exists.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class SelectEgaisArtCountByIdSql(private val egaisArtId: String): Query {
    override val query: String
        get() = """
            |SELECT 
            |   COUNT(*) AS Count
            |FROM 
            |   ${DbEgaisArtConst.TABLE}
            |WHERE  
            |   art_id = ${egaisArtId.toSql()}
        """.trimMargin()
}
