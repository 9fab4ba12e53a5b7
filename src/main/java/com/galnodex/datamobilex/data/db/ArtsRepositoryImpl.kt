/*
 * Stores and queries articles in one table of the local SQLite database and serves the searches,
 * counts and edits that the rest of the app asks for. Writes turn an ArtEntity into ContentValues
 * through ArtEntityToContentValuesMapper, stamp a created or updated time, and pass them to the
 * connection from db.activeConnection(). Reads pair a where-clause object with a query object, and
 * QueryExecutor maps the cursor rows through CursorToArtEntityMapper, CursorToIntMapper or
 * CursorToStringMapper. Many operations come in two forms: one that throws, and an Either wrapper
 * that turns exceptions into Failure values, either through catchingDbFailures or through
 * hand-written try blocks with a coarser mapping. Several paged list methods have a count twin
 * that builds the same where-clause class from the same filter, and the chooser list builds a
 * Paging 3 Pager whose source factory receives this repository.
 */
package com.galnodex.datamobilex.data.db

import android.content.ContentValues
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import com.galnodex.datamobilex.common.enums.ArtAttributeType
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.extensions.toSql
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.JsonUtils
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure.ArtNotFoundFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDb
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.LocalDbFailure
import com.galnodex.datamobilex.core.exception.Failure.MainFailure.UnknownFailure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.mappers.ArtEntityToContentValuesMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToArtEntityMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToIntMapper
import com.galnodex.datamobilex.data.db.mappers.CursorToStringMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectAllArtsCountFromArtsSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtByBarcodeSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtByIdSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtMeasuryTypeSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByAttr1WhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByAttrOrBarcodeAndParentWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByAttrOrBarcodeWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByBarcodeWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByIdsAndNameOrAttrWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByIdsWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByKitIdAndAttrOrBarcodeWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByNameOrAttrAndBarcodeWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByNameWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByParentIdWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsByTemplateIdClauseSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsFromTaskQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsInKitByAttrOrBarcodeWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsInKitFromTaskQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsIsManuallyChangedWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsNotConsideringBarcodeQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsNotConsideringBarcodeWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectArtsQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectCountOfArtsByAttrsOrBarcodeQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectCountOfArtsFromTaskQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectCountOfArtsInKitFromTaskQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectCountOfArtsNotConsideringBarcodeQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectCountOfArtsQuery
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectKitsByAttrOrBarcodeWhereClause
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectMaxArtIdFromArtsSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectSnTypesFromArtsByArtIdSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SelectUniqueArtAttributesInDocSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.SetArtsAsUpdatedSql
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.datasource.arts.ArtsForChooseDataSourceParams
import com.galnodex.datamobilex.domain.entities.ArtEntity
import kotlinx.coroutines.flow.Flow
import java.sql.SQLException
import java.util.Date

/**
 * Repository over the article table. databaseSource is handed to BaseLocalDbRepository, and every
 * method below asks db.activeConnection() for a connection at the moment it runs instead of
 * keeping one, so each call uses whatever connection is active then.
 */
