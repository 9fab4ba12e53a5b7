/*
 * Builds a role entity from a JSON object. id and name are read as strings. The nested permissions
 * object is parsed by a separate permissions mapper, and its flags are then copied one by one onto
 * the role. Unknown keys are skipped.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.RoleEntity

open class JsonToRoleEntityMapper : JsonToEntityMapper<RoleEntity>() {

    override fun parseElement(from: JsonReader, to: RoleEntity, elementName: String) {
        when (elementName) {
            "id" -> {
                to.id = from.readString()
            }
            "name" -> {
                to.name = from.readString()
            }
            "permissions" -> {
                // The nested mapper reads from the same reader, so it has to consume the whole
                // permissions value before control returns to this loop.
                val permissionsMapper = JsonToRolePermissionsMapper()
                // Missing permissions deny everything
                val permissions = permissionsMapper.map(from)
                // A flag added to the permissions entity is not picked up automatically. It needs
                // its own key in the permissions mapper and its own copy line here.
                to.isAllowSettings = permissions?.isAllowSettings ?: false
                to.isAllowTemplateSettings = permissions?.isAllowTemplateSettings ?: false
                to.isAllowCreateArts = permissions?.isAllowCreateArts ?: false
                to.isAllowEditArts = permissions?.isAllowEditArts ?: false
                to.isAllowCreateBarcodes = permissions?.isAllowCreateBarcodes ?: false
                to.isAllowEditBarcodes = permissions?.isAllowEditBarcodes ?: false
                to.isAllowViewPrice = permissions?.isAllowViewPrice ?: false
                to.isAllowDocs = permissions?.isAllowDocs ?: false
                to.isAllowCreateDocs = permissions?.isAllowCreateDocs ?: false
                to.isAllowDeleteDocs = permissions?.isAllowDeleteDocs ?: false
                to.isAllowFastAccess = permissions?.isAllowFastAccess ?: false
                to.isAllowPrint = permissions?.isAllowPrint ?: false
                to.isAllowLicenseSettings = permissions?.isAllowLicenseSettings ?: false
                to.isAllowViewRest = permissions?.isAllowViewRest ?: false
            }
            else -> {
                from.skipValue()
            }
        }
    }

    override fun getNew(): RoleEntity {
        return RoleEntity()
    }
}
