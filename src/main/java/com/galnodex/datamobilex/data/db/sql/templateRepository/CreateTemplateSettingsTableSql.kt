/*
 * Produces the CREATE TABLE text for document-level template settings, using the same id,
 * template_id, doc_out_id and timestamp layout as the part-settings table. Values are flags and
 * mode codes stored as INTEGER, plus nvarchar text columns for marking_allowed_statuses and
 * favorite_actions. Required behaviour columns are NOT NULL with no default. Many others default
 * to 0, or to an id read from an enum when the string is built.
 */
package com.galnodex.datamobilex.data.db.sql.templateRepository

import com.galnodex.datamobilex.common.enums.DocCreateMode
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.enums.MarkingSnSource
import com.galnodex.datamobilex.common.enums.ProcessType
import com.galnodex.datamobilex.common.enums.SelectiveCheckPackMode
import com.galnodex.datamobilex.common.enums.UnloadIncorrectDocOption
import com.galnodex.datamobilex.common.enums.WithoutKmEnterType
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Holds nothing itself. The statement carries no IF NOT EXISTS, so it must run only against a
 * schema where the table is absent, otherwise execution fails.
 */
class CreateTemplateSettingsTableSql : Query {
    /**
     * The getter rebuilds the string on each access, so the defaults reflect whatever
     * DocCreateMode, UnloadIncorrectDocOption, MarkingSnSource, MarkingCheckKiSource,
     * WithoutKmEnterType, ProcessType and SelectiveCheckPackMode report at that moment. Tables
     * already created keep the defaults fixed when they were made. The enum defaults read
     * different members per type (id, value or code), so each interpolation has to use the
     * property that type exposes. trimMargin drops whitespace up to the '|' on every line,
     * including the tab-indented CREATED_AT line, where the tab after the bar stays inside the
     * column list as plain whitespace. An insert that leaves out is_scan_art_again is rejected
     * because it is NOT NULL with no default, whereas leaving out is_fast_scan_mode stores 0.
     * use_osu_mode is the one column defaulting to 1.
     */
    override val query: String get() = """
        | CREATE TABLE ${DbTemplateSettingsConst.TABLE} ( 
        |       id INTEGER PRIMARY KEY NOT NULL, 
        |       template_id INTEGER, 
        |       doc_out_id INTEGER, 
        |       is_allow_create_on_device INTEGER NOT NULL,
        |       create_mode INTEGER DEFAULT ${DocCreateMode.DEFAULT.id},
        |       is_warehouse_required INTEGER NOT NULL,
        |       is_client_required INTEGER NOT NULL,
        |       is_use_all_barcodes INTEGER NOT NULL, 
        |       search_barcode_priority INTEGER NOT NULL,
        |       is_load_arts_with_doc INTEGER NOT NULL, 
        |       is_load_rows_on_open_doc INTEGER NOT NULL, 
        |       is_use_barcode_templates INTEGER NOT NULL, 
        |       is_use_select_log_as_insert_task INTEGER NOT NULL,
        |       is_scan_art_again INTEGER NOT NULL,
        |       is_from_select_to_insert_art_by_art INTEGER NOT NULL, 
        |       pack_list_generate_mode INTEGER NOT NULL,
        |       is_can_skip_pack INTEGER, 
        |       online_arts_catalog INTEGER,
        |       unload_incorrect_doc_action INTEGER NOT NULL, 
        |       unload_incorrect_doc_option INTEGER DEFAULT ${UnloadIncorrectDocOption.ALWAYS.value}, 
        |       unload_incorrect_place_doc_action INTEGER DEFAULT 0, 
        |       new_art_action INTEGER NOT NULL, 
        |       is_manual_apply_cell INTEGER,  
        |       is_manual_apply_art INTEGER,
        |       is_disable_manual_change_client INTEGER NOT NULL, 
        |       is_disable_reader_change_client INTEGER NOT NULL, 
        |       is_disable_manual_change_warehouse INTEGER NOT NULL, 
        |       is_reader_track_1_use INTEGER NOT NULL, 
        |       is_reader_track_2_use INTEGER NOT NULL, 
        |       is_reader_track_3_use INTEGER NOT NULL, 
        |       is_notify_getting_doc INTEGER, 
        |       unique_barcode_mode INTEGER, 
        |       is_multi_doc INTEGER, 
        |       multi_doc_timeout INTEGER, 
        |       is_play_multi_doc_sound INTEGER, 
        |       is_multi_sn_logic INTEGER DEFAULT 0,
        |       is_get_sn_list_from_server INTEGER DEFAULT 0,  
        |       is_delete_left_task_qty INTEGER,
        |       is_fast_scan_mode INTEGER DEFAULT 0,
        |       is_use_user_filters INTEGER DEFAULT 0,
        |       required_pack_qty INTEGER DEFAULT 0, 
        |       is_use_second_warehouse INTEGER DEFAULT 0,       
        |       is_egais_doc INTEGER, 
        |       egais_version INTEGER, 
        |       egais_is_compare INTEGER, 
        |       egais_enter_data_matrix_mode INTEGER, 
        |       egais_is_use_bottling_date INTEGER, 
        |       egais_enter_pdf417_barcode_mode INTEGER, 
        |       egais_is_check_egais_mark_on_server INTEGER, 
        |       egais_is_use_blank_a INTEGER, 
        |       egais_is_use_blank_b INTEGER,
        |       egais_is_get_bottling_date_from_server INTEGER, 
        |       is_unload_completed_child_doc INTEGER DEFAULT 0,  
        |       is_unload_completed_doc INTEGER DEFAULT 0,  
        |       is_marking_doc INTEGER,
        |       marking_check_task_mode INTEGER,
        |       marking_is_scan_km_only INTEGER DEFAULT 0, 
        |       marking_ean_scan_type INTEGER,     
        |       marking_is_ean_equals_gtin INTEGER,    
        |       marking_is_search_by_km INTEGER,     
        |       marking_is_only_mark_art INTEGER, 
        |       marking_sn_source INTEGER DEFAULT ${MarkingSnSource.DEFAULT.id},
        |       marking_check_ki_source INTEGER DEFAULT ${MarkingCheckKiSource.NOT_USE.id},
        |       marking_check_km_owner_action INTEGER DEFAULT 0,
        |       marking_check_km_status_action INTEGER DEFAULT 0,   
        |       marking_allowed_statuses nvarchar,
        |       marking_without_km_enter_type INTEGER DEFAULT ${WithoutKmEnterType.DISABLE.value},
        |       is_use_additional_forms INTEGER,      
        |       is_update_forms_from_server INTEGER,
        |       is_group_selection_forms INTEGER,
        |       process_type INTEGER DEFAULT ${ProcessType.DEFAULT.code},
        |       selective_check_pack_mode INTEGER DEFAULT ${SelectiveCheckPackMode.NOT_CHECK.id},
        |       is_check_unit_task INTEGER DEFAULT 0,
        |       is_check_remaining_expiration_date INTEGER DEFAULT 0, 
        |       is_load_doc_logs INTEGER DEFAULT 0,
        |       favorite_actions nvarchar DEFAULT NULL,
        |       favorite_operation INTEGER DEFAULT NULL,
        |       use_osu_mode INTEGER DEFAULT 1,
        |       need_confirm_km INTEGER DEFAULT 0,
        |		${DbTemplateSettingsConst.CREATED_AT} INTEGER DEFAULT NULL,
        |       ${DbTemplateSettingsConst.UPDATED_AT} INTEGER DEFAULT NULL
        | );
        """.trimMargin()
}
