/*
 * Moves the schema from version 10 to 11 by adding three columns.
 */
package com.galnodex.datamobilex.data.db.migration

import android.database.sqlite.SQLiteDatabase

class Migration10To11: SqliteMigration(10, 11) {
    override suspend fun migrate(db: SQLiteDatabase) {
        // SQLite accepts NOT NULL on an added column here only because a non-null default is
        // given.
        db.execSQL("ALTER TABLE sn_types ADD COLUMN is_need_check_task INTEGER DEFAULT 1 NOT NULL")
        db.execSQL("ALTER TABLE sn_types ADD COLUMN is_need_check_unique INTEGER DEFAULT 0 NOT NULL")
        db.execSQL("ALTER TABLE doc_logs ADD COLUMN sn_full NVARCHAR")
    }
}
