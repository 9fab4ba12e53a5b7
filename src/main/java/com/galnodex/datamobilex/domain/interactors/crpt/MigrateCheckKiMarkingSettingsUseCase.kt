/*
 * Moves template settings in the active database to the WITH_TOKEN check source and stamps each
 * changed row with its update time. One SQL UPDATE makes the whole change, and any exception
 * becomes a LocalDbFailure instead of escaping.
 */
package com.galnodex.datamobilex.domain.interactors.crpt

import android.content.ContentValues
import com.galnodex.datamobilex.common.enums.MarkingCheckKiSource
import com.galnodex.datamobilex.common.extensions.toSqlTimestamp
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.DatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import java.util.Date

/**
 * Во всех шаблонах перевести источник проверки ki со значения 2
 * на проверку по токену (WITH_TOKEN).
 */
class MigrateCheckKiMarkingSettingsUseCase(
    private val databaseSource: DatabaseSource
) : UseCase<UseCase.None, MigrateCheckKiMarkingSettingsUseCase.Params>() {

    /**
     * Passes the single Params object, so callers need no arguments.
     */
    suspend fun run(): Either<Failure, UseCase.None> = run(Params)

    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        return try {
            // A row matches when marking_check_ki_source equals the string argument bound to the
            // placeholder. The count of updated rows is ignored, so a table with no matching rows
            // still returns Right.
            databaseSource.activeDatabase().activeConnection().update(
                DbTemplateSettingsConst.TABLE,
                ContentValues().apply {
                    put(
                        "marking_check_ki_source",
                        MarkingCheckKiSource.WITH_TOKEN.id
                    )
                    // The ContentValues are built once, so every matched row gets the same
                    // timestamp.
                    put(DbDocConst.UPDATED_AT, Date().toSqlTimestamp())
                },
                "marking_check_ki_source = ?",
                arrayOf("2")
            )
            UseCase.None.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.MainFailure.LocalDbFailure(e).toLeft()
        }
    }

    data object Params

}
