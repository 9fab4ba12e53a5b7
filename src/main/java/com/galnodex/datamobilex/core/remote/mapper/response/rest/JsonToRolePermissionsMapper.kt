/*
 * Parses a role's permissions object into a permissions entity. Every known key is read as an
 * integer and stored as a boolean flag, and any other key is skipped so the reader stays aligned.
 * The role mapper takes the result and copies each flag onto the role.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readIntOrZero
import com.galnodex.datamobilex.domain.entities.RolePermissionsEntity

open class JsonToRolePermissionsMapper : JsonToEntityMapper<RolePermissionsEntity>() {

    override fun parseElement(from: JsonReader, to: RolePermissionsEntity, elementName: String) {
        when (elementName) {
            "is_allow_settings" -> {
                // Any integer above zero grants the permission. 1 or 5 gives true, while 0 or -1
                // gives false, as does any value that readIntOrZero turns into zero.
                to.isAllowSettings = from.readIntOrZero() > 0
            }
            "is_allow_template_settings" -> {
                to.isAllowTemplateSettings = from.readIntOrZero() > 0
            }
            "is_allow_create_arts" -> {
                to.isAllowCreateArts = from.readIntOrZero() > 0
            }
            "is_allow_edit_arts" -> {
                to.isAllowEditArts = (from.readIntOrZero() > 0)
            }
            "is_allow_create_barcodes" -> {
                to.isAllowCreateBarcodes = from.readIntOrZero() > 0
            }
            "is_allow_edit_barcodes" -> {
                to.isAllowEditBarcodes = from.readIntOrZero() > 0
            }
            "is_allow_view_price" -> {
                to.isAllowViewPrice = from.readIntOrZero() > 0
            }
            "is_allow_docs" -> {
                to.isAllowDocs = from.readIntOrZero() > 0
            }
            "is_allow_create_docs" -> {
                to.isAllowCreateDocs = from.readIntOrZero() > 0
            }
            "is_allow_delete_docs" -> {
                to.isAllowDeleteDocs = from.readIntOrZero() > 0
            }
            "is_allow_fast_access" -> {
                to.isAllowFastAccess = from.readIntOrZero() > 0
            }
            "is_allow_print" -> {
                to.isAllowPrint = from.readIntOrZero() > 0
            }
            "is_allow_license_settings" -> {
                to.isAllowLicenseSettings = from.readIntOrZero() > 0
            }
            "is_allow_view_rest" -> {
                to.isAllowViewRest = from.readIntOrZero() > 0
            }
            else -> {
                from.skipValue()
            }
        }
    }

    /**
     * Flags for keys the object omits keep whatever this fresh entity holds. The role mapper
     * applies false only when the whole object maps to null.
     */
    override fun getNew(): RolePermissionsEntity {
        return RolePermissionsEntity()
    }
}
