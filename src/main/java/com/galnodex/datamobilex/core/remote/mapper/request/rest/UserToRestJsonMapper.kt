/*
 * Writes a UserEntity to JSON, renaming userName to username and copying login, password and the
 * isAdmin and isCanEditArts flags exactly as the entity holds them, with no transformation.
 */
package com.galnodex.datamobilex.core.remote.mapper.request.rest

import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import org.json.JSONObject

class UserToRestJsonMapper : Mapper<UserEntity, JSONObject> {
    override fun map(from: UserEntity): JSONObject {
        val json = JSONObject()
        json.put("id", from.id)
        json.put("username", from.userName)
        json.put("login", from.login)
        json.put("password", from.password)
        json.put("is_admin", from.isAdmin)
        json.put("is_can_edit_arts", from.isCanEditArts)
        return json
    }
}
