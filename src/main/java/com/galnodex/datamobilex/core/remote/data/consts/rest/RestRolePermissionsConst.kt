/*
 * Keys of a permissions element, each an is_allow_ flag whose text is the lowercase form of its
 * constant name. The flags give separate edit, create, view and delete rights for settings, arts,
 * barcodes and docs.
 */
package com.galnodex.datamobilex.core.remote.data.consts.rest

object RestRolePermissionsConst {
    const val ELEMENT_NAME = "permissions"

    const val IS_ALLOW_SETTINGS = "is_allow_settings"
    const val IS_ALLOW_LICENSE_SETTINGS = "is_allow_license_settings"
    const val IS_ALLOW_TEMPLATE_SETTINGS = "is_allow_template_settings"
    const val IS_ALLOW_PRINT = "is_allow_print"
    const val IS_ALLOW_DOCS = "is_allow_docs"
    const val IS_ALLOW_FAST_ACCESS = "is_allow_fast_access"
    const val IS_ALLOW_EDIT_ARTS = "is_allow_edit_arts"
    const val IS_ALLOW_CREATE_ARTS = "is_allow_create_arts"
    const val IS_ALLOW_EDIT_BARCODES = "is_allow_edit_barcodes"
    const val IS_ALLOW_CREATE_BARCODES = "is_allow_create_barcodes"
    /**
     * Viewing rest and viewing price are granted by separate keys.
     */
    const val IS_ALLOW_VIEW_REST = "is_allow_view_rest"
    const val IS_ALLOW_VIEW_PRICE = "is_allow_view_price"
    const val IS_ALLOW_CREATE_DOCS = "is_allow_create_docs"
    const val IS_ALLOW_DELETE_DOCS = "is_allow_delete_docs"
}
