/*
 * Holds the current and target version numbers for a database migration.
 */
package com.galnodex.datamobilex.domain.interactors.db

data class MigrateDbParams(
    val currentVersion: Int,
    val newVersion: Int
)
