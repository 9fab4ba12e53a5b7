/*
 * Maps a RoleEntity to ContentValues: the role's id and name, followed by its is_allow_ permission
 * flags, each under a snake_case key. The flags are handed to put as they are, with no explicit
 * 1/0 conversion like the one in DocViewEntityToContentValuesMapper. Their encoding therefore
 * comes from the ContentValues put overload chosen for each field's type. Adding a permission to
 * RoleEntity needs a matching put here.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues

import com.galnodex.datamobilex.domain.entities.RoleEntity

class RoleEntityToContentValuesMapper : BaseEntityToContentValuesMapper<RoleEntity>() {

    override fun map(from: RoleEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("name", from.name)
            put("is_allow_settings", from.isAllowSettings)
            put("is_allow_template_settings", from.isAllowTemplateSettings)
            put("is_allow_create_arts", from.isAllowCreateArts)
            put("is_allow_edit_arts", from.isAllowEditArts)
            put("is_allow_create_barcodes", from.isAllowCreateBarcodes)
            put("is_allow_edit_barcodes", from.isAllowEditBarcodes)
            put("is_allow_view_price", from.isAllowViewPrice)
            put("is_allow_docs", from.isAllowDocs)
            put("is_allow_create_docs", from.isAllowCreateDocs)
            put("is_allow_delete_docs", from.isAllowDeleteDocs)
            put("is_allow_fast_access", from.isAllowFastAccess)
            put("is_allow_print", from.isAllowPrint)
            put("is_allow_license_settings", from.isAllowLicenseSettings)
            put("is_allow_view_rest", from.isAllowViewRest)
        }
    }
}
