/*
 * Declares how databases are managed per profile: open one by profile or by file name with an
 * optional migration callback, switch to another profile's database, and delete one.
 */
package com.galnodex.datamobilex.core.functional

import com.galnodex.datamobilex.data.db.migration.Migrations
import com.galnodex.datamobilex.domain.entities.settings.AppProfile

interface AppDatabaseSource : DatabaseSource {

    fun open(profile: AppProfile, migrateCallback: Migrations.MigrateCallback? = null)
    fun open(name: String, migrateCallback: Migrations.MigrateCallback? = null)
    fun changeDatabaseByProfile(profile: AppProfile, needOpen: Boolean)
    fun deleteDb(profile: AppProfile)

}
