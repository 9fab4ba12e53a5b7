/*
 * Builds the whole local database schema in one transaction and reports either success or the
 * first failure as an Either. run opens a transaction on the active connection, then hands
 * beforeLeft an ordered list of deferred steps. Each step is a lambda that executes one or more
 * CREATE statements through createTable. createTable turns any exception into a LocalDbFailure
 * instead of throwing, so failures travel back as values. Multi-table steps chain their statements
 * with when blocks, so a failed statement skips the rest of its group, and the transaction is
 * marked successful only when no failure came back.
 */
package com.galnodex.datamobilex.domain.interactors.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.beforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.database.AppDatabase
import com.galnodex.datamobilex.data.db.sql.artMarksRepository.CreateArtMarkTableSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.CreateArtKitTableSql
import com.galnodex.datamobilex.data.db.sql.artsRepository.CreateArtTableSql
import com.galnodex.datamobilex.data.db.sql.barcodeTemplateRepository.CreateBarcodeTemplateSerialsTableSql
import com.galnodex.datamobilex.data.db.sql.barcodeTemplateRepository.CreateBarcodeTemplateTableSql
import com.galnodex.datamobilex.data.db.sql.barcodesRepository.CreateBarcodeTableSql
import com.galnodex.datamobilex.data.db.sql.cell.CreateCellsTableSql
import com.galnodex.datamobilex.data.db.sql.checkKi.CreateCheckKiResultTableSql
import com.galnodex.datamobilex.data.db.sql.clientsRepository.CreateClientTableSql
import com.galnodex.datamobilex.data.db.sql.dashboard.CreateDashboardBlockTableSql
import com.galnodex.datamobilex.data.db.sql.dashboard.CreateDashboardWidgetTableSql
import com.galnodex.datamobilex.data.db.sql.dashboard.CreateDashboardWidgetToBlockTableSql
import com.galnodex.datamobilex.data.db.sql.doc.log.CreateLogTableSql
import com.galnodex.datamobilex.data.db.sql.doc.log.kit.CreateDocKitLogsTableSql
import com.galnodex.datamobilex.data.db.sql.doc.task.CreateTaskTableSql
import com.galnodex.datamobilex.data.db.sql.docFilterRepository.CreateDocFilterTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.CreateDocFormsTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.CreateDocHeadAttributesTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.CreateDocLogsAttributesTableSql
import com.galnodex.datamobilex.data.db.sql.docForm.attribute.CreateDocTasksAttributesTableSql
import com.galnodex.datamobilex.data.db.sql.docLabelsRepository.CreateDocLabelTableSql
import com.galnodex.datamobilex.data.db.sql.docRepository.CreateDocTableSql
import com.galnodex.datamobilex.data.db.sql.docSelectiveCheckLogRepository.CreateSelectiveCheckLogsTableSql
import com.galnodex.datamobilex.data.db.sql.docViewRepository.CreateDocViewTableSql
import com.galnodex.datamobilex.data.db.sql.egaisArtsRepository.CreateEgaisArtTableSql
import com.galnodex.datamobilex.data.db.sql.egaisMarksRepository.CreateEgaisMarkTableSql
import com.galnodex.datamobilex.data.db.sql.fastAccessRepository.CreateFastAccessTableSql
import com.galnodex.datamobilex.data.db.sql.form.CreateFormContentsTableSql
import com.galnodex.datamobilex.data.db.sql.form.CreateFormsTableSql
import com.galnodex.datamobilex.data.db.sql.printMaskRepository.CreatePrintMaskTableSql
import com.galnodex.datamobilex.data.db.sql.printerTemplates.CreatePrinterTemplatesTableSql
import com.galnodex.datamobilex.data.db.sql.role.CreateRolesTableSql
import com.galnodex.datamobilex.data.db.sql.role.CreateTemplateRolesTableSql
import com.galnodex.datamobilex.data.db.sql.role.CreateUserRolesTableSql
import com.galnodex.datamobilex.data.db.sql.serviceLogRepository.CreateServiceLogTableSql
import com.galnodex.datamobilex.data.db.sql.snTypeRepository.CreateSnTypeTableSql
import com.galnodex.datamobilex.data.db.sql.statistics.CreateOperationStatisticsTableSql
import com.galnodex.datamobilex.data.db.sql.templateFiltersRepository.CreateTemplateFilterTableSql
import com.galnodex.datamobilex.data.db.sql.templateRepository.CreateTemplatePartSettingsTableSql
import com.galnodex.datamobilex.data.db.sql.templateRepository.CreateTemplateSettingsTableSql
import com.galnodex.datamobilex.data.db.sql.templateRepository.CreateTemplateTableSql
import com.galnodex.datamobilex.data.db.sql.unitsRepository.CreateUnitTableSql
import com.galnodex.datamobilex.data.db.sql.userRepository.CreateUserTableSql
import com.galnodex.datamobilex.data.db.sql.warehousesRepository.CreateWarehouseTableSql

