/*
 * Supplies the SQL that creates the documents table, with an auto-incremented id and columns for
 * identifiers, status, warehouses, integer flags and timestamps.
 */
package com.galnodex.datamobilex.data.db.sql.docRepository

import com.galnodex.datamobilex.common.enums.ParentDocGroupType
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Without IF NOT EXISTS the statement fails when the table already exists, so it must only run
 * against a database that lacks it.
 */
class CreateDocTableSql() : Query {
    /**
     * template_id, date and status are NOT NULL, so every insert must supply them. The integer
     * flags default to 0. parent_doc_group_type defaults to
     * ParentDocGroupType.OPEN_PARENT_DOC.value, which is read each time this getter builds the
     * text. out_id is not unique, so several rows can share it.
     */
    override val query: String
        get() = """
            | CREATE TABLE ${DbDocConst.TABLE} ( 
            |   id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL , 
            |   template_id INTEGER NOT NULL, 
            |   out_id nvarchar(80), 
            |   parent_doc_out_id nvarchar DEFAULT '',
            |   number nvarchar(50), 
            |   date datetime not null, 
            |   date_timestamp INTEGER DEFAULT NULL, 
            |   barcode nvarchar(60), 
            |   is_finished integer, 
            |   comment nvarchar(200), 
            |   alarm_message nvarchar, 
            |   template_name nvarchar(50), 
            |   template_description nvarchar, 
            |   status integer not null, 
            |   client_id nvarchar(85), 
            |   is_local integer, 
            |   warehouse_id nvarchar,            
            |   second_warehouse_id nvarchar, 
            |   inn nvarchar,
            |   priority INTEGER DEFAULT 0,
            |   group_last_request_date  integer,
            |   is_parent  integer DEFAULT 0,
            |   unloaded_at INTEGER DEFAULT 0,
            |   parent_doc_group_type INTEGER DEFAULT ${ParentDocGroupType.OPEN_PARENT_DOC.value},
            |   ${DbDocConst.CREATED_AT} INTEGER DEFAULT NULL,
            |   ${DbDocConst.UPDATED_AT} INTEGER DEFAULT NULL,
            |   is_offline_mode INTEGER DEFAULT 0,
            |   is_rows_loaded INTEGER DEFAULT 0,
            |   is_pinned INTEGER DEFAULT 0,
            |   is_logs_loaded INTEGER DEFAULT 0,
            |   started_at INTEGER DEFAULT NULL, 
            |   viewed_at INTEGER DEFAULT NULL 
            |   );
            """.trimMargin()
}
