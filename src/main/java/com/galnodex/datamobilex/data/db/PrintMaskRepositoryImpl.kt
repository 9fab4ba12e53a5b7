/*
 * Deletes every row of the table named by DbPrintMarksConst.TABLE through the inherited
 * removeAll(table) helper, and returns either the deleted-row count or a Failure, so callers never
 * receive an exception.
 */
package com.galnodex.datamobilex.data.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import java.sql.SQLException

/// Репозиторий для доступа к данным настроечных параметров печати
class PrintMaskRepositoryImpl(
	databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), PrintMaskRepository {

	/**
	 * Удаляет все записи из таблицы БД.
	 * return -> Объект [Either]  результат -> [Int] Количество зафиксированных строк.
	 */
	override fun removeAll(): Either<Failure, Int> {
		return try {
			// The count is the number of rows deleted; an empty table gives Right(0), not a
			// failure.
			Either.Right(removeAll(DbPrintMarksConst.TABLE))
		} catch (e: SQLException) {
			e.printStackTrace()
			Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
		} catch (e: SQLiteDatatypeMismatchException) {
			// The SQLite exceptions caught from here derive from android.database.SQLException,
			// not java.sql.SQLException, so each reaches its own branch; Exception must stay last
			// to catch everything else.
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
		} catch (e: Exception) {
			e.printStackTrace()
			Either.Left(Failure.MainFailure.UnknownFailure(e))
		}
	}
}
