/*
 * Holds the DDL that creates the document-view settings table, with one row per view carrying a
 * doc_id, a template_id and a long set of INTEGER display flags. The statement reaches callers
 * through the Query contract as a single string. Because of IF NOT EXISTS it does nothing once the
 * table exists, so columns added here later appear only in freshly created databases.
 */
package com.galnodex.datamobilex.data.db.sql.docViewRepository

import com.galnodex.datamobilex.data.db.consts.DbDocViewConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Flags are stored as INTEGER because SQLite has no boolean type. Most default to 0 (hidden),
 * while is_can_edit, the ten is_show_row_attr columns and the three additional-price columns
 * default to 1. The two timestamp columns default to NULL until set.
 */
class CreateDocViewTableSql : Query {
    /**
     * Being a getter, the string is rebuilt on each read rather than stored. trimMargin strips
     * everything up to and including the leading | on each line and drops the blank first and last
     * lines, leaving plain SQL. The nvarchar(100) columns get TEXT affinity in SQLite, which does
     * not enforce the length.
     */
    override val query: String
        get() = """
           | CREATE TABLE IF NOT EXISTS ${DbDocViewConst.TABLE} (
           |    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, 
           |    doc_id nvarchar(100) DEFAULT '', 
           |    template_id nvarchar(100) DEFAULT '', 
           |    doc_filter_type INTEGER DEFAULT 0, 
           |    is_can_edit INTEGER DEFAULT 1, 
           |    is_show_sum_of_all INTEGER DEFAULT 0, 
           |    is_show_art_name INTEGER DEFAULT 0, 
           |    is_show_barcode INTEGER DEFAULT 0, 
           |    is_show_kiz INTEGER DEFAULT 0, 
           |    is_show_task_selected INTEGER DEFAULT 0, 
           |    is_show_lost_select INTEGER DEFAULT 0, 
           |    is_show_selected_by_task INTEGER DEFAULT 0, 
           |    is_show_limit INTEGER DEFAULT 0, 
           |    is_show_sn INTEGER DEFAULT 0, 
           |    is_show_task_comment INTEGER DEFAULT 0, 
           |    is_show_price INTEGER DEFAULT 0, 
           |    is_show_cell INTEGER DEFAULT 0, 
           |    is_show_pack INTEGER DEFAULT 0, 
           |    is_show_box INTEGER DEFAULT 0, 
           |    is_show_sum_of_rows INTEGER DEFAULT 0, 
           |    is_show_log_row_count_sum INTEGER DEFAULT 0, 
           |    is_show_log_qty_sum INTEGER DEFAULT 0, 
           |    is_show_log_rows_count INTEGER DEFAULT 0, 
           |    is_show_row_number INTEGER DEFAULT 0, 
           |    is_show_attr_1 INTEGER DEFAULT 0, 
           |    is_show_attr_2 INTEGER DEFAULT 0, 
           |    is_show_attr_3 INTEGER DEFAULT 0, 
           |    is_show_attr_4 INTEGER DEFAULT 0, 
           |    is_show_attr_5 INTEGER DEFAULT 0, 
           |    is_show_attr_6 INTEGER DEFAULT 0, 
           |    is_show_attr_7 INTEGER DEFAULT 0, 
           |    is_show_attr_8 INTEGER DEFAULT 0, 
           |    is_show_attr_9 INTEGER DEFAULT 0, 
           |    is_show_attr_10 INTEGER DEFAULT 0, 
           |    is_show_egais_manufacturer INTEGER DEFAULT 0, 
           |    is_show_egais_importer INTEGER DEFAULT 0, 
           |    is_show_egais_alcocode INTEGER DEFAULT 0, 
           |    is_show_egais_capacity INTEGER DEFAULT 0, 
           |    is_show_egais_percent_alco INTEGER DEFAULT 0, 
           |    is_show_egais_type_alco INTEGER DEFAULT 0,
           |    is_show_row_attr_1 INTEGER DEFAULT 1, 
           |    is_show_row_attr_2 INTEGER DEFAULT 1, 
           |    is_show_row_attr_3 INTEGER DEFAULT 1, 
           |    is_show_row_attr_4 INTEGER DEFAULT 1, 
           |    is_show_row_attr_5 INTEGER DEFAULT 1, 
           |    is_show_row_attr_6 INTEGER DEFAULT 1, 
           |    is_show_row_attr_7 INTEGER DEFAULT 1, 
           |    is_show_row_attr_8 INTEGER DEFAULT 1, 
           |    is_show_row_attr_9 INTEGER DEFAULT 1, 
           |    is_show_row_attr_10 INTEGER DEFAULT 1, 
           |    is_show_art_additional_price_1 INTEGER DEFAULT 1, 
           |    is_show_art_additional_price_2 INTEGER DEFAULT 1, 
           |    is_show_art_additional_price_3 INTEGER DEFAULT 1, 
           |    ${DbDocViewConst.CREATED_AT} INTEGER DEFAULT NULL,
           |    ${DbDocViewConst.UPDATED_AT} INTEGER DEFAULT NULL
           | );
           """.trimMargin()
}
