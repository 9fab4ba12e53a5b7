package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase
import com.galnodex.datamobilex.common.extensions.use
import com.galnodex.datamobilex.data.db.sql.DropTableSql
import com.galnodex.datamobilex.data.db.sql.RenameTableSql
import com.galnodex.datamobilex.domain.interactors.user.FillUsersUpdatedAtAsIdUseCase

class Migration15To16: SqliteMigration(15, 16) {
    /**
     * A missing docs table or date_timestamp column gives null, which is not 29, so users is left
     * untouched.
     */
    override suspend fun migrate(db: SQLiteDatabase) {
        // Получаем индекс поля date_timestamp в таблице docs начиная с 0
        val oldDateTimestampColumnIndex = getDocsDateTimestampColumnIndex(db)
        // Проверяем, нужно ли обновлять пользователей: обновление требуется, если это поле находится на 29-й позиции начиная с 0.
        if (oldDateTimestampColumnIndex != 29) { return }
        // Обновление полей updatedAt в users с переносом значения в поле Id.
        fillUsersUpdatedAtAsId(db)
        // Ручное перемещение полей updated_at и created_at
        shiftUserFields(db)
    }

    /**
     * Counts the comma-separated pieces between the first "(" and the last ")" of the docs CREATE
     * statement; the first word of each piece is the column name.
     */
    private fun getDocsDateTimestampColumnIndex(db: SQLiteDatabase): Int? {
        var result: Int? = null;
        val cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type='table' AND name='docs'", null)
        cursor.use { c ->
            if (c.moveToFirst()) {
                val createSql = c.getString(0)!!
                val content = createSql.substring(
                    createSql.indexOf("(") + 1,
                    createSql.lastIndexOf(")")
                )
                val fields = content.split(",").dropLastWhile { it.isEmpty() }
                for ((index, field) in fields.withIndex()) {
                    val trimmedField = field.trim { it <= ' ' }
                    val fieldName = trimmedField.split(" ").firstOrNull()
                    if (fieldName == "date_timestamp") {
                        result = index
                        break
                    }
                }
            }
        }
        return result
    }

    private suspend fun fillUsersUpdatedAtAsId(db: SQLiteDatabase) {
        val fillUsersIdAsUpdatedAtUseCase = FillUsersUpdatedAtAsIdUseCase(db)
        fillUsersIdAsUpdatedAtUseCase.run(FillUsersUpdatedAtAsIdUseCase.Params)
    }

    private fun shiftUserFields(db: SQLiteDatabase) {
        // Создание пустой временной таблицы users_temp
        db.execSQL(getCreateTemporaryUsersTableSql())
        // Копирование данных из users в users_temp.
        db.execSQL("INSERT INTO users_temp (id,user_name,login,password,is_admin,is_can_edit_arts,created_at,updated_at) SELECT updated_at,id,user_name,login,password,is_admin,is_can_edit_arts,created_at FROM users")
        // Удаление таблицы users
        db.execSQL(DropTableSql(table = "users").query)
        // Переименование users_temp в users
        db.execSQL(RenameTableSql(oldName = "users_temp", newName = "users").query)
    }

    private fun getCreateTemporaryUsersTableSql(): String {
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
