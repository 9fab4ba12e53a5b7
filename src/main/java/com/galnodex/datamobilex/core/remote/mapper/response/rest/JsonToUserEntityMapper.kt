/*
 * Builds a UserEntity from a JSON object of user data. parseElement copies the identity and login
 * fields, turns the roles string array into RoleEntity objects and reads two permission flags,
 * skipping any other property.
 */
package com.galnodex.datamobilex.core.remote.mapper.response.rest

import android.util.JsonReader

import com.galnodex.datamobilex.core.ext.readBooleanOrFalse
import com.galnodex.datamobilex.core.ext.readString
import com.galnodex.datamobilex.core.ext.readStringArrayOrEmpty
import com.galnodex.datamobilex.core.ext.readStringOrEmpty
import com.galnodex.datamobilex.domain.entities.RoleEntity
import com.galnodex.datamobilex.domain.entities.UserEntity

open class JsonToUserEntityMapper : JsonToEntityMapper<UserEntity>() {
    override fun getNew(): UserEntity {
        return UserEntity()
    }

    override fun parseElement(from: JsonReader, to: UserEntity, elementName: String) {
        when (elementName) {
            "id" -> to.id = from.readString()
            "username" -> to.userName = from.readStringOrEmpty()
            "login" -> to.login = from.readStringOrEmpty()
            "password" -> to.password = from.readStringOrEmpty()
            "roles" -> {
                // Each role name becomes one RoleEntity, in array order, and duplicate names stay
                // as separate entries.
                to.roles = from.readStringArrayOrEmpty().map { roleName ->
                    RoleEntity(roleName)
                }
            }
            "is_can_edit_arts" -> to.isCanEditArts = from.readBooleanOrFalse()
            "is_admin" -> to.isAdmin = from.readBooleanOrFalse()
            else -> from.skipValue()
        }
    }
}
