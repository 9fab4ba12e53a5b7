package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.domain.entities.RoleEntity

/**
 * Maps one role object. Every permission flag is copied out of the nested "permissions" object.
 */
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
                // Each "permissions" object is parsed by a new mapper into a separate entity, then
                // copied field by field.
                val permissionsMapper = JsonToRolePermissionsMapper()
                // Missing permissions deny everything
                val permissions = permissionsMapper.map(from)
                // If the "permissions" key is absent, this block never runs and the flags keep the
                // values RoleEntity() gives them.
                to.allowSettings = permissions?.isAllowSettings ?: false
                to.allowTemplateSettings = permissions?.isAllowTemplateSettings ?: false
                to.allowCreateArts = permissions?.isAllowCreateArts ?: false
                to.allowEditArts = permissions?.isAllowEditArts ?: false
                to.allowCreateBarcodes = permissions?.isAllowCreateBarcodes ?: false
                to.allowEditBarcodes = permissions?.isAllowEditBarcodes ?: false
                to.allowViewPrice = permissions?.isAllowViewPrice ?: false
                to.allowDocs = permissions?.isAllowDocs ?: false
                to.allowCreateDocs = permissions?.isAllowCreateDocs ?: false
                to.allowDeleteDocs = permissions?.isAllowDeleteDocs ?: false
                to.allowFastAccess = permissions?.isAllowFastAccess ?: false
                to.allowPrint = permissions?.isAllowPrint ?: false
                to.allowLicenseSettings = permissions?.isAllowLicenseSettings ?: false
                to.allowViewRest = permissions?.isAllowViewRest ?: false
            }
            else -> {
                // Skipping keeps the reader aligned on the next key.
                from.skipValue()
            }
        }
    }

    override fun getNew(): RoleEntity {
        return RoleEntity()
    }
}
