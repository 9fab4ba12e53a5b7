/*
 * Deletes rows from local database tables for each chosen data group, and some groups also trigger
 * work outside the database. run takes the groups from Params in list order and asks
 * getTablesToClear for each group's DELETE targets. It executes them on the active connection,
 * then empties the image folder and re-adds the default admin when those groups were chosen. The
 * result is Right(true) once every step has finished, or a ClearError wrapping the first
 * exception.
 */
package com.galnodex.datamobilex.domain.interactors.db

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.consts.DbArtConst
import com.galnodex.datamobilex.data.db.consts.DbArtKitConst
import com.galnodex.datamobilex.data.db.consts.DbArtMarkConst
import com.galnodex.datamobilex.data.db.consts.DbBarcodeConst
import com.galnodex.datamobilex.data.db.consts.DbCellConst
import com.galnodex.datamobilex.data.db.consts.DbClientConst
import com.galnodex.datamobilex.data.db.consts.DbDocConst
import com.galnodex.datamobilex.data.db.consts.DbDocLabelConst
import com.galnodex.datamobilex.data.db.consts.DbDocLogConst
import com.galnodex.datamobilex.data.db.consts.DbDocTaskConst
import com.galnodex.datamobilex.data.db.consts.DbDocViewConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisArtConst
import com.galnodex.datamobilex.data.db.consts.DbEgaisMarkConst
import com.galnodex.datamobilex.data.db.consts.DbPrintMarksConst
import com.galnodex.datamobilex.data.db.consts.DbSnTypesConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateConst
import com.galnodex.datamobilex.data.db.consts.DbTemplatePartSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateRolesConst
import com.galnodex.datamobilex.data.db.consts.DbTemplateSettingsConst
import com.galnodex.datamobilex.data.db.consts.DbUnitConst
import com.galnodex.datamobilex.data.db.consts.DbUserConst
import com.galnodex.datamobilex.data.db.consts.DbUserRolesConst
import com.galnodex.datamobilex.data.db.consts.DbWarehouseConst
import com.galnodex.datamobilex.data.db.consts.doc.log.kit.DbDocKitLogsConst
import com.galnodex.datamobilex.data.db.consts.docForm.DbDocFormsConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocHeaderAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocLogsAttributesConst
import com.galnodex.datamobilex.data.db.consts.docForm.attribute.DbDocTasksAttributesConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormContentConst
import com.galnodex.datamobilex.data.db.consts.form.DbFormsConst
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import java.io.File

