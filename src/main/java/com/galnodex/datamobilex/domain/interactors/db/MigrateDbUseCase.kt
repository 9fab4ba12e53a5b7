/*
 * Runs the database's migrations between two versions in one transaction on the active connection,
 * and reports each finished step to an optional callback. On success it commits and returns
 * Right(true). On failure it resets the stored version to the starting one and returns a Left,
 * with SQL errors kept apart from all others.
 */
package com.galnodex.datamobilex.domain.interactors.db

import android.database.SQLException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.database.AppDatabase
import com.galnodex.datamobilex.data.db.migration.Migrations

class MigrateDbUseCase(
    val db: AppDatabase
) : UseCase<Boolean, MigrateDbUseCase.Params>() {

    data class Params(
        val currentVersion: Int,
        val newVersion: Int,
        val migrateCallback: Migrations.MigrateCallback? = null
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val database = db.activeConnection()
        try {
            database.beginTransaction()
            // A null migrations holder becomes an exception, so it reaches the generic catch below
            // and yields UnknownFailure.
            val migrations = db.migrations?.getSorted(
                params.currentVersion, params.newVersion
            ) ?: throw Exception("Миграции БД не созданы")

            migrations.forEach {
                it.migrate(database)
                // The callback fires as each step ends, which is before the commit.
                params.migrateCallback?.onMigrated(
                    it.fromVersion, it.toVersion
                )
            }

            database.setTransactionSuccessful()
            return Either.Right(true)

        } catch (e: SQLException) {
            // This branch sits ahead of the generic one so SQL errors map to LocalDbFailure. A
            // failed run from 3 to 5 stores version 3 again.
            downgradeDbVersion(params)
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.LocalDbFailure(e))

        } catch (e: Exception) {
            downgradeDbVersion(params)
            e.printStackTrace()
            return Either.Left(Failure.MainFailure.UnknownFailure(e))

        } finally {
            // If setTransactionSuccessful was not reached, this rolls back every migration already
            // applied.
            database.endTransaction()
        }
    }

    private fun downgradeDbVersion(params: Params) {
        db.setDbVersion(params.currentVersion)
    }

}
