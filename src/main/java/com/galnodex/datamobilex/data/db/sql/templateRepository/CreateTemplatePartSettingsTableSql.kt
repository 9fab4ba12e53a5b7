/*
 * Builds the CREATE TABLE statement for per-part template settings. Each row carries an integer id
 * key and nullable template_id and doc_out_id, with the remaining flags and mode codes stored as
 * INTEGER columns. Many of those columns carry DEFAULT clauses, two of them taken from enum ids,
 * so inserts that omit them still get a value.
 */
package com.galnodex.datamobilex.data.db.sql.templateRepository

import com.galnodex.datamobilex.common.enums.GroupSnType
import com.galnodex.datamobilex.common.enums.PlaceQtyExceedAction
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Has no state, and every instance yields the same text. The statement lacks IF NOT EXISTS, so
 * executing it against a database that already has this table fails.
 */
class CreateTemplatePartSettingsTableSql : Query {
    /**
     * The getter is recomputed on each read: it interpolates the table and timestamp column names
     * and the ALLOW and NOT_GROUP ids, then trimMargin strips each line up to its leading '|'.
     * Columns marked NOT NULL with no default must be supplied on insert, or the insert is
     * rejected. The DEFAULT 0 and enum-default columns fall back when omitted, while bare nullable
     * columns such as enter_cell_type end up NULL.
     */
    override val query: String
        get() = """
        | CREATE TABLE ${DbTemplatePartSettingsConst.TABLE} ( 
        |       id INTEGER PRIMARY KEY NOT NULL, 
        |       template_id INTEGER, 
        |       doc_out_id INTEGER, 
        |       operation_type INTEGER NOT NULL, 
        |       is_use_operation INTEGER NOT NULL, 
        |       is_manual_quantity INTEGER NOT NULL,
        |       is_enter_to_commit INTEGER NOT NULL, 
        |       is_send_row_to_server INTEGER NOT NULL, 
        |       is_verify_row_on_server INTEGER NOT NULL, 
        |       is_verify_pack_on_server INTEGER DEFAULT 0, 
        |       print_label_mode INTEGER NOT NULL, 
        |       art_scan_action INTEGER NOT NULL, 
        |       task_exceed_action INTEGER NOT NULL, 
        |       limit_exceed_action INTEGER NOT NULL, 
        |       use_cell_mode INTEGER NOT NULL, 
        |       enter_cell_type INTEGER, 
        |       is_check_cell_by_task INTEGER NOT NULL, 
        |       is_get_cells_from_server INTEGER, 
        |       is_handle_whole_cell INTEGER,
        |       use_sn_mode INTEGER NOT NULL, 
        |       sn_manual_quantity_mode INTEGER DEFAULT 0, 
        |       is_check_sn_by_task INTEGER NOT NULL, 
        |       is_use_unique_sn INTEGER,
        |       sn_data_type INTEGER,   
        |       is_require_enter_sn INTEGER,
        |       sn_mask nvarchar,
        |       sn_is_exp_year INTEGER,            
        |       sn_min_length INTEGER,           
        |       sn_max_length INTEGER,  
        |       use_pack_mode INTEGER NOT NULL, 
        |       is_check_pack_by_task INTEGER DEFAULT 0,
        |       filter_type INTEGER, 
        |       is_use_photo_fixation INTEGER,
        |       ${DbTemplatePartSettingsConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbTemplatePartSettingsConst.UPDATED_AT} INTEGER DEFAULT NULL,
        |       use_tare_mode INTEGER DEFAULT 0,
        |       is_handle_whole_tare INTEGER DEFAULT 0,
        |       row_task_replace_mode INTEGER DEFAULT 0,
        |       group_cell_type INTEGER DEFAULT 0,
        |       task_place_exceed_action INTEGER DEFAULT ${PlaceQtyExceedAction.ALLOW.id},
        |       is_require_enter_pack_for_cell INTEGER DEFAULT 0,
        |       group_sn_type INTEGER DEFAULT ${GroupSnType.NOT_GROUP.id},
        |       use_kit_mode INTEGER DEFAULT 0,
        |       enter_cell_position INTEGER DEFAULT 0
        | );
        """.trimMargin()
}