/**
 * The injected database is the class's only state. Every step and every transaction call goes
 * through db.activeConnection(), so they all share whichever connection it returns.
 */
class CreateDbTablesUseCase(
    val db: AppDatabase
) : UseCase<Boolean, CreateDbTablesParams?>() {

    /**
     * Entry point that takes no parameters; it passes null, which the overriding run never reads.
     */
    suspend fun run(): Either<Failure, Boolean> = run(null)

    /**
     * The params argument is never used, so null and any CreateDbTablesParams give the same
     * result.
     */
    override suspend fun run(params: CreateDbTablesParams?): Either<Failure, Boolean> {
        // Создание таблиц в транзакции
        db.activeConnection().beginTransaction()
        // Each createXxx() call here only builds a lambda and runs no SQL yet; beforeLeft receives
        // them in this order. Its result is treated as a nullable Failure, where null means no
        // step reported a Left.
        val error = beforeLeft(
            // Справочники
            createArtTable(), // Номенклатур
            createBarcodeTable(), // Штрихкодов
            createEgaisArtTable(), // Алкогольной продукции
            createClientTable(), // Контрагентов
            createCellTable(), // Ячеек
            createBarcodeTemplateTable(), // Шаблоны штрихкодов
            createBarcodeTemplateSerialsTable(), // Серии шаблонов штрихкодов
            createSnTypeTable(), // Типов серийных номеров
            createArtKitTable(), // Наборы
            // Пользователи
            createUserTable(), // Пользователей
            // Справочники
            createUnitTable(), // Единиц измерения
            createWarehouseTable(), // Складов
            // Прочее
            createFastAccessTable(), // Быстрого доступа
            createEgaisMarkTable(), // Марок ЕГАИС
            createArtMarkTable(), // ЧЗ Прочей продукции
            createPrintMaskTable(), // Масок печати
            createPrinterTemplatesTable(), // Шаблонов для принтеров этикеток
            // Шаблоны / Документы
            createTemplateTable(), // Шаблоны документов ТСД
            createDocTable(), // Документов
            createDocTasksTable(), // Заданий
            createDocLogsTable(), // Записей отсканированных
            createDocKitLogsTable(), // Записей разукомплектации
            createDocFilterTable(), // Фильтров документов
            createTemplateFilterTable(), // Фильтров шаблонов
            createDocViewTable(), // Представлений документов
            createDocLabelTable(), // Этикеток документов
            createDocFormsTables(), // Формы документов
            createServiceLogsTable(), // Журнал сервисных сообщений
            createDashboardTables(), // Блоки, Виджеты
            createSelectiveCheckPackLogsTable(), // Выборочной проверки (лог кода упаковки)
            createCheckKiResultTable(), // Результатов проверки КИ
            createOperationStatisticsTable() // Статистика операции
        )
        // завершение транзакции (успешное)
        if (error == null) {
            // Marking success is what lets endTransaction commit. When a failure came back this
            // line is skipped, and under Android's SQLite transaction rules the end then rolls
            // back every table created so far, so no partly built schema is kept.
            db.activeConnection().setTransactionSuccessful()
        }
        // завершение транзакции
        db.activeConnection().endTransaction()

        // Success is always Right(true). A failure is returned as the Failure a step produced,
        // which for the steps here comes from createTable as a LocalDbFailure wrapping the thrown
        // exception.
        return if (error == null) Either.Right(true) else Either.Left(error)
    }

    // Последовательное создание таблиц

    private fun createArtTable() = { createTable(CreateArtTableSql().query) }
    /**
     * Like the other single-table helpers, the expression body with braces returns a () ->
     * Either<Failure, None> lambda, so the statement from CreateArtKitTableSql executes only when
     * beforeLeft invokes it.
     */
    private fun createArtKitTable() = { createTable(CreateArtKitTableSql().query) }
    private fun createBarcodeTable() = { createTable(CreateBarcodeTableSql().query) }
    private fun createCellTable() = { createTable(CreateCellsTableSql().query) }
    private fun createClientTable() = { createTable(CreateClientTableSql().query) }
    private fun createDocTable() = { createTable(CreateDocTableSql().query) }
    private fun createDocTasksTable() = { createTable(CreateTaskTableSql().query) }
    private fun createDocLogsTable() = { createTable(CreateLogTableSql().query) }
    private fun createDocKitLogsTable() = { createTable(CreateDocKitLogsTableSql().query) }
    private fun createEgaisArtTable() = { createTable(CreateEgaisArtTableSql().query) }
    private fun createDocFilterTable() = { createTable(CreateDocFilterTableSql().query) }
    private fun createTemplateFilterTable() = { createTable(CreateTemplateFilterTableSql().query) }

    /**
     * Creates three tables in sequence: users, roles, then user roles. Each when passes an earlier
     * Left through unchanged and runs the next statement only on Right. Example: if the roles
     * statement throws, the user-roles statement is never executed and the lambda yields the roles
     * failure.
     */
    private fun createUserTable() = {
        val users: Either<Failure, None> = createTable(CreateUserTableSql().query)
        val roles: Either<Failure, None> = when (users) {
            is Either.Left -> Either.Left(users.a)
            is Either.Right -> createTable(CreateRolesTableSql().query)
        }
        val userRoles: Either<Failure, None> = when (roles) {
            is Either.Left -> Either.Left(roles.a)
            is Either.Right -> createTable(CreateUserRolesTableSql().query)
        }
        userRoles
    }

    private fun createWarehouseTable() = { createTable(CreateWarehouseTableSql().query) }
    private fun createUnitTable() = { createTable(CreateUnitTableSql().query) }
    private fun createFastAccessTable() = { createTable(CreateFastAccessTableSql().query) }
    private fun createEgaisMarkTable() = { createTable(CreateEgaisMarkTableSql().query) }
    private fun createArtMarkTable() = { createTable(CreateArtMarkTableSql().query) }
    private fun createPrintMaskTable() = { createTable(CreatePrintMaskTableSql().query) }
    private fun createPrinterTemplatesTable() = { createTable(CreatePrinterTemplatesTableSql().query) }
    private fun createDocViewTable() = { createTable(CreateDocViewTableSql().query) }
    private fun createDocLabelTable() = { createTable(CreateDocLabelTableSql().query) }
    private fun createBarcodeTemplateTable() = { createTable(CreateBarcodeTemplateTableSql().query) }
    private fun createBarcodeTemplateSerialsTable() = { createTable(CreateBarcodeTemplateSerialsTableSql().query) }
    private fun createSnTypeTable() = { createTable(CreateSnTypeTableSql().query) }
    private fun createServiceLogsTable() = { createTable(CreateServiceLogTableSql().query) }

    /**
     * Chains four statements the same way: templates, template settings, part settings, then
     * template roles. The template-roles table is created here, not alongside the user roles, so
     * it is reached only after all three template tables succeed.
     */
    private fun createTemplateTable() = {
        val templates: Either<Failure, None> = createTable(CreateTemplateTableSql().query)
        val settings: Either<Failure, None> = when (templates) {
            is Either.Left -> Either.Left(templates.a)
            is Either.Right -> createTable(CreateTemplateSettingsTableSql().query)
        }
        val partSettings: Either<Failure, None> = when (settings) {
            is Either.Left -> Either.Left(settings.a)
            is Either.Right -> createTable(CreateTemplatePartSettingsTableSql().query)
        }
        val templateRoles: Either<Failure, None> = when (partSettings) {
            is Either.Left -> Either.Left(partSettings.a)
            is Either.Right -> createTable(CreateTemplateRolesTableSql().query)
        }
        templateRoles
    }

    /**
     * Creates dashboard blocks, widgets and the widget-to-block link table in that order, and the
     * first failure skips the statements after it.
     */
    private fun createDashboardTables() = {
        val blocks: Either<Failure, None> = createTable(CreateDashboardBlockTableSql().query)
        val widgets: Either<Failure, None> = when (blocks) {
            is Either.Left -> Either.Left(blocks.a)
            is Either.Right -> createTable(CreateDashboardWidgetTableSql().query)
        }
        val widgetsToBlocks: Either<Failure, None> = when (widgets) {
            is Either.Left -> Either.Left(widgets.a)
            is Either.Right -> createTable(CreateDashboardWidgetToBlockTableSql().query)
        }
        widgetsToBlocks
    }

    /**
     * This and the following single-statement steps run one CREATE and return its Either directly,
     * with nothing to skip inside the step.
     */
    private fun createSelectiveCheckPackLogsTable() = { createTable(CreateSelectiveCheckLogsTableSql().query) }

    private fun createCheckKiResultTable() = { createTable(CreateCheckKiResultTableSql().query) }

    private fun createOperationStatisticsTable() = { createTable(CreateOperationStatisticsTableSql().query) }

    /**
     * The longest chain has six statements: forms, form contents, doc forms, then the head, task
     * and log attribute tables. A failure at step k skips steps k+1 through 6; for example, a
     * failing doc forms statement leaves the three attribute statements unexecuted and returns its
     * own failure.
     */
    private fun createDocFormsTables() = {
        val forms: Either<Failure, None> = createTable(CreateFormsTableSql().query)
        val formContents: Either<Failure, None> = when (forms) {
            is Either.Left -> Either.Left(forms.a)
            is Either.Right -> createTable(CreateFormContentsTableSql().query)
        }
        val docForms: Either<Failure, None> = when (formContents) {
            is Either.Left -> Either.Left(formContents.a)
            is Either.Right -> createTable(CreateDocFormsTableSql().query)
        }
        val headAttributes: Either<Failure, None> = when (docForms) {
            is Either.Left -> Either.Left(docForms.a)
            is Either.Right -> createTable(CreateDocHeadAttributesTableSql().query)
        }
        val tasksAttributes: Either<Failure, None> = when (headAttributes) {
            is Either.Left -> Either.Left(headAttributes.a)
            is Either.Right -> createTable(CreateDocTasksAttributesTableSql().query)
        }
        val logsAttributes: Either<Failure, None> = when (tasksAttributes) {
            is Either.Left -> Either.Left(tasksAttributes.a)
            is Either.Right -> createTable(CreateDocLogsAttributesTableSql().query)
        }
        logsAttributes
    }

    /**
     * Создание таблицы
     */
    private fun createTable(query: String): Either<Failure, None> = try {
        // execSQL runs one SQL statement and returns nothing, so success here only means the
        // statement did not throw.
        db.activeConnection().execSQL(query)
        // None carries no data; Right only signals that the statement ran without an exception.
        None.toRight()
    } catch (e: Exception) {
        // Any Exception, not only SQL errors, is caught and wrapped, so callers see failures only
        // as a Left and the transaction in run still reaches endTransaction.
        Failure.MainFailure.LocalDbFailure(e).toLeft()
    }
}
