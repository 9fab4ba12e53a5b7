/*
 * Maps a cursor row to a role entity: the id and the name are read as nullable strings, then a
 * fixed set of permission flags follows, each stored as an integer column.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor
import com.galnodex.datamobilex.data.db.extensions.getIntValue
import com.galnodex.datamobilex.data.db.extensions.getStringOrNullValue
import com.galnodex.datamobilex.domain.entities.RoleEntity

class CursorToRoleEntityMapper : ICursorToDataMapper<RoleEntity> {
    override fun map(cursor: Cursor): RoleEntity {
        return RoleEntity().apply {
            id = cursor.getStringOrNullValue("id")
            name = cursor.getStringOrNullValue("name")

            // Права доступа
            isAllowSettings = cursor.getIntValue("is_allow_settings", 0) > 0
            isAllowTemplateSettings = cursor.getIntValue("is_allow_template_settings", 0) > 0
            isAllowCreateArts = cursor.getIntValue("is_allow_create_arts", 0) > 0
            isAllowEditArts = cursor.getIntValue("is_allow_edit_arts", 0) > 0
            isAllowCreateBarcodes = cursor.getIntValue("is_allow_create_barcodes", 0) > 0
            isAllowEditBarcodes = cursor.getIntValue("is_allow_edit_barcodes", 0) > 0

            isAllowViewPrice = cursor.getIntValue("is_allow_view_price", 0) > 0

            isAllowDocs = cursor.getIntValue("is_allow_docs", 0) > 0
            isAllowCreateDocs = cursor.getIntValue("is_allow_create_docs", 0) > 0
            isAllowDeleteDocs = cursor.getIntValue("is_allow_delete_docs", 0) > 0
            isAllowFastAccess = cursor.getIntValue("is_allow_fast_access", 0) > 0

            isAllowPrint = cursor.getIntValue("is_allow_print", 0) > 0

            isAllowLicenseSettings = cursor.getIntValue("is_allow_license_settings", 0) > 0
            isAllowViewRest = cursor.getIntValue("is_allow_view_rest", 0) > 0
        }
    }
}
