/*
 * Holds the registered migrations and, for an upgrade range, returns the steps inside it ordered
 * by source version; MigrateCallback declares a suspending onMigrated hook.
 */
package com.galnodex.datamobilex.data.db.migration

class Migrations(
    vararg list: SqliteMigration
) {
    private val migrations = list.toList()

    val all: List<SqliteMigration> get() = migrations

    /**
     * For example, from 8 to 10 returns 8 to 9, then 9 to 10. No check is made for gaps or
     * duplicate steps.
     */
    fun getSorted(from: Int, to: Int): List<SqliteMigration> {
        return migrations
            .asSequence()
            .removeUnnecessary(from)
            .filter { it.fromVersion >= from && it.toVersion <= to }
            .sortedBy { it.fromVersion }
            .toList()
    }

    private fun Sequence<SqliteMigration>.removeUnnecessary(from: Int): Sequence<SqliteMigration> {
        // Миграции на 16 версию применяются только при обновлении с 15 версии.
        return filter { from == 15 || it.toVersion != 16 }
    }

    interface MigrateCallback {
        suspend fun onMigrated(from: Int, to: Int)
    }
}
