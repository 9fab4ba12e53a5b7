/*
 * Rebuilds the users table from version 14 to 15 so that id becomes a non-null NVARCHAR primary
 * key. A use case fills the ids first. Then rows are copied into users_temp, the old table is
 * dropped, and the copy is renamed to users. The fill has to come first, because copying a row
 * whose id is null into the NOT NULL primary key fails.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.data.db.sql.DropTableSql
import com.galnodex.datamobilex.data.db.sql.RenameTableSql
import com.galnodex.datamobilex.domain.interactors.user.FillUserIdsUseCase

class Migration14To15: SqliteMigration(14, 15) {
    override suspend fun migrate(db: SQLiteDatabase) {
        // Заполнение всех id в users
        fillUserIds(db)
        // Создание пустой временной таблицы users_temp
        db.execSQL(getCreateTemporaryUsersTableSql())
        // Копирование данных из users в users_temp.
        db.execSQL("INSERT INTO users_temp (id,user_name,login,password,is_admin,is_can_edit_arts,created_at,updated_at) \nSELECT id,user_name,login,password,is_admin,is_can_edit_arts,created_at,updated_at FROM users")
        // Удаление таблицы users
        db.execSQL(DropTableSql(table = "users").query)
        // Переименование users_temp в users
        db.execSQL(RenameTableSql(oldName = "users_temp", newName = "users").query)
    }

    /**
     * Runs the user-id fill use case on the same database handle that the migration is using.
     */
    private suspend fun fillUserIds(db: SQLiteDatabase) {
        val fillUserIdsUseCase = FillUserIdsUseCase(db)
        fillUserIdsUseCase.run(FillUserIdsUseCase.Params)
    }

    private fun getCreateTemporaryUsersTableSql(): String {
        // The column list matches the INSERT in migrate, so a change to one needs the same change
        // in the other.
        return """ CREATE TABLE users_temp ( 
   id NVARCHAR PRIMARY KEY NOT NULL, 
   user_name NVARCHAR, 
   login NVARCHAR, 
   password NVARCHAR, 
   is_admin INTEGER NOT NULL, 
   is_can_edit_arts INTEGER NOT NULL,
   created_at INTEGER DEFAULT NULL,
   updated_at INTEGER DEFAULT NULL
 );"""
    }
}
