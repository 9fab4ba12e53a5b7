package com.galnodex.datamobilex.data.db.sql.barcodesRepository

import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * CreateBarcodeTable
 *
 * SQL script for creating a table with lines of barcodes with all the fields, including the
 * fields Is_manually_changed and Use_sn.
 */
class CreateBarcodeTableSql : Query {
    /**
     * There is no primary key or unique constraint, so the same barcode may be stored in several
     * rows, under one or many art_id values. Only art_id must be non-null.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbBarcodeConst.TABLE} ( 
        |     barcode nvarchar(60), 
        |     coef numeric, 
        |     name nvarchar(10), 
        |     is_updated numeric, 
        |     art_id nvarchar(150) NOT NULL, 
        |     is_manually_changed numeric, 
        |     is_quant_enable integer DEFAULT 0, 
        |     use_sn numeric,
        |     ${DbBarcodeConst.CREATED_AT} INTEGER DEFAULT NULL,
        |     ${DbBarcodeConst.UPDATED_AT} INTEGER DEFAULT NULL,
        |     tare_weight numeric,
        |     unit_id NVARCHAR DEFAULT NULL,
        |     manual_enter_qty_mode INTEGER DEFAULT 0
        | );
        """.trimMargin()
}
