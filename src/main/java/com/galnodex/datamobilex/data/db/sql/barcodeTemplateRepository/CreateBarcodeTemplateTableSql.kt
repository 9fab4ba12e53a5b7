/*
 * Creates the barcode template table. Its autoincrement id is the target of the serials table's
 * barcode_template_id foreign key.
 */
package com.galnodex.datamobilex.data.db.sql.barcodeTemplateRepository

import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class CreateBarcodeTemplateTableSql() : Query {

    override val query: String get() {
        // Columns declared DEFAULT -1 get -1 when an insert omits them, while qr_delimiter,
        // is_use_tare_weight and sn_type fall back to 0. qty_end is the only column besides id
        // declared NOT NULL, so every insert must supply it. The created and updated timestamps
        // default to NULL. There is no IF NOT EXISTS, so running this on an existing table fails.
        return """
        | CREATE TABLE ${DbBarcodeTemplateConst.TABLE} ( 
        |     id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
        |     name nvarchar(150),
        |     type_id INTEGER, 
        |     length INTEGER, 
        |     barcode_type_id INTEGER, 
        |     prefix nvarchar(30), 
        |     bc_start INTEGER, 
        |     bc_end INTEGER, 
        |     kg_start INTEGER, 
        |     kg_end INTEGER, 
        |     gm_start INTEGER, 
        |     gm_end INTEGER, 
        |     sn_start INTEGER, 
        |     sn_end INTEGER, 
        |     qty_start INTEGER, 
        |     qty_end nvarchar(150) NOT NULL, 
        |     price_rub_start INTEGER DEFAULT -1, 
        |     price_rub_end INTEGER DEFAULT -1, 
        |     price_kop_start INTEGER DEFAULT -1, 
        |     price_kop_end INTEGER DEFAULT -1,
        |     qr_barcode_block INTEGER DEFAULT -1,
        |     qr_delimiter INTEGER DEFAULT 0,
        |     ${DbBarcodeTemplateConst.CREATED_AT} INTEGER DEFAULT NULL,
        |     ${DbBarcodeTemplateConst.UPDATED_AT} INTEGER DEFAULT NULL,
        |     is_use_tare_weight INTEGER DEFAULT 0,
        |     sn_type INTEGER DEFAULT 0,
        |     sn_date_mask nvarchar DEFAULT NULL,
        |     gramm_digit INTEGER DEFAULT -1,
        |     qty_block INTEGER DEFAULT -1,
        |     prefix_block INTEGER DEFAULT -1
        | );
        """.trimMargin()
    }
}
