/*
 * Stores template-role links in a local SQLite table and reports each outcome as an Either, not as
 * a thrown exception. update and insert map the entity to content values, run them on the active
 * connection and turn each SQLite exception type into its own Failure variant. insertList runs
 * insert for every item inside one transaction and commits only on a Right(true) result.
 * updateOrInsert tries update first and falls back to insert when no row matched. removeAll hands
 * the table name to the base class helper.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.data.db.consts.DbTemplateRolesConst
import com.galnodex.datamobilex.data.db.mappers.TemplateRolesEntityToContentValuesMapper
import com.galnodex.datamobilex.domain.entities.TemplateRoleEntity
import android.database.SQLException

class TemplateRolesRepositoryImpl(databaseSource: DatabaseSource) : BaseLocalDbRepository(databaseSource), TemplateRolesRepository {

    /**
     * Rows are matched on the template_id and role_id pair, and the Right value is the number of
     * rows changed. Zero means no row holds that pair, which updateOrInsert uses as its signal to
     * insert.
     */
    override fun update(templateRoleEntity: TemplateRoleEntity): Either<Failure, Int> {
        return try {
            val values = TemplateRolesEntityToContentValuesMapper().map(templateRoleEntity)
            db.activeConnection().update(
                DbTemplateRolesConst.TABLE,
                values,
                "template_id = ?\n AND role_id = ?",
                arrayOf(templateRoleEntity.templateId, templateRoleEntity.roleId)
            ).toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            // Kotlin uses the first catch clause that matches, and the SQLite exception types here
            // are subclasses of SQLException. The specific clauses must therefore stay above
            // SQLException and Exception, or their Failure variants would never be produced.
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    override fun insert(templateRoleEntity: TemplateRoleEntity): Either<Failure, Long> {
        return try {
            val values = TemplateRolesEntityToContentValuesMapper().map(templateRoleEntity)
            // insertOrThrow throws on failure instead of returning -1, so errors reach the catch
            // clauses below; the Right value is the new row ID.
            db.activeConnection().insertOrThrow(
                DbTemplateRolesConst.TABLE,
                null,
                values
            ).toRight()
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.ConstraintError(e))
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    @Throws(DMException::class)
    override fun insertList(list: List<TemplateRoleEntity>): Either<Failure, Boolean> {
        try {
            // The finally block closes this transaction on every path. Unless
            // setTransactionSuccessful runs first, endTransaction rolls back every insert made in
            // the loop.
            db.activeConnection().beginTransaction()
            // Each item is wrapped in a lambda, so no insert runs during map; the inserts run only
            // when runBeforeLeft invokes them.
            val subQueries: List<() -> Either<Failure, Long>> = list.map { item ->
                { insert(item) }
            }
            val result = subQueries.runBeforeLeft()
            return when(result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> {
                    // A Right(false) is passed on to the caller but also skips the commit, so
                    // those inserts are rolled back too.
                    if (result.b) {
                        db.activeConnection().setTransactionSuccessful()
                    }
                    result.b.toRight()
                }
            }
        } catch (e: Exception) {
            // Any exception here becomes the general LocalDbFailure, not the specific variants
            // used by insert, and the transaction is still ended in finally.
            e.printStackTrace()
            return Failure.MainFailure.LocalDbFailure(e).toLeft()
        }
        finally {
            db.activeConnection().endTransaction()
        }
    }

    override fun updateOrInsert(templateRoleEntity: TemplateRoleEntity): Either<Failure, Int> {
        // A Left from update is returned at once and no insert is attempted.
        return when (val either = update(templateRoleEntity)) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> {
                // If update changed 1 row, the result is Right(1). If it changed 0 rows, insert
                // runs and its row ID is replaced by 1, so the caller always gets a row count.
                if (either.b > 0) {
                    Either.Right(either.b)
                } else {
                    when (val insertEither = insert(templateRoleEntity)) {
                        is Either.Left -> Either.Left(insertEither.a)
                        is Either.Right -> Either.Right(1)
                    }
                }
            }
        }
    }

    override fun removeAll(): Either<Failure, Int> {
        // Deletes through the shared base class helper, scoped to the template roles table.
        return removeAllEither(tableName = DbTemplateRolesConst.TABLE)
    }
}
