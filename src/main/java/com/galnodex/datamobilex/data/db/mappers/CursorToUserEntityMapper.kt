/*
 * Builds a UserEntity from a cursor row whose columns carry aliases. Each column name is resolved
 * through DbUserConst.getAlias before it is read, and the timestamp columns are copied afterwards.
 */
package com.galnodex.datamobilex.data.db.mappers

import android.database.Cursor

import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.extensions.getBooleanValue
import com.galnodex.datamobilex.data.db.extensions.getStringValue
import com.galnodex.datamobilex.domain.entities.UserEntity

class CursorToUserEntityMapper : CursorToBaseEntityMapper<UserEntity>() {
    override fun map(cursor: Cursor): UserEntity {
        val warehouse = UserEntity()
        warehouse.id = cursor.getStringValue(DbUserConst.getAlias("id"))
        warehouse.userName = cursor.getStringValue(DbUserConst.getAlias("user_name"))
        warehouse.login = cursor.getStringValue(DbUserConst.getAlias("login"))
        warehouse.password = cursor.getStringValue(DbUserConst.getAlias("password"))
        // Both permission flags are read with the non-null boolean reader, so these columns are
        // expected to hold a value.
        warehouse.isAdmin = cursor.getBooleanValue(DbUserConst.getAlias("is_admin"))
        warehouse.isCanEditArts = cursor.getBooleanValue(DbUserConst.getAlias("is_can_edit_arts"))
        // readTimeStampFields is given the cursor directly, with no alias lookup done here for the
        // timestamp columns.
        readTimeStampFields(cursor, warehouse)
        return warehouse
    }
}
