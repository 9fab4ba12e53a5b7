package com.galnodex.datamobilex.data.db.sql.role

import com.galnodex.datamobilex.data.db.consts.DbRoleConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * The `CreateRolesTableSql` class represents the SQL query for creating the roles table.
 * This class implements the `Query` interface.
 */
class CreateRolesTableSql : Query {

    /**
     * The SQL query for creating the roles table.
     *
     * @return The SQL query for creating the roles table.
     */
    override val query: String
        get() = """
            | CREATE TABLE ${DbRoleConst.TABLE} ( 
            |   id NVARCHAR, 
            |   name NVARCHAR, 
            |   is_allow_settings INTEGER,
            |   is_allow_template_settings INTEGER,
            |   is_allow_create_arts INTEGER,
            |   is_allow_edit_arts INTEGER,
            |   is_allow_create_barcodes INTEGER,
            |   is_allow_edit_barcodes INTEGER,
            |   is_allow_view_price INTEGER,
            |   is_allow_docs INTEGER,
            |   is_allow_create_docs INTEGER,
            |   is_allow_delete_docs INTEGER,
            |   is_allow_fast_access INTEGER,
            |   is_allow_print INTEGER,
            |   is_allow_license_settings INTEGER,
            |   is_allow_view_rest INTEGER
            | );
        """.trimMargin()
}