class ArtsRepositoryImpl(
    // Database.
    databaseSource: DatabaseSource,

    // Local storage repository.
    private val localStorageRepository: LocalStorageRepository,
) :
    BaseLocalDbRepository(databaseSource), ArtsRepository {

    /**
     * Runs a database operation and maps its result or exception to [Either].
     */
    private inline fun <T> catchingDbFailures(block: () -> T): Either<Failure, T> {
        // Catch order matters here. java.sql.SQLException is a separate checked type and does not
        // cover the android.database.sqlite exceptions, so those need their own clauses. Each
        // specific SQLite clause must come before the final Exception clause, or it would never be
        // reached. Any other android.database.SQLException, such as a plain SQLiteException, maps
        // to LocalDbFailure, as in the hand-written try blocks in this class.
        return try {
            // The block runs inline inside this try, so anything it throws while building, running
            // or mapping its query reaches the clauses below, and a normal return becomes Right.
            // Only Exception subclasses are caught, so an Error such as OutOfMemoryError still
            // reaches the caller. The hand-written try blocks in this class map every
            // android.database.SQLException to LocalDbFailure, while this wrapper reports locked,
            // corrupt, type-mismatch and constraint errors as their own LocalDb failures. The same
            // database problem can therefore yield a different Failure depending on which method
            // hit it.
            Either.Right(block())
        } catch (e: SQLException) {
            // Each clause prints the stack trace before wrapping the exception, so the failure
            // still shows in the log even though the caller only sees a Left.
            e.printStackTrace()
            Either.Left(LocalDb.SqlError(e))
        } catch (e: SQLiteDatatypeMismatchException) {
            e.printStackTrace()
            Either.Left(LocalDb.DatatypeMismatch(e))
        } catch (e: SQLiteDatabaseLockedException) {
            e.printStackTrace()
            Either.Left(LocalDb.DatabaseLocked(e))
        } catch (e: SQLiteDatabaseCorruptException) {
            e.printStackTrace()
            Either.Left(LocalDb.DatabaseCorrupt(e))
        } catch (e: SQLiteConstraintException) {
            e.printStackTrace()
            Either.Left(LocalDb.ConstraintError(e))
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            Either.Left(LocalDbFailure(e))
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(UnknownFailure(e))
        }
    }

    /**
     * Inserts one article row and returns the row id that insertOrThrow reports. The entity's
     * createdAt is overwritten with the current time in seconds before mapping, so the caller's
     * object afterwards carries the same stamp as the stored row. insertOrThrow signals failure by
     * throwing; insertArtEither catches it, but updateOrInsert does not.
     */
    override fun insertArt(artEntity: ArtEntity): Long {
        val table = DbArtConst.TABLE
        val createdAt = timestampInSeconds()
        artEntity.apply {
            this.createdAt = createdAt
        }
        val contentValues = ArtEntityToContentValuesMapper().map(artEntity)
        // This value is put again after mapping, so the created_at column holds this exact value
        // whatever the mapper wrote under that key.
        contentValues.put(DbArtConst.CREATED_AT, createdAt)
        return db.activeConnection().insertOrThrow(table, null, contentValues)
    }

    @Throws(DMException::class)
    override fun removeAll(): Int {
        // Delegates to the base-class removal for the article table and returns the count that it
        // reports.
        return removeAll(DbArtConst.TABLE)
    }

    /**
     * Wraps the throwing removeAll so callers get a Failure instead of an exception;
     * catchingDbFailures decides which Failure each exception becomes.
     */
    override fun removeAllEither(): Either<Failure, Int> = catchingDbFailures { removeAll() }

    @Throws(DMException::class)
    override fun removeArt(artId: String): Int {
        val table = DbArtConst.TABLE
        // The id is placed in the SQL text through toSql() rather than bound as a whereArgs value,
        // so the text toSql() produces is what SQLite sees. updateRest, by contrast, binds its id
        // with ?.
        val where = "id = ${artId.toSql()}"
        // Returns how many rows matched. A result of 0 means no article had that id, and
        // removeArtEither still reports it as Right(0).
        return db.activeConnection().delete(table, where, null)
    }

    override fun removeArtEither(artId: String): Either<Failure, Int> = catchingDbFailures { removeArt(artId) }

    /**
     * Overwrites every mapped column of the row whose id matches the entity, and stamps updatedAt
     * on both the entity and the row. Returns the affected row count, so 0 means no such article
     * existed and nothing was written. updateOrInsert checks that the article exists before it
     * calls this.
     */
    override fun updateArt(artEntity: ArtEntity): Int {
        val table = DbArtConst.TABLE
        val updatedAt: Long = timestampInSeconds()
        artEntity.apply {
            this.updatedAt = updatedAt
        }
        val contentValues = ArtEntityToContentValuesMapper().map(artEntity)
        contentValues.put(DbArtConst.UPDATED_AT, updatedAt)
        // A key missing from ContentValues leaves its column untouched by the UPDATE, so a null
        // tolerance keeps the stored value instead of clearing it. The literal key must match the
        // column name the mapper writes, or the removal does nothing.
        if (artEntity.tolerance == null) {
            contentValues.remove("tolerance")
        }
        val where = "id = ${artEntity.id.toSql()}"
        return db.activeConnection().update(table, contentValues, where, null)
    }

    /**
     * Resets is_updated and is_manually_changed on every row, because the where clause is null,
     * and returns how many rows it touched. updated_at gets Date().toSqlTimestamp() here, while
     * updateArt, updateArtRest and updateRest store timestampInSeconds(), so the column's value
     * comes from whichever formatter the last writing method used.
     */
    @Throws(DMException::class)
    override fun setAllAsNew(): Int {
        val table = DbArtConst.TABLE
        val updatedAt = Date()
        val contentValues = ContentValues()
        contentValues.put("is_updated", false)
        contentValues.put("is_manually_changed", false)
        contentValues.put(DbArtConst.UPDATED_AT, updatedAt.toSqlTimestamp())
        return db.activeConnection().update(table, contentValues, null, null)
    }

    override fun setAllAsNewEither(): Either<Failure, Int> = catchingDbFailures { setAllAsNew() }

    /**
     * Moves the row matching oldId to newId and refreshes updated_at, keeping all other columns.
     * The count is 0 when oldId does not exist. Afterwards the article can only be found under
     * newId, so later lookups must use the new id.
     */
    @Throws(DMException::class)
    override fun updateArtId(oldId: String, newId: String): Int {
        val table = DbArtConst.TABLE
        val updatedAt = Date()
        val contentValues = ContentValues()
        contentValues.put("id", newId)
        contentValues.put(DbArtConst.UPDATED_AT, updatedAt.toSqlTimestamp())
        val where = "id = ${oldId.toSql()}"
        return db.activeConnection().update(table, contentValues, where, null)
    }

    override fun updateArtIdEither(oldId: String, newId: String): Either<Failure, Int> {
        return catchingDbFailures { updateArtId(oldId, newId) }
    }

    /**
     * Writes only rest and updated_at, and every other column keeps its stored value. updatedAt is
     * set on the entity first and then read back from it, so the entity and the row carry the same
     * stamp.
     */
    override fun updateArtRest(artEntity: ArtEntity): Int {
        val table = DbArtConst.TABLE
        val updatedAt: Long = timestampInSeconds()
        artEntity.apply {
            this.updatedAt = updatedAt
        }
        val contentValues = ContentValues()
        contentValues.put("rest", artEntity.rest)
        contentValues.put(DbArtConst.UPDATED_AT, artEntity.updatedAt)
        val where = "id = ${artEntity.id.toSql()}"
        return db.activeConnection().update(table, contentValues, where, null)
    }

    /**
     * Get single art by id.
     *
     * @param artId art id.
     * @return Art object or Failure.
     */
    override fun getArtById(artId: String): Either<Failure, Art> {
        // A null from QueryExecutor.getItem is reported as ArtNotFoundFailure, which is distinct
        // from the LocalDbFailure and UnknownFailure that exceptions produce. updateOrInsert and
        // updateOrInsertAfterScanOnServer branch on this result and treat every Left, including a
        // failed read, as a missing row.
        return try {
            val item = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectArtByIdSql(artId),
                cursorToDataMapper = CursorToArtEntityMapper()
            )
            item?.let { Either.Right(it) }
                ?: Either.Left(ArtNotFoundFailure)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    /**
     * Get single art by barcode.
     *
     * @param barcode art barcode.
     * @return Art object or Failure.
     */
    override fun getArtByBC(barcode: String): Either<Failure, Art> {
        // Same lookup and failure mapping as getArtById, but the row is selected by barcode.
        // getItem yields a single Art, so at most one article comes back even if the barcode
        // matches several; getArtsByBarcode returns them all.
        return try {
            val item = QueryExecutor.getItem(
                db = db.activeConnection(),
                sql = SelectArtByBarcodeSql(barcode),
                cursorToDataMapper = CursorToArtEntityMapper()
            )
            item?.let { Either.Right(it) }
                ?: Either.Left(ArtNotFoundFailure)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    /**
     * Throwing variant of the paged attribute-or-barcode search. isSearchByBarcode goes to both
     * the where clause and the query object, and rowLimit and rowOffset select the page; for
     * example, limit 20 with offset 40 gives the third page of 20. getArtsByAttrOrBarcodeEither
     * builds the same query and wraps the exceptions.
     */
    @Throws(DMException::class)
    override fun getArtsByAttrOrBarcode(
        attrOrBarcode: String,
        rowLimit: Int,
        rowOffset: Int,
        isSearchByBarcode: Boolean,
    ): List<Art> {
        val whereClause = SelectArtsByAttrOrBarcodeWhereClause(attrOrBarcode, isSearchByBarcode)
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsQuery(
                queryWhereClause = whereClause, rowLimit, rowOffset, isSearchByBarcode
            ),
            cursorToDataMapper = CursorToArtEntityMapper(),
        )
    }

    /**
     * Runs SelectArtsQuery with only a where clause, so no limit or offset is passed and the query
     * object's own defaults apply. Exceptions propagate, and getArtsByAttr1Either wraps them.
     */
    @Throws(DMException::class)
    override fun getArtsByAttr1(attr1: String): List<Art> {
        val clause = SelectArtsByAttr1WhereClause(attr1)
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsQuery(queryWhereClause = clause),
            cursorToDataMapper = CursorToArtEntityMapper(),
        )
    }

    @Throws(DMException::class)
    override fun getArtsByBarcode(barcode: String): List<Art> {
        // Returns every article the barcode clause matches as a list, unlike getArtByBC, which
        // returns one. Exceptions propagate to getArtsByBarcodeEither.
        val clause = SelectArtsByBarcodeWhereClause(barcode)
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsQuery(queryWhereClause = clause),
            cursorToDataMapper = CursorToArtEntityMapper(),
        )
    }

    override fun getArtsByIds(ids: List<String>): List<Art> {
        // The whole id list goes into a single where clause in one query. Exceptions propagate,
        // and getArtsByIdsEither wraps them.
        val whereClause = SelectArtsByIdsWhereClause(ids)
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsQuery(queryWhereClause = whereClause),
            cursorToDataMapper = CursorToArtEntityMapper(),
        )
    }

    /**
     * Name search without paging. catchingDbFailures gives it the finer LocalDb failure mapping,
     * unlike the hand-written blocks.
     */
    override fun getArtsByName(name: String): Either<Failure, List<Art>> = catchingDbFailures {
        QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsQuery(SelectArtsByNameWhereClause(name)),
            cursorToDataMapper = CursorToArtEntityMapper(),
        )
    }

    /**
     * Returns ArtEntity items produced by the same cursor mapper the other queries use. No paging
     * is applied, and exceptions propagate to the Either form below.
     */
    @Throws(DMException::class)
    override fun getArtsIsManuallyChanged(): List<ArtEntity> {
        val clause = SelectArtsIsManuallyChangedWhereClause()
        return QueryExecutor.getList(
            db = db.activeConnection(),
            sql = SelectArtsQuery(queryWhereClause = clause),
            cursorToDataMapper = CursorToArtEntityMapper(),
        )
    }

    override fun getArtsIsManuallyChangedEither(): Either<Failure, List<ArtEntity>> =
        catchingDbFailures { getArtsIsManuallyChanged() }

    override fun getArtsNotConsideringBarcodes(
        attrsOrName: String,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<Art>> {
        return try {
            // This method uses its own query type instead of SelectArtsQuery. It shares its clause
            // class with getCountOfArtsNotConsideringBarcodes, so the count and these pages are
            // filtered alike for the same attrsOrName.
            val clause = SelectArtsNotConsideringBarcodeWhereClause(attrsOrName)
            val query = SelectArtsNotConsideringBarcodeQuery(clause, limit, offset)
            Either.Right(
                QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
            )
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getCountOfArtsNotConsideringBarcodes(attrsOrName: String): Either<Failure, Int> {
        return catchingDbFailures {
            val clause = SelectArtsNotConsideringBarcodeWhereClause(attrsOrName)
            val query = SelectCountOfArtsNotConsideringBarcodeQuery(clause)
            // The ?: 0 turns a missing result into a count of zero, so a filter that matches
            // nothing gives Right(0) rather than a failure. The other count methods follow the
            // same rule.
            QueryExecutor.getItem(
                db = db.activeConnection(), sql = query, cursorToDataMapper = CursorToIntMapper()
            ) ?: 0
        }
    }

    override fun getArtsFromTask(
        docIDList: List<String>,
        filterValue: String,
        operationType: OperationType,
        onlyKits: Boolean,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>> {
        return try {
            // The clause handles the filter text. docIDList, operationType, onlyKits and the
            // paging values go to SelectArtsFromTaskQuery, which combines them with that clause.
            // getCountOfArtsFromTask builds the same clause for its total.
            val clause = SelectArtsByAttrOrBarcodeWhereClause(filterValue, isSearchByBarcode)
            val query = SelectArtsFromTaskQuery(
                clause, docIDList, operationType, onlyKits, limit, offset, isSearchByBarcode
            )
            Either.Right(
                QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
            )
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getArtsInKitFromTask(
        filterValue: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
        kitId: String,
    ): Either<Failure, List<Art>> = catchingDbFailures {
        // Here the kit id is part of the where clause, so the query object only needs the paging
        // values and the barcode flag. getCountOfArtsInKitFromTask builds the same clause.
        val clause = SelectArtsByKitIdAndAttrOrBarcodeWhereClause(filterValue, isSearchByBarcode, kitId)
        val query = SelectArtsInKitFromTaskQuery(clause, limit, offset, isSearchByBarcode)
        QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
    }

    override fun getArtsFromTaskByArtIdsAndNameOrAttr(
        docIDList: List<String>,
        nameOrAttr: String,
        ids: List<String>,
        operationType: OperationType,
        onlyKits: Boolean,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>> = catchingDbFailures {
        // Uses the same task query as getArtsFromTask, but the clause matches an explicit id list
        // plus a name-or-attribute filter instead of the attribute-or-barcode filter.
        val clause = SelectArtsByIdsAndNameOrAttrWhereClause(ids, nameOrAttr)
        val query = SelectArtsFromTaskQuery(
            clause, docIDList, operationType, onlyKits, limit, offset, isSearchByBarcode
        )
        QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
    }

    override fun getCountOfArtsFromTask(
        docIDList: List<String>,
        filterValue: String,
        operationType: OperationType,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // Count twin of getArtsFromTask. It takes the same clause, docIDList and operationType,
        // with no paging.
        val clause = SelectArtsByAttrOrBarcodeWhereClause(filterValue, isSearchByBarcode)
        val query = SelectCountOfArtsFromTaskQuery(clause, docIDList, operationType, isSearchByBarcode)
        QueryExecutor.getItem(db.activeConnection(), query, CursorToIntMapper()) ?: 0
    }

    override fun getCountOfArtsInKitFromTask(
        docIDList: List<String>,
        filterValue: String,
        operationType: OperationType,
        isSearchByBarcode: Boolean,
        kitId: String,
    ): Either<Failure, Int> = catchingDbFailures {
        // Builds the same kit clause as getArtsInKitFromTask, so this total is filtered like those
        // pages.
        val clause = SelectArtsByKitIdAndAttrOrBarcodeWhereClause(filterValue, isSearchByBarcode, kitId)
        val query = SelectCountOfArtsInKitFromTaskQuery(clause, isSearchByBarcode)
        QueryExecutor.getItem(db.activeConnection(), query, CursorToIntMapper()) ?: 0
    }

    override fun getArtsByAttrOrBarcodeEither(
        attrsOrBarcode: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>> {
        return try {
            // Either twin of getArtsByAttrOrBarcode with an identical clause and query. Exceptions
            // go through the coarser hand-written mapping rather than catchingDbFailures.
            val clause = SelectArtsByAttrOrBarcodeWhereClause(attrsOrBarcode, isSearchByBarcode)
            val query = SelectArtsQuery(clause, limit, offset, isSearchByBarcode)
            Either.Right(
                QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
            )
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getArtsInKitByAttrOrBarcode(
        attrsOrBarcode: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>> = catchingDbFailures {
        // Same query shape as the plain search, but SelectArtsInKitByAttrOrBarcodeWhereClause
        // picks the rows. getCountOfArtsInKitByAttrOrBarcode uses the same clause.
        val clause = SelectArtsInKitByAttrOrBarcodeWhereClause(attrsOrBarcode, isSearchByBarcode)
        val query = SelectArtsQuery(clause, limit, offset, isSearchByBarcode)
        QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
    }

    override fun getKitsByAttrOrBarcodeEither(
        attrsOrBarcode: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>> {
        return try {
            // Kit search. getCountOfKitsByAttrOrBarcode builds the same clause and barcode flag,
            // so its total matches these pages.
            val clause = SelectKitsByAttrOrBarcodeWhereClause(attrsOrBarcode, isSearchByBarcode)
            val query = SelectArtsQuery(clause, limit, offset, isSearchByBarcode)
            Either.Right(
                QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
            )
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getArtsByAttrOrBarcodeAndParent(
        attrsOrBarcode: String?,
        isWithoutArtChars: Boolean,
        isSearchByBarcode: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<Art>> = catchingDbFailures {
        // attrsOrBarcode may be null here, and the clause object decides what a null filter and
        // isWithoutArtChars select. getTotalCountByAttrOrBarcodeAndParent builds the same clause
        // for its total.
        val clause = SelectArtsByAttrOrBarcodeAndParentWhereClause(attrsOrBarcode, isWithoutArtChars, isSearchByBarcode)
        val query = SelectArtsQuery(clause, limit, offset, isSearchByBarcode)
        QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
    }

    override fun getArtsByParentIdEither(
        attrsOrBarcode: String,
        parentId: String,
        isSearchByBarcode: Boolean,
        limit: Int,
        offset: Int,
    ): Either<Failure, List<Art>> = catchingDbFailures {
        // Filters by parent id together with the attribute-or-barcode text.
        // getTotalCountByParentIdAndAttrOrBarcode builds the same clause for its total.
        val clause = SelectArtsByParentIdWhereClause(parentId, attrsOrBarcode, isSearchByBarcode)
        val query = SelectArtsQuery(clause, limit, offset)
        QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
    }

    override fun getArtsForChoosePagedList(
        params: () -> ArtsForChooseDataSourceParams, pageSize: Int, prefetchDistance: Int
    ): Flow<PagingData<Art>> {
        // Each PagingSource comes from ArtsForChoosePagingSourceFactory, which receives params as
        // a function along with this repository. initialLoadSize equal to pageSize makes the first
        // load the same size as later pages. For example, with pageSize 30 and prefetchDistance
        // 10, the first load brings 30 items and the next page is requested once the user comes
        // within 10 items of the loaded edge.
        return Pager(
            config = PagingConfig(
                pageSize = pageSize,
                prefetchDistance = prefetchDistance,
                enablePlaceholders = true,
                initialLoadSize = pageSize
            ),
            pagingSourceFactory = ArtsForChoosePagingSourceFactory(params, this)
        ).flow
    }

    override fun getCountOfKitsByAttrOrBarcode(
        attrsOrBarcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // Counts with the same clause and barcode flag as getKitsByAttrOrBarcodeEither.
        val clause = SelectKitsByAttrOrBarcodeWhereClause(attrsOrBarcode, isSearchByBarcode)
        val query = SelectCountOfArtsQuery(clause, isSearchByBarcode)
        QueryExecutor.getItem(db.activeConnection(), query, CursorToIntMapper()) ?: 0
    }

    override fun getCountOfArtsByAttrOrBarcode(
        attrsOrBarcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // Count twin of getArtsByAttrOrBarcodeEither, built from the same clause and flag.
        val clause = SelectArtsByAttrOrBarcodeWhereClause(attrsOrBarcode, isSearchByBarcode)
        val query = SelectCountOfArtsQuery(clause, isSearchByBarcode)
        QueryExecutor.getItem(db.activeConnection(), query, CursorToIntMapper()) ?: 0
    }

    override fun getCountOfArtsInKitByAttrOrBarcode(
        attrsOrBarcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // Count twin of getArtsInKitByAttrOrBarcode.
        val clause = SelectArtsInKitByAttrOrBarcodeWhereClause(attrsOrBarcode, isSearchByBarcode)
        val query = SelectCountOfArtsQuery(clause, isSearchByBarcode)
        QueryExecutor.getItem(db.activeConnection(), query, CursorToIntMapper()) ?: 0
    }

    override fun getCountOfArtsByBarcodeAndNameOrAttr(
        nameOrAttr: String?,
        barcode: String,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // The clause combines a required barcode with an optional name-or-attribute filter.
        // nameOrAttr may be null, and the clause object decides what that matches.
        val clause = SelectArtsByNameOrAttrAndBarcodeWhereClause(barcode, nameOrAttr)
        val query = SelectCountOfArtsQuery(clause, isSearchByBarcode)
        QueryExecutor.getItem(db.activeConnection(), query, CursorToIntMapper()) ?: 0
    }

    override fun getCountOfArtsByIdsAndNameOrAttr(
        nameOrAttr: String,
        ids: List<String>,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // Total for getArtsByIdsAndNameOrAttr, built from the same clause.
        val clause = SelectArtsByIdsAndNameOrAttrWhereClause(ids, nameOrAttr)
        val query = SelectCountOfArtsQuery(clause, isSearchByBarcode)
        QueryExecutor.getItem(db.activeConnection(), query, CursorToIntMapper()) ?: 0
    }

    override fun getArtsByAttr1Either(attr1: String): Either<Failure, List<Art>> {
        return try {
            // Reuses the throwing getArtsByAttr1 and converts its exceptions with the coarse
            // mapping.
            Either.Right(getArtsByAttr1(attr1))
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getArtsByBarcodeEither(barcode: String): Either<Failure, List<Art>> {
        return try {
            Either.Right(getArtsByBarcode(barcode))
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getArtsByIdsEither(ids: List<String>): Either<Failure, List<Art>> {
        return try {
            Either.Right(getArtsByIds(ids))
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getArtsByIdsAndNameOrAttr(
        ids: List<String>,
        nameOrAttr: String,
        limit: Int,
        offset: Int,
        isSearchByBarcode: Boolean,
    ): Either<Failure, List<Art>> = catchingDbFailures {
        // Paged list for an explicit id set, narrowed by name or attribute. It uses the same
        // clause as getCountOfArtsByIdsAndNameOrAttr.
        val clause = SelectArtsByIdsAndNameOrAttrWhereClause(ids, nameOrAttr)
        val query = SelectArtsQuery(clause, limit, offset, isSearchByBarcode)
        QueryExecutor.getList(db.activeConnection(), query, CursorToArtEntityMapper())
    }

    @Throws(DMException::class)
    override fun insertList(list: List<ArtEntity>): Either<Failure, Boolean> {
        // Hands the list to the base-class insertList with insertArtEither as the per-row insert,
        // so each row's failure arrives as a Left rather than an exception. How those results are
        // combined is decided by that base method.
        return insertList(list) { insertArtEither(it) }
    }

    override fun insertArtEither(artEntity: ArtEntity): Either<Failure, Long> {
        return try {
            val item = insertArt(artEntity)
            // A row id of -1 is treated as a failed insert and reported as LocalDbFailure, while
            // thrown exceptions go through the catch clauses. Any other value is the new row id.
            if (item == -1L)
                Either.Left(LocalDbFailure(Exception("insert return -1")))
            else
                Either.Right(item)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun updateArtEither(artEntity: ArtEntity): Either<Failure, Int> {
        return try {
            // Right(0) means no row had the entity's id. No exception is raised in that case, so
            // callers must check the count to know whether the update took effect.
            Either.Right(updateArt(artEntity))
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getArtSnTypeIds(artId: String): Either<Failure, List<String>> {
        return try {
            // The Sn types are read as one JSON array string. A null from getItem, as when no row
            // matches, is replaced with "[]", which parses to an empty list.
            val jsonString = QueryExecutor.getItem(
                db.activeConnection(),
                SelectSnTypesFromArtsByArtIdSql(artId),
                CursorToStringMapper(),
            ) ?: "[]"
            val result = JsonUtils.fromJsonToList(jsonString, mutableListOf(""))
            // Only the first element's type is checked. An empty parse result, or a first element
            // that is not a String, gives an empty list; otherwise the parsed list is returned as
            // is. A missing article therefore yields Right(emptyList()), not ArtNotFoundFailure.
            if (result.isEmpty() || result[0] !is String) {
                Either.Right(emptyList())
            } else {
                Either.Right(result)
            }
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    @Throws(DMException::class)
    override fun getTotalCountInt(): Int {
        // Counts every row in the article table; a missing result becomes 0. Exceptions propagate
        // to getTotalCount.
        return QueryExecutor.getItem(
            db.activeConnection(), SelectAllArtsCountFromArtsSql(), CursorToIntMapper()
        ) ?: 0
    }

    override fun getTotalCount(): Either<Failure, Int> {
        return try {
            Either.Right(getTotalCountInt())
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun getTotalCountByAttrOrBarcode(attrsOrBarcode: String): Either<Failure, Int> =
        catchingDbFailures {
            // isSearchByBarcode is fixed to true for both the clause and the count query, unlike
            // the other counts, which take it as a parameter.
            val clause = SelectArtsByAttrOrBarcodeWhereClause(attrsOrBarcode, true)
            QueryExecutor.getItem(
                db.activeConnection(),
                SelectCountOfArtsByAttrsOrBarcodeQuery(clause, true),
                CursorToIntMapper()
            ) ?: 0
        }

    override fun getTotalCountByAttrOrBarcodeAndParent(
        attrsOrBarcode: String,
        isWithoutArtChars: Boolean,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // Uses the same clause as getArtsByAttrOrBarcodeAndParent, but counts with
        // SelectCountOfArtsByAttrsOrBarcodeQuery instead of SelectCountOfArtsQuery.
        val clause = SelectArtsByAttrOrBarcodeAndParentWhereClause(attrsOrBarcode, isWithoutArtChars, isSearchByBarcode)
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectCountOfArtsByAttrsOrBarcodeQuery(clause, isSearchByBarcode),
            CursorToIntMapper()
        ) ?: 0
    }

    override fun getTotalCountByParentIdAndAttrOrBarcode(
        parentId: String,
        attrsOrBarcode: String?,
        isSearchByBarcode: Boolean,
    ): Either<Failure, Int> = catchingDbFailures {
        // Same clause as getArtsByParentIdEither, counted with SelectCountOfArtsQuery; a null
        // attrsOrBarcode is passed on to the clause.
        val clause = SelectArtsByParentIdWhereClause(parentId, attrsOrBarcode, isSearchByBarcode)
        QueryExecutor.getItem(
            db.activeConnection(),
            SelectCountOfArtsQuery(clause, isSearchByBarcode),
            CursorToIntMapper()
        ) ?: 0
    }

    @Throws(DMException::class)
    override fun setAsUpdated(artId: String) {
        // Runs the prebuilt SQL text directly through execSQL, so nothing reports how many rows
        // changed, and an artId with no row gives no signal. Exceptions propagate to the caller.
        return db.activeConnection().execSQL(SetArtsAsUpdatedSql(artId).query)
    }

    override fun generateLocalArtId(): Either<Failure, Int> {
        return try {
            val maxId = QueryExecutor.getItem(
                db.activeConnection(),
                SelectMaxArtIdFromArtsSql(),
                CursorToIntMapper()
            ) ?: 0
            // The next local id is the largest id the query returns plus one, or 1 when it returns
            // nothing; with ids up to 41 stored, the result is 42. The id is only read here, not
            // reserved, so two calls made before an insert return the same value.
            val res = maxId + 1
            Either.Right(res)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    override fun updateOrInsertAfterScanOnServer(artEntity: ArtEntity, isNeedSaveRest: Boolean) {
        // Any Left from getArtById leads to the insert path, whether the row is missing or the
        // lookup itself failed; only a found row is updated. The counts and ids returned by the
        // update and insert are discarded, and their exceptions are not caught here.
        when (getArtById(artEntity.id)) {
            is Either.Right -> {
                updateFromServer(artEntity, isNeedSaveRest)
            }
            is Either.Left -> {
                insertFromServer(artEntity, isNeedSaveRest)
            }
        }
    }

    override fun updateOrInsert(artEntity: ArtEntity) {
        // Same existence check as updateOrInsertAfterScanOnServer, but writes through updateArt or
        // insertArt, without the rest and limit_expiration_date exclusions of the server variants.
        when (getArtById(artEntity.id)) {
            is Either.Right -> {
                updateArt(artEntity)
            }
            is Either.Left -> {
                insertArt(artEntity)
            }
        }
    }

    override fun updateRest(rest: Float, artId: String) {
        val table = DbArtConst.TABLE
        val updatedAt: Long = timestampInSeconds()
        db.activeConnection().apply {
            // The id is bound through whereArgs with ? instead of being placed in the SQL text.
            // updated_at gets a seconds timestamp like the other single-row updates, and the row
            // count is dropped, so an artId with no row goes unnoticed.
            update(
                table,
                ContentValues().apply {
                    put("rest", rest)
                    put(DbArtConst.UPDATED_AT, updatedAt)
                },
                "id = ?",
                arrayOf(artId)
            )
        }
    }

    override fun getMeasureType(artId: String): Either<Failure, MeasureType> {
        return try {
            val measureTypeCode = QueryExecutor.getItem(
                db.activeConnection(),
                SelectArtMeasuryTypeSql(artId),
                CursorToIntMapper()
            )
            // A null code from getItem is reported as ArtNotFoundFailure. Any code that is found
            // is turned into a MeasureType by MeasureType.getByCode.
            measureTypeCode?.let {
                Either.Right(MeasureType.getByCode(it))
            } ?: Either.Left(ArtNotFoundFailure)
        } catch (e: android.database.SQLException) {
            e.printStackTrace()
            LocalDbFailure(e).toLeft()
        } catch (e: Exception) {
            e.printStackTrace()
            UnknownFailure(e).toLeft()
        }
    }

    @Throws(DMException::class)
    override fun removeArtsByTemplateId(templateId: String): Int {
        val table = DbArtConst.TABLE
        // The where clause is the text of SelectArtsByTemplateIdClauseSql, passed with no
        // whereArgs. The result is the number of deleted rows.
        return db.activeConnection()
            .delete(table, SelectArtsByTemplateIdClauseSql(templateId).query, null)
    }

    override fun removeArtsByTemplateIdEither(templateId: String): Either<Failure, Int> =
        catchingDbFailures { removeArtsByTemplateId(templateId) }

    /**
     * Update path for server data. It stamps updatedAt like updateArt and leaves a null tolerance
     * untouched. When isNeedSaveRest is false, rest is dropped from the values, so the locally
     * stored rest survives.
     */
    override fun updateFromServer(artEntity: ArtEntity, isNeedSaveRest: Boolean): Int {
        val table = DbArtConst.TABLE
        val updatedAt: Long = timestampInSeconds()
        artEntity.apply {
            this.updatedAt = updatedAt
        }
        val contentValues = ArtEntityToContentValuesMapper().map(artEntity)
        contentValues.put(DbArtConst.UPDATED_AT, updatedAt)
        if (artEntity.tolerance == null) {
            contentValues.remove("tolerance")
        }
        if (!isNeedSaveRest) {
            contentValues.remove("rest")
        }
        // This key is always removed, so this update path never changes limit_expiration_date,
        // whatever value the entity carries.
        contentValues.remove("limit_expiration_date")
        val where = "id = ${artEntity.id.toSql()}"
        return db.activeConnection().update(table, contentValues, where, null)
    }

    /**
     * Insert path for server data. Unlike updateFromServer, it does not remove tolerance or
     * limit_expiration_date. When isNeedSaveRest is false, rest is left out, so the new row gets
     * that column's default, or NULL if the column has none. insertOrThrow throws on failure, and
     * updateOrInsertAfterScanOnServer does not catch it.
     */
    override fun insertFromServer(artEntity: ArtEntity, isNeedSaveRest: Boolean): Long {
        val table = DbArtConst.TABLE
        val createdAt: Long = timestampInSeconds()
        artEntity.apply {
            this.createdAt = createdAt
        }
        val contentValues = ArtEntityToContentValuesMapper().map(artEntity)
        contentValues.put(DbArtConst.CREATED_AT, createdAt)
        if (!isNeedSaveRest) {
            contentValues.remove("rest")
        }
        return db.activeConnection().insertOrThrow(table, null, contentValues)
    }

    override fun getArtsByParentId(parentId: String): Either<Failure, List<Art>> = catchingDbFailures {
        // Passes a null filter with the barcode flag set, and the clause object decides how that
        // null is handled. No limit or offset is passed, so the matches come back in one list.
        val clause = SelectArtsByParentIdWhereClause(parentId, null, true)
        QueryExecutor.getList(
            db.activeConnection(),
            SelectArtsQuery(clause),
            CursorToArtEntityMapper()
        )
    }

    override fun getUniqueArtAttributesInDoc(
        docId: String,
        artAttributeType: ArtAttributeType
    ): Either<Failure, List<String>> = catchingDbFailures {
        // Returns the strings the query yields for the given document and attribute type, one per
        // row through CursorToStringMapper.
        QueryExecutor.getList(
            db.activeConnection(),
            SelectUniqueArtAttributesInDocSql(docId, artAttributeType),
            CursorToStringMapper()
        )
    }

    /**
     * Stores the given imagesLoadedAt unchanged, next to a fresh updated_at in seconds;
     * imagesLoadedAt itself is not stamped here. Right(0) means no article matched artId.
     */
    override fun updateImagesLoadedAt(artId: String, imagesLoadedAt: Long): Either<Failure, Int> = catchingDbFailures {
        val updatedAt = timestampInSeconds()
        val contentValues = ContentValues().apply {
            put("images_loaded_at", imagesLoadedAt)
            put(DbArtConst.UPDATED_AT, updatedAt)
        }
        db.activeConnection().update(
            DbArtConst.TABLE,
            contentValues,
            "id = ${artId.toSql()}",
            null
        )
    }
}
