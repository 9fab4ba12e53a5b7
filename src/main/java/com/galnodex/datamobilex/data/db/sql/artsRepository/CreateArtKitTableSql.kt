/*
 * Produces the CREATE TABLE statement for the kit table, which links a component art_id to its
 * parent_art_id with a qty. The table has no primary key or unique constraint, so duplicate pairs
 * are accepted.
 */
package com.galnodex.datamobilex.data.db.sql.artsRepository

import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateArtKitTableSql : Query {
    override val query: String
        get() = """
                | CREATE TABLE ${DbArtKitConst.TABLE} (            
                |   art_id nvarchar NOT NULL, 
                |   parent_art_id nvarchar NOT NULL, 
                |   qty numeric,
                |   ${DbArtKitConst.CREATED_AT} INTEGER DEFAULT NULL,
                |   ${DbArtKitConst.UPDATED_AT} INTEGER DEFAULT NULL
                |);""".trimMargin()
}
