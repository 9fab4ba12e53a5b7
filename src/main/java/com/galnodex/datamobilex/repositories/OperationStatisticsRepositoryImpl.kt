/*
 * Keeps operation statistics in two stores: one row per performed operation in a local database
 * table, and the exchange type, kit use, ERP type, their "was sent" flags and the enabled flag in
 * a private SharedPreferences file. The enabled flag is read once at construction and re-read
 * after each enable or disable, so isEnabled never touches preferences itself. Each insert method
 * adds one row holding an operation id and a creation time, and turns thrown database errors into
 * a Failure through insertCatching. The actions getter joins the preference values with per-id
 * counts from two count queries. clearSentStatistics empties the table and marks the stored values
 * as sent, while clearAll also wipes the preferences.
 */
package com.galnodex.datamobilex.repositories

import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDatabaseLockedException
import android.database.sqlite.SQLiteDatatypeMismatchException
import androidx.core.content.edit

import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.utils.timestampInSeconds
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.BaseLocalDbRepository
import com.galnodex.datamobilex.data.db.consts.statistics.OperationStatisticsDbConst
import com.galnodex.datamobilex.data.db.mappers.statistics.CursorToOperationCountsMapper
import com.galnodex.datamobilex.data.db.sql.QueryExecutor
import com.galnodex.datamobilex.data.db.sql.statistics.SelectDailyOperationStatisticsCountsSql
import com.galnodex.datamobilex.data.db.sql.statistics.SelectOperationStatisticsCountsSql
import com.galnodex.datamobilex.data.sp.mappers.statistics.OperationStatisticsExchangeTypeSpMapper
import com.galnodex.datamobilex.data.sp.mappers.statistics.OperationStatisticsSpMapper
import com.galnodex.datamobilex.domain.entities.statistics.OperationStatistics
import com.galnodex.datamobilex.domain.entities.statistics.StatisticDailyOperationCounts
import com.galnodex.datamobilex.domain.entities.statistics.StatisticOperationCounts
import com.galnodex.datamobilex.domain.entities.statistics.StatisticOperationKeyCount

import java.sql.SQLException

