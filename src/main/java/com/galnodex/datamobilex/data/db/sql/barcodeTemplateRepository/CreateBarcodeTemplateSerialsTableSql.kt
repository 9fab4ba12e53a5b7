/*
 * Creates the table of serial-number settings tied to barcode templates. Each row points to its
 * template through barcode_template_id.
 */
package com.galnodex.datamobilex.data.db.sql.barcodeTemplateRepository

import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeTemplateSerialsConst
import com.galnodex.datamobilex.data.db.sql.Query

internal class CreateBarcodeTemplateSerialsTableSql() : Query {

    override val query: String get() {
        // ON DELETE CASCADE removes a template's serial rows along with the template when the
        // database enforces foreign keys. Without IF NOT EXISTS, the statement fails if the table
        // already exists.
        return """
        | CREATE TABLE ${DbBarcodeTemplateSerialsConst.TABLE} ( 
        |     id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
        |     barcode_template_id INTEGER NOT NULL, 
        |     qr_serial_block INTEGER, 
        |     sn_start INTEGER, 
        |     sn_end INTEGER, 
        |     ai_code TEXT,
        |     sn_type INTEGER DEFAULT 0,
        |     sn_date_mask nvarchar DEFAULT NULL,
        |     ${DbBarcodeTemplateSerialsConst.CREATED_AT} INTEGER DEFAULT NULL,
        |     ${DbBarcodeTemplateSerialsConst.UPDATED_AT} INTEGER DEFAULT NULL,
        |     FOREIGN KEY (barcode_template_id) 
        |     REFERENCES ${DbBarcodeTemplateConst.TABLE}(id)
        |     ON DELETE CASCADE ON UPDATE NO ACTION
        | );
        """.trimMargin()
    }
}
