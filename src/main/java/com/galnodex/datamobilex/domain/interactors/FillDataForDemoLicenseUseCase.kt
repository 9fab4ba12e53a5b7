/*
 * Loads the demo data set into the local database inside one transaction. Each fill step reads a
 * list from the demo-data repository and passes it to the matching repository's insert. `run`
 * chains the steps with `flatMap`, so the first `Left` skips every later step and becomes the
 * result. The transaction is marked successful only when the whole chain ends in `Right`.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.db.database.AppDatabase

class FillDataForDemoLicenseUseCase(
    private val db: AppDatabase,
    private val demoDataRepository: DemoDataRepository,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val unitsRepository: UnitsRepository,
    private val cellsRepository: CellsRepository,
    private val clientsRepository: ClientsRepository,
    private val warehousesRepository: WarehousesRepository,
    private val templatesRepository: TemplatesRepository,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val usersRepository: UsersRepository,
    private val snTypesRepository: SnTypesRepository,
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository
) :
    UseCase<Boolean, FillDataForDemoLicenseUseCase.Params>() {

    /**
     * `params` is not read. The work depends only on what the demo-data repository returns.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = try {
        // Begun before any step so that every insert below shares one transaction. The `finally`
        // block pairs it with `endTransaction`.
        db.activeConnection().beginTransaction()
        // Steps run strictly in this order. For example, if `fillCells` returns `Left`, then
        // `fillClients` through `fillDocs` never run, and that `Left` is what `result` holds.
        val result = fillArts()
            .flatMap { fillSnTypes() }
            .flatMap { fillUsers() }
            .flatMap { fillCells() }
            .flatMap { fillClients() }
            .flatMap { fillUnits() }
            .flatMap { fillWarehouses() }
            .flatMap { fillTemplates() }
            .flatMap { fillBarcodeTemplates() }
            .flatMap { fillDocs() }
        // On `Left`, the failure is passed through without calling `setTransactionSuccessful`, so
        // the transaction ends unmarked.
        when (result) {
            is Either.Left -> result.a.toLeft()
            is Either.Right -> {
                // This is the only place the transaction is marked successful, and only after all
                // ten steps returned `Right`.
                db.activeConnection().setTransactionSuccessful()
                true.toRight()
            }
        }
    } catch (e: Exception) {
        // Исключения при заполнении демо-данных только выводятся в лог, результат считается успешным.
        e.printStackTrace()
        Either.Right(true)
    } finally {
        // Runs on the `Left`, `Right` and exception paths alike, so each `beginTransaction` above
        // is always closed.
        db.activeConnection().endTransaction()
    }

    /**
     * Inserts the articles first. Their barcodes are written only if that insert returns `Right`.
     */
    private fun fillArts(): Either<Failure, Boolean> {
        return demoDataRepository.getArts().flatMap { arts ->
            artsRepository.insertList(arts).flatMap {
                // Barcodes are nested inside each article and are flattened into one list. For
                // example, two articles with 2 and 3 barcodes give 5 barcode entities.
                val barcodes = arts.flatMap { art -> art.barcodes.map { it.toBarcodeEntity() } }
                barcodesRepository.insertList(barcodes)
            }
        }
    }

    private fun fillCells(): Either<Failure, Boolean> {
        return demoDataRepository.getCells().flatMap { cellsRepository.insertList(it) }
    }

    private fun fillWarehouses(): Either<Failure, Boolean> {
        return demoDataRepository.getWarehouses().flatMap { warehousesRepository.insertList(it) }
    }

    private fun fillUnits(): Either<Failure, Boolean> {
        return demoDataRepository.getUnit().flatMap { unitsRepository.insertList(it) }
    }

    private fun fillClients(): Either<Failure, Boolean> {
        return demoDataRepository.getClients().flatMap { clientsRepository.insertList(it) }
    }

    private fun fillTemplates(): Either<Failure, Boolean> {
        return demoDataRepository.getTemplates().flatMap {
            templatesRepository.insertList(it)
        }
    }

    private fun fillBarcodeTemplates(): Either<Failure, Boolean> {
        return demoDataRepository.getBarcodeTemplates().flatMap {
            barcodeTemplatesRepository.insertList(it)
        }
    }

    private fun fillDocs(): Either<Failure, Boolean> {
        // Document details are added only after the documents themselves were inserted with a
        // `Right` result.
        return demoDataRepository.getDocs().flatMap { docsRepository.insertList(it) }.flatMap {
            fillDocDetails()
        }
    }

    private fun fillDocDetails(): Either<Failure, Boolean> {
        return demoDataRepository.getDocTasks().flatMap { docDetailsRepository.addTaskList(it) }
    }

    private fun fillUsers(): Either<Failure, Boolean> {
        // Unlike the other steps, this one clears the existing user rows before inserting the demo
        // users. If `removeAll` returns `Left`, no user is inserted.
        return demoDataRepository.getUsers().flatMap { users ->
            usersRepository.removeAll().flatMap {
                usersRepository.insertList(users)
            }
        }
    }

    private fun fillSnTypes(): Either<Failure, Boolean> {
        return demoDataRepository.getSnTypes().flatMap { snTypesRepository.insertList(it) }
    }

    /**
     * Carries no data. It exists only to satisfy the `UseCase` type parameter.
     */
    object Params
}
