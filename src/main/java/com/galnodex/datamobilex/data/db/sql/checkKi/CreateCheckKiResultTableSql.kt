package com.galnodex.datamobilex.data.db.sql.checkKi

import com.galnodex.datamobilex.core.ext.StringExtensions
import com.galnodex.datamobilex.data.db.consts.checkKi.CheckKiHistoryDbConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Creates the check history table. Under SQLite, INTEGER PRIMARY KEY AUTOINCREMENT never reuses
 * the ids of deleted rows, so a higher id always means a later insert.
 */
class CreateCheckKiResultTableSql : Query {
    /**
     * The date columns and the created_at and updated_at columns are INTEGER, so they hold numbers
     * rather than date text. The flag columns such as is_found and is_eaes are also INTEGER, and
     * every column except id may be NULL.
     */
    override val query: String
        get() = with(StringExtensions) {
            """
        | CREATE TABLE ${CheckKiHistoryDbConst.TABLE} (
        |       id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
        |       is_found INTEGER,
        |       is_check_passed INTEGER,
        |       product_name NVARCHAR DEFAULT NULL,
        |       category_id INTEGER DEFAULT NULL,
        |       date_production INTEGER DEFAULT NULL,
        |       date_expiration INTEGER DEFAULT NULL,
        |       producer_name NVARCHAR DEFAULT NULL,
        |       owner_name NVARCHAR DEFAULT NULL,
        |       inn NVARCHAR DEFAULT NULL,
        |       is_inn_check_supported INTEGER,
        |       status NVARCHAR DEFAULT NULL,
        |       status_extended NVARCHAR DEFAULT NULL,
        |       is_eaes INTEGER,
        |       eaes_status_description NVARCHAR DEFAULT NULL,
        |       source INTEGER,
        |       barcode barcode NVARCHAR DEFAULT NULL,
        |       mark_format_status_id INTEGER DEFAULT NULL,
        |       created_at INTEGER DEFAULT NULL,
        |       updated_at INTEGER DEFAULT NULL
        | );
    """.trimSqlQuery()
        }
}
