/*
 * Builds the CREATE TABLE statement for the ЕГАИС mark table, with one row per full barcode and
 * timestamp columns named by DbEgaisMarkConst.
 */
package com.galnodex.datamobilex.data.db.sql.egaisMarksRepository

import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Класс для создания таблицы марок ЕГАИС.
 */
class CreateEgaisMarkTableSql : Query {
    /**
     * IF NOT EXISTS makes a repeated run do nothing, and the barcode_full primary key rejects a
     * second row with the same barcode.
     */
    override val query: String
        get() = """ 
        | CREATE TABLE IF NOT EXISTS ${DbEgaisMarkConst.TABLE} ( 
        |       barcode_full nvachar PRIMARY KEY NOT NULL, 
        |       art_id nvachar, 
        |       pack nvachar, 
        |       box_pack nvachar, 
        |       coef numeric,
        |       ${DbEgaisMarkConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbEgaisMarkConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
