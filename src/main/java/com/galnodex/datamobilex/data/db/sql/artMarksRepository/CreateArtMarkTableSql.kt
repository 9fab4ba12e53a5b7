/*
 * Produces the CREATE TABLE statement for the art mark table, keyed by barcode_full. Each full
 * barcode can be stored only once, because inserting a second row with the same barcode_full
 * violates the primary key.
 */
package com.galnodex.datamobilex.data.db.sql.artMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbArtMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateArtMarkTableSql : Query {
    override val query: String
        get() {
            return """
        | CREATE TABLE ${DbArtMarkConst.TABLE}( 
        |       barcode_full nvachar PRIMARY KEY NOT NULL, 
        |       art_id nvachar, 
        |       pack nvachar, 
        |       box_pack nvachar, 
        |       coef numeric,
        |       ${DbArtMarkConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbArtMarkConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
        }
}
