/*
 * Empties the document tables and then refills the reference tables with demo data, returning
 * Right(true) or the first Failure. run wraps each repository call in a deferred lambda and hands
 * them all, in a fixed order, to beforeLeft. The five document removals come before the six
 * setForDemo calls. Params carries nothing, so callers may use the argument-less run().
 */
package com.galnodex.datamobilex.domain.interactors.db

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.beforeLeft
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.db.UnitsRepository

/**
 * Очистка базы данных при выключении облака.
 * Очищаются таблицы документов, после чего справочники заполняются демо-данными.
 */
class ClearDatabaseOnDisableCloudUseCase(
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val cellsRepository: CellsRepository,
    private val unitsRepository: UnitsRepository,
    private val clientsRepository: ClientsRepository,
    private val egaisArtsRepository: EgaisArtsRepository
) : UseCase<Boolean, ClearDatabaseOnDisableCloudUseCase.Params?>() {

    /**
     * Carries no data, and run never reads its argument, so null and Params behave alike.
     */
    object Params

    /**
     * Shortcut that passes null so callers need not build Params.
     */
    suspend fun run(): Either<Failure, Boolean> = run(null)

    override suspend fun run(params: Params?): Either<Failure, Boolean> {
        // Шаги выполняются по порядку до первой ошибки
        val failure = beforeLeft(
            clearDocsTable(),
            clearDocSelectTaskTable(),
            clearDocSelectLogTable(),
            clearDocInsertTaskTable(),
            clearDocInsertLogTable(),
            setDemoArtsTable(),
            setDemoBarcodesTable(),
            setDemoCellsTable(),
            setDemoUnitsTable(),
            setDemoEgaisArtsTable(),
            setDemoClientsTable()
        )
        // The Int and Boolean values of the steps are dropped, and true is reported only when
        // beforeLeft returns no failure; steps finished before a failure stay applied, as nothing
        // here reverts them.
        return if (failure == null) Either.Right(true) else Either.Left(failure)
    }

    /**
     * Empties the docs table first, ahead of the four docDetailsRepository tables.
     */
    private fun clearDocsTable(): () -> Either<Failure, Int> = {
        docsRepository.removeAll()
    }

    /**
     * The four docDetailsRepository removals cover the select and insert task and log tables, each
     * with its own call.
     */
    private fun clearDocSelectTaskTable(): () -> Either<Failure, Int> = {
        docDetailsRepository.removeAllSelectTask()
    }

    private fun clearDocSelectLogTable(): () -> Either<Failure, Int> = {
        docDetailsRepository.removeAllSelectLog()
    }

    private fun clearDocInsertTaskTable(): () -> Either<Failure, Int> = {
        docDetailsRepository.removeAllInsertTask()
    }

    private fun clearDocInsertLogTable(): () -> Either<Failure, Int> = {
        docDetailsRepository.removeAllInsertLog()
    }

    /**
     * The demo setters run only after every document table has been emptied.
     */
    private fun setDemoArtsTable(): () -> Either<Failure, Boolean> = {
        artsRepository.setForDemo()
    }
    private fun setDemoBarcodesTable(): () -> Either<Failure, Boolean> = {
        barcodesRepository.setForDemo()
    }
    private fun setDemoCellsTable(): () -> Either<Failure, Boolean> = {
        cellsRepository.setForDemo()
    }
    private fun setDemoUnitsTable(): () -> Either<Failure, Boolean> = {
        unitsRepository.setForDemo()
    }
    private fun setDemoEgaisArtsTable(): () -> Either<Failure, Boolean> = {
        egaisArtsRepository.setForDemo()
    }
    /**
     * Last step, so if it fails, every earlier table has already been cleared or refilled.
     */
    private fun setDemoClientsTable(): () -> Either<Failure, Boolean> = {
        clientsRepository.setForDemo()
    }
}
