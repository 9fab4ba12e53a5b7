/*
 * Base for migrations, carrying the schema versions each one upgrades from and to.
 */
package com.galnodex.datamobilex.data.db.migration

abstract class SqliteMigration(
    val fromVersion: Int,
    val toVersion: Int
) : ISqliteMigration