class ClearDbTablesUseCase(
    private val db: AppDatabaseSource,
    private val usersRepository: UsersRepository,
    private val localStorageRepository: LocalStorageRepository
) : UseCase<Boolean, ClearDbTablesUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        try {
            // Groups run in list order. A group listed twice has its DELETEs run twice, and the
            // second pass finds nothing left to delete. An empty list deletes nothing and still
            // returns true.
            val elements = params.books
            elements.forEach { type ->
                val tables = getTablesToClear(type)
                // Each entry is a table name, optionally followed by a WHERE clause, so it goes
                // straight after DELETE FROM. This method opens no transaction, so an exception
                // midway leaves the earlier deletions in place.
                tables.forEach { table ->
                    db.activeDatabase().activeConnection().execSQL("DELETE FROM $table")
                }
            }
            // The folder itself is kept and each entry in it is removed recursively. If list()
            // returns null because the path is not a readable directory, this step is skipped.
            if (elements.contains(ClearDbElement.IMAGES)) {
                // Очищаем папку с картинками
                File(localStorageRepository.resourceImagesPath()).list()?.forEach { fileName ->
                    File("${localStorageRepository.resourceImagesPath()}/$fileName").deleteRecursively()
                }
            }
            // This must come after the DELETE loop, which empties the user and user-role tables;
            // otherwise the admin added here would be removed again.
            if (elements.contains(ClearDbElement.USERS)) {
                usersRepository.addDefaultAdmin()
            }
            return Either.Right(true)
        } catch (exception: Exception) {
            // Any exception from SQL, file deletion or addDefaultAdmin ends the run here, so later
            // groups are not processed.
            return Either.Left(Failure.FeatureFailure.Db.ClearError(exception))
        }
    }

    /**
     * Bare table names clear whole tables, while entries carrying a WHERE clause clear only
     * matching rows. Template settings, doc views and doc labels are shared by DOCS and TEMPLATES
     * and are split between them by these conditions.
     */
    private fun getTablesToClear(clearType: ClearDbElement): Array<String> {
        // Groups with no branch, such as IMAGES, fall to else and get an empty array, so run
        // executes no SQL for them.
        return when (clearType) {
            ClearDbElement.ARTS -> arrayOf(
                DbArtConst.TABLE,
                DbArtKitConst.TABLE
            )

            ClearDbElement.ARTS_EGAIS -> arrayOf(DbEgaisArtConst.TABLE)

            ClearDbElement.DOCS -> {
                // trimMargin drops everything up to and including each '|', which leaves a
                // multi-line "table WHERE ..." fragment. DOCS takes the settings rows with
                // doc_out_id set, and TEMPLATES takes those where it is NULL.
                val docRelatedSettings = " | ${DbTemplateSettingsConst.TABLE}\n" +
                        "    | WHERE\n" +
                        "    |    template_id <> '' AND\n" +
                        "    |    template_id IS NOT NULL AND\n" +
                        "    |    doc_out_id IS NOT NULL"
                val docRelatedPartSettings = " | ${DbTemplatePartSettingsConst.TABLE}\n" +
                        "    | WHERE\n" +
                        "    |    template_id <> '' AND\n" +
                        "    |    template_id IS NOT NULL AND\n" +
                        "    |    doc_out_id IS NOT NULL"

                // Views and labels are deleted here only when doc_id is set. Rows with a
                // template_id and a NULL doc_id are left for TEMPLATES.
                arrayOf(
                    DbDocConst.TABLE,
                    DbDocLogConst.TABLE,
                    DbDocTaskConst.TABLE,
                    DbDocKitLogsConst.TABLE,
                    DbDocViewConst.TABLE + " WHERE doc_id IS NOT NULL",
                    DbDocLabelConst.TABLE + " WHERE doc_id IS NOT NULL",
                    DbDocHeaderAttributesConst.TABLE,
                    DbDocTasksAttributesConst.TABLE,
                    DbDocLogsAttributesConst.TABLE,
                    docRelatedSettings.trimMargin(),
                    docRelatedPartSettings.trimMargin()
                )
            }

            ClearDbElement.CELLS -> arrayOf(DbCellConst.TABLE)

            ClearDbElement.BARCODES -> arrayOf(DbBarcodeConst.TABLE)

            ClearDbElement.SN_TYPES -> arrayOf(DbSnTypesConst.TABLE)

            ClearDbElement.TEMPLATES -> {
                val simpleTemplateRelatedSettings = " | ${DbTemplateSettingsConst.TABLE}\n" +
                        "    | WHERE\n" +
                        "    |    template_id <> '' AND\n" +
                        "    |    template_id IS NOT NULL AND\n" +
                        "    |    doc_out_id IS NULL"
                val simpleTemplateRelatedPartSettings = " | ${DbTemplatePartSettingsConst.TABLE}\n" +
                        "    | WHERE\n" +
                        "    |    template_id <> '' AND\n" +
                        "    |    template_id IS NOT NULL AND\n" +
                        "    |    doc_out_id IS NULL"
                // Template-level views and labels are the rows with a NULL doc_id, the complement
                // of the DOCS filter. Rows that fail the template_id checks are removed by neither
                // group.
                val simpleTemplateRelatedDocViews = " | ${DbDocViewConst.TABLE}\n" +
                        "    | WHERE\n" +
                        "    |    template_id <> '' AND\n" +
                        "    |    template_id IS NOT NULL AND\n" +
                        "    |    doc_id IS NULL"
                val simpleTemplateRelatedDocLabels = " | ${DbDocLabelConst.TABLE}\n" +
                        "    | WHERE\n" +
                        "    |    template_id <> '' AND\n" +
                        "    |    template_id IS NOT NULL AND\n" +
                        "    |    doc_id IS NULL"

                arrayOf(
                    DbTemplateRolesConst.TABLE,
                    DbTemplateConst.TABLE,
                    simpleTemplateRelatedSettings.trimMargin(),
                    simpleTemplateRelatedPartSettings.trimMargin(),
                    simpleTemplateRelatedDocViews.trimMargin(),
                    simpleTemplateRelatedDocLabels.trimMargin()
                )
            }

            ClearDbElement.KM -> arrayOf(DbArtMarkConst.TABLE)

            ClearDbElement.KM_EGAIS -> arrayOf(DbEgaisMarkConst.TABLE)

            ClearDbElement.KM_PRINT -> arrayOf(DbPrintMarksConst.TABLE)

            ClearDbElement.UNITS -> arrayOf(DbUnitConst.TABLE)

            ClearDbElement.USERS -> arrayOf(DbUserRolesConst.TABLE, DbUserConst.TABLE)

            ClearDbElement.CLIENTS -> arrayOf(DbClientConst.TABLE)

            ClearDbElement.WAREHOUSES -> arrayOf(DbWarehouseConst.TABLE)

            ClearDbElement.STEPS -> arrayOf(
                DbDocFormsConst.TABLE,
                DbFormsConst.TABLE,
                DbFormContentConst.TABLE
            )

            else -> arrayOf()
        }
    }

    /**
     * books lists the groups to clear. Its order sets the order of deletion, and IMAGES or USERS
     * trigger their extra steps wherever they appear.
     */
    class Params(val books: List<ClearDbElement>)
}
