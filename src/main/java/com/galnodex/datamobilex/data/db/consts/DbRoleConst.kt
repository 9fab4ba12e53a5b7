/*
 * Names the roles table, its id and name columns, and a set of is_allow_ permission flags, each
 * stored in its own column. Three further constants are not column names at all but id values,
 * default_1 to default_3, kept together with the table they belong to.
 */
package com.galnodex.datamobilex.data.db.consts

object DbRoleConst : BaseDbConst() {
    override val TABLE: String = "roles"

    const val ID = "id"
    const val NAME = "name"

    const val IS_ALLOW_FAST_ACCESS = "is_allow_fast_access"
    const val IS_ALLOW_SETTINGS = "is_allow_settings"
    const val IS_ALLOW_LICENSE_SETTINGS = "is_allow_license_settings"
    const val IS_ALLOW_TEMPLATE_SETTINGS = "is_allow_template_settings"

    /**
     * The permission flags are grouped by area: access and settings above, then documents, arts,
     * barcodes, and finally viewing and printing.
     */
    const val IS_ALLOW_DOCS = "is_allow_docs"
    const val IS_ALLOW_DELETE_DOCS = "is_allow_delete_docs"
    const val IS_ALLOW_CREATE_DOCS = "is_allow_create_docs"

    const val IS_ALLOW_EDIT_ARTS = "is_allow_edit_arts"
    const val IS_ALLOW_CREATE_ARTS = "is_allow_create_arts"

    const val IS_ALLOW_EDIT_BARCODES = "is_allow_edit_barcodes"
    const val IS_ALLOW_CREATE_BARCODES = "is_allow_create_barcodes"

    const val IS_ALLOW_VIEW_PRICE = "is_allow_view_price"
    const val IS_ALLOW_VIEW_REST = "is_allow_view_rest"
    const val IS_ALLOW_PRINT = "is_allow_print"

    /**
     * These are values for the id column, not column names, so any code that compares role ids
     * against the defaults has to use these exact strings.
     */
    const val DEFAULT_ROLE_ID_1 = "default_1"
    const val DEFAULT_ROLE_ID_2 = "default_2"
    const val DEFAULT_ROLE_ID_3 = "default_3"
}
