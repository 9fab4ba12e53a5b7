/*
 * Maps a UserRoleEntity to a link row pairing user_id with role_id. It has no other columns, so
 * each row is one user-role pair.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.UserRoleEntity

class UserRolesEntityToContentValuesMapper :
    BaseEntityToContentValuesMapper<UserRoleEntity>() {
    override fun map(from: UserRoleEntity): ContentValues {
        return ContentValues().apply {
            put("user_id", from.userId)
            put("role_id", from.roleId)
        }
    }
}
