/*
 * Maps a UserEntity to the ContentValues of one user row. It copies the id, user name, login,
 * password and the two permission flags under literal column names.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.content.ContentValues
import com.galnodex.datamobilex.domain.entities.UserEntity

class UserEntityToContentValuesMapper : BaseEntityToContentValuesMapper<UserEntity>() {
    override fun map(from: UserEntity): ContentValues {
        return ContentValues().apply {
            put("id", from.id)
            put("user_name", from.userName)
            put("login", from.login)
            put("password", from.password)
            put("is_admin", from.isAdmin)
            put("is_can_edit_arts", from.isCanEditArts)
        }
    }
}
