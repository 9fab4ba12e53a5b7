/*
 * Builds the CREATE TABLE statement for the EGAIS article table, keyed by art_id, with text
 * descriptions, numeric volume and strength, integer flags and two nullable integer timestamps.
 */
package com.galnodex.datamobilex.data.db.sql.egaisArtsRepository

import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.sql.Query

class CreateEgaisArtTableSql : Query {
    /**
     * art_id is a NOT NULL primary key, so any lookup by id matches at most one row; columns left
     * null here are given defaults by the select queries when read.
     */
    override val query: String
        get() = """
            | CREATE TABLE ${DbEgaisArtConst.TABLE} ( 
            |   art_id nvarchar PRIMARY KEY NOT NULL, 
            |   art_name nvarchar, 
            |   barcode_full nvarchar, 
            |   manufacturer nvarchar, 
            |   importer nvarchar, 
            |   capacity numeric, 
            |   percent_alco numeric, 
            |   type_alco nvarchar, 
            |   is_compared integer, 
            |   is_need_blank_a integer, 
            |   is_need_blank_b integer, 
            |   is_need_date_bottling integer, 
            |   alcocode nvarchar, 
            |   box_coef integer,
            |   ${DbEgaisArtConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbEgaisArtConst.UPDATED_AT} INTEGER DEFAULT NULL
            | );
        """.trimMargin()
}