class OperationStatisticsRepositoryImpl (context: Context, databaseSource: DatabaseSource
) : BaseLocalDbRepository(databaseSource), OperationStatisticsRepository {

    private val spOperationStatistics: SharedPreferences =
        context.getSharedPreferences("operation_statistics", Context.MODE_PRIVATE)
    /**
     * Declared after spOperationStatistics because Kotlin runs property initializers in order, so
     * moving it above would make getEnabledFromSp read a preferences field that is still unset.
     */
    private var isEnabledCached: Boolean = getEnabledFromSp()

    /**
     * Each stored value has its own separate key for whether it was sent, so a value and its sent
     * state change independently.
     */
    companion object {
        private const val FIELD_IS_ENABLED = "is_enabled"
        private const val FIELD_EXCHANGE_TYPE_STAT = "exchange_type"
        private const val FIELD_IS_EXCHANGE_TYPE_WAS_SENT = "is_exchange_type_was_sent"
        private const val FIELD_IS_USE_KIT_STAT = "is_use_kit"
        private const val FIELD_IS_USE_KIT_WAS_SENT = "is_use_kit_was_sent"
        private const val FIELD_ERP_TYPE = "erp_type"
        private const val FIELD_IS_ERP_TYPE_WAS_SENT = "is_erp_type_was_sent"
    }

    override fun isEnabled(): Boolean {
        return isEnabledCached
    }

    private fun getEnabledFromSp(): Boolean {
        // Defaults to false, so statistics count as disabled until enable has been called at least
        // once.
        return spOperationStatistics.getBoolean(FIELD_IS_ENABLED, false)
    }

    private fun cacheIsEnabled() {
        isEnabledCached = getEnabledFromSp()
    }

    /**
     * The edit call applies the change to the in-memory preferences at once, so cacheIsEnabled
     * right after it already reads the new value.
     */
    override fun enable() {
        spOperationStatistics.edit {
            putBoolean(FIELD_IS_ENABLED, true)
        }
        cacheIsEnabled()
    }

    override fun disable() {
        spOperationStatistics.edit {
            putBoolean(FIELD_IS_ENABLED, false)
        }
        cacheIsEnabled()
    }

    /** Runs a database insert and maps thrown database errors to [Failure]. */
    private fun insertCatching(block: () -> Either<Failure, Long>): Either<Failure, Long> {
        // The SQLite-specific catches come before the final Exception catch, which would otherwise
        // take them all and report UnknownFailure.
        return try {
            block()
        } catch (e: SQLException) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.LocalDb.SqlError(e))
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
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }

    /**
     * insertOrThrow throws instead of returning -1 on failure, so the error reaches
     * insertCatching, and Right carries the id of the new row.
     */
    override fun insertCheckKi(createdAt: Long): Either<Failure, Long> = insertCatching {
        val values = ContentValues().apply {
            put("operation_id", "check_ki")
            put(OperationStatisticsDbConst.CREATED_AT, createdAt)
        }
        Either.Right(
            db.activeConnection().insertOrThrow(
                OperationStatisticsDbConst.TABLE, null, values
            )
        )
    }

    /**
     * markTypeId is stored as the operation id as given; only the ids doc_scan_marking_type_1 to
     * doc_scan_marking_type_13 are counted in the totals. Unlike the other inserts, the time is
     * taken here and not passed in by the caller.
     */
    override fun insertDocScanMarkingArt(markTypeId: String): Either<Failure, Long> = insertCatching {
        val values = ContentValues().apply {
            put("operation_id", markTypeId)
            put(OperationStatisticsDbConst.CREATED_AT, timestampInSeconds())
        }
        Either.Right(
            db.activeConnection().insertOrThrow(
                OperationStatisticsDbConst.TABLE, null, values
            )
        )
    }

    override fun insertDocUnload(createdAt: Long): Either<Failure, Long> = insertCatching {
        val values = ContentValues().apply {
            put("operation_id", "doc_unload")
            put(OperationStatisticsDbConst.CREATED_AT, createdAt)
        }
        Either.Right(
            db.activeConnection().insertOrThrow(
                OperationStatisticsDbConst.TABLE, null, values
            )
        )
    }

    override fun insertCheckPrice(createdAt: Long): Either<Failure, Long> = insertCatching {
        val values = ContentValues().apply {
            put("operation_id", "pricechecker")
            put(OperationStatisticsDbConst.CREATED_AT, createdAt)
        }
        Either.Right(
            db.activeConnection().insertOrThrow(
                OperationStatisticsDbConst.TABLE, null, values
            )
        )
    }

    /**
     * The mapper turns the enum into the stored string; the exchangeType getter maps it back.
     */
    override fun saveExchangeType(exchangeType: OperationStatisticsExchangeType) {
        val pref = spOperationStatistics
        val spMapper = OperationStatisticsExchangeTypeSpMapper()
        val exchangeTypeSpValue = spMapper.mapExchangeTypeToSpValue(exchangeType)

        pref.edit {
            putString(FIELD_EXCHANGE_TYPE_STAT, exchangeTypeSpValue)
        }
    }

    override fun saveExchangeTypeWasSent(wasSent: Boolean) {
        spOperationStatistics.edit {
            putBoolean(FIELD_IS_EXCHANGE_TYPE_WAS_SENT, wasSent)
        }
    }

    /**
     * Passes null to the mapper when no exchange type has been saved.
     */
    override val exchangeType: OperationStatisticsExchangeType? get() {
        val pref = spOperationStatistics
        val spMapper = OperationStatisticsExchangeTypeSpMapper()
        val exchangeTypeSpValue = pref.getString(FIELD_EXCHANGE_TYPE_STAT, null)

        return spMapper.mapSpValueToExchangeType(exchangeTypeSpValue)
    }

    override fun saveIsUseKit(isUseKit: Boolean) {
        val pref = spOperationStatistics
        pref.edit {
            putBoolean(FIELD_IS_USE_KIT_STAT, isUseKit)
        }
    }

    override fun saveIsUseKitWasSent(wasSent: Boolean) {
        spOperationStatistics.edit {
            putBoolean(FIELD_IS_USE_KIT_WAS_SENT, wasSent)
        }
    }

    /**
     * The contains check keeps "never saved" (null) apart from a saved false.
     */
    override fun getIsUseKit(): Boolean? {
        val pref = spOperationStatistics
        return if (pref.contains(FIELD_IS_USE_KIT_STAT)) {
            pref.getBoolean(FIELD_IS_USE_KIT_STAT, false)
        } else {
            null
        }
    }

    override fun saveErpType(type: Int) {
        val pref = spOperationStatistics
        pref.edit {
            putInt(FIELD_ERP_TYPE, type)
        }
    }

    override fun saveIsErpTypeWasSent(wasSent: Boolean) {
        spOperationStatistics.edit {
            putBoolean(FIELD_IS_ERP_TYPE_WAS_SENT, wasSent)
        }
    }

    /**
     * Only positive values count as set: a stored 3 returns 3, while a stored 0, a negative value
     * or a missing key all return null, so saveErpType(0) reads back as null.
     */
    override val erpType: Int? get() {
        val pref = spOperationStatistics
        val erp = pref.getInt(FIELD_ERP_TYPE, 0)
        return if (erp > 0) {
            erp
        } else {
            null
        }
    }

    /**
     * Reads the preference values first, then fills both count fields. An exception from the
     * preference read makes the whole result null, while a failed count query leaves only its own
     * field null, because those methods catch their own errors.
     */
    override val actions: OperationStatistics? get() {
        return try {
            OperationStatisticsSpMapper().read(spOperationStatistics).apply {
                operationCounts = getOperationCounts()
                dailyOperationCounts = getDailyOperationCounts()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Preferences are cleared first, so if the table delete throws, the preferences stay cleared
     * and the error is only printed.
     */
    override fun clearAll() {
        try {
            clearAllSp()
            clearAllDb()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The table is emptied before any flag is set, so a failed delete leaves every "was sent" flag
     * unchanged. The kit flag is set only if its key already exists, so it changes only after
     * saveIsUseKitWasSent has been called at least once. The exchange type and ERP flags are
     * always set.
     */
    override fun clearSentStatistics() {
        try {
            clearAllDb()
            saveExchangeTypeWasSent(true)
            if (spOperationStatistics.contains(FIELD_IS_USE_KIT_WAS_SENT)) {
                saveIsUseKitWasSent(true)
            }
            saveIsErpTypeWasSent(true)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun clearAllSp() {
        spOperationStatistics.edit { clear() }
    }

    @Throws(DMException::class)
    private fun clearAllDb() {
        // A null where clause deletes every row in the table.
        db.activeConnection().delete(
            OperationStatisticsDbConst.TABLE, null, null
        )
    }

    /**
     * Returns null instead of throwing, so actions can still return the preference values.
     */
    private fun getOperationCounts(): StatisticOperationCounts? {
        return try {
            QueryExecutor.getList(
                db.activeConnection(), SelectOperationStatisticsCountsSql(),
                CursorToOperationCountsMapper()
            )
                .let { mapOperationsKeyCountToStatistics(it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }

    /**
     * Each row sets the field that matches its id, and unknown ids are skipped. For example, rows
     * (doc_unload, 4) and (check_ki, 2) set docsUnloadedQty to 4 and kizCheckedQty to 2, and every
     * other field keeps its default. If an id appears twice, the last row wins.
     */
    private fun mapOperationsKeyCountToStatistics(operations: List<StatisticOperationKeyCount>): StatisticOperationCounts {
        return StatisticOperationCounts().apply {
            operations.forEach {
                when (it.operationId) {
                    "doc_scan_marking_type_1" -> docScanMarkingArtType1Count = it.count
                    "doc_scan_marking_type_2" -> docScanMarkingArtType2Count = it.count
                    "doc_scan_marking_type_3" -> docScanMarkingArtType3Count = it.count
                    "doc_scan_marking_type_4" -> docScanMarkingArtType4Count = it.count
                    "doc_scan_marking_type_5" -> docScanMarkingArtType5Count = it.count
                    "doc_scan_marking_type_6" -> docScanMarkingArtType6Count = it.count
                    "doc_scan_marking_type_7" -> docScanMarkingArtType7Count = it.count
                    "doc_scan_marking_type_8" -> docScanMarkingArtType8Count = it.count
                    "doc_scan_marking_type_9" -> docScanMarkingArtType9Count = it.count
                    "doc_scan_marking_type_10" -> docScanMarkingArtType10Count = it.count
                    "doc_scan_marking_type_11" -> docScanMarkingArtType11Count = it.count
                    "doc_scan_marking_type_12" -> docScanMarkingArtType12Count = it.count
                    "doc_scan_marking_type_13" -> docScanMarkingArtType13Count = it.count
                    "doc_unload" -> docsUnloadedQty = it.count
                    "pricechecker" -> priceTagCheckedQty = it.count
                    "check_ki" -> kizCheckedQty = it.count
                }
            }
        }
    }
    
    /**
     * Same shape as getOperationCounts, but uses the daily query, and a failure makes the daily
     * field null.
     */
    private fun getDailyOperationCounts(): StatisticDailyOperationCounts? {
        return try {
            QueryExecutor.getList(
                db.activeConnection(), SelectDailyOperationStatisticsCountsSql(),
                CursorToOperationCountsMapper()
            )
                .let { mapOperationsKeyCountToDailyStatistics(it) }
        } catch (ex: Exception) {
            ex.printStackTrace()
            null
        }
    }
    
    /**
     * Only the unload, price check and check_ki ids have daily fields, so marking-type rows are
     * skipped here.
     */
    private fun mapOperationsKeyCountToDailyStatistics(
        operations: List<StatisticOperationKeyCount>
    ): StatisticDailyOperationCounts {
        return StatisticDailyOperationCounts().apply {
            operations.forEach {
                when (it.operationId) {
                    "doc_unload" -> docsUnloadedQtyDaily = it.count
                    "pricechecker" -> priceTagCheckedQtyDaily = it.count
                    "check_ki" -> kizCheckedQtyDaily = it.count
                }
            }
        }
    }

}
