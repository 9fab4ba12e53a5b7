/*
 * Builds the query that lists the roles assigned to one user. It starts from the user roles table,
 * keeps the rows whose user_id matches the given ID (inserted through toSql()), and left-joins the
 * roles table on role_id = id. Each matching user role row therefore produces one result row.
 */
package com.galnodex.datamobilex.data.db.sql.role

import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.data.db.consts.DbRoleConst
import com.galnodex.datamobilex.data.db.consts.DbUserRolesConst
import com.galnodex.datamobilex.data.db.sql.Query

/**
 * Represents a Select Roles By User ID SQL query.
 *
 * This class implements the [Query] interface, and generates a SQL query string based on the [userId] parameter.
 *
 * @property query The generated SQL query string.
 */
class SelectRolesByUserIdSql(val userId: String) : Query {

    /**
     * Every column is wrapped in IFNULL, so a user role row whose role_id matches no role still
     * comes back, with id and name as '' and every is_allow_ flag as 0. For example, a user linked
     * to two roles, one of which is absent from the roles table, gets two rows, and the second has
     * all its flags set to 0.
     */
    override val query
        get() = """
            |SELECT
            |   IFNULL(r.id, '') AS id,
            |   IFNULL(r.name, '') AS name,
            |   IFNULL(r.is_allow_settings, 0) AS is_allow_settings,
            |   IFNULL(r.is_allow_template_settings, 0) AS is_allow_template_settings,
            |   IFNULL(r.is_allow_create_arts, 0) AS is_allow_create_arts,
            |   IFNULL(r.is_allow_edit_arts, 0) AS is_allow_edit_arts,
            |   IFNULL(r.is_allow_create_barcodes, 0) AS is_allow_create_barcodes,
            |   IFNULL(r.is_allow_edit_barcodes, 0) AS is_allow_edit_barcodes,
            |   IFNULL(r.is_allow_view_price, 0) AS is_allow_view_price,
            |   IFNULL(r.is_allow_docs, 0) AS is_allow_docs,
            |   IFNULL(r.is_allow_create_docs, 0) AS is_allow_create_docs,
            |   IFNULL(r.is_allow_delete_docs, 0) AS is_allow_delete_docs,
            |   IFNULL(r.is_allow_fast_access, 0) AS is_allow_fast_access,
            |   IFNULL(r.is_allow_print, 0) AS is_allow_print,
            |   IFNULL(r.is_allow_license_settings, 0) AS is_allow_license_settings,
            |   IFNULL(r.is_allow_view_rest, 0) AS is_allow_view_rest
            |FROM
            |   ${DbUserRolesConst.TABLE} AS ur
            |LEFT JOIN ${DbRoleConst.TABLE} AS r
            |   ON ur.role_id = r.id
            |WHERE
            |   ur.user_id = ${userId.toSql()}
        """.trimMargin()
}
