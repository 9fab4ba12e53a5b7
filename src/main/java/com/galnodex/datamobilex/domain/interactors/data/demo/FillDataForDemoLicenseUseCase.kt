/*
 * Seeds an empty local database with a complete demo data set, and copies the demo article images
 * from the app assets into local storage. run opens a single transaction on the active database
 * connection and chains one fill step per table group through Either.flatMap, so the first Left
 * skips every later step. Each step reads records from DemoDataRepository and writes them through
 * the matching repository. Linked rows (barcodes, marks, template roles, user roles and document
 * tasks) are written in the same step as their parent records. The transaction is marked
 * successful only when the whole chain returns Right, and it is ended in every case.
 */
package com.galnodex.datamobilex.domain.interactors.data.demo

import android.content.Context
import com.galnodex.datamobilex.common.extensions.copyToFile
import com.galnodex.datamobilex.common.extensions.createDirIfNotExist
import com.galnodex.datamobilex.common.extensions.makePath
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.extensions.toFile
import com.galnodex.datamobilex.common.obj.ArtMark
import com.galnodex.datamobilex.common.obj.EgaisMark
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.AppDatabaseSource
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.map
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtMarksRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.CellsRepository
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.data.db.EgaisMarksRepository
import com.galnodex.datamobilex.data.db.RolesRepository
import com.galnodex.datamobilex.data.db.SnTypesRepository
import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.data.db.UserRolesRepository
import com.galnodex.datamobilex.data.db.UsersRepository
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.TemplateRoleEntity
import com.galnodex.datamobilex.domain.entities.UserRoleEntity
import java.io.File

/**
 * The use case holds no state of its own; every dependency is injected, and the repositories share
 * the connection whose transaction run opens.
 */
class FillDataForDemoLicenseUseCase(
    private val context: Context,
    private val db: AppDatabaseSource,
    private val demoDataRepository: DemoDataRepository,
    private val artsRepository: ArtsRepository,
    private val egaisArtsRepository: EgaisArtsRepository,
    private val artMarksRepository: ArtMarksRepository,
    private val egaisMarksRepository: EgaisMarksRepository,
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
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository,
    private val localStorageRepository: LocalStorageRepository,
    private val userRolesRepository: UserRolesRepository,
    private val rolesRepository: RolesRepository,
    private val templateRolesRepository: TemplateRolesRepository
) : UseCase<Boolean, FillDataForDemoLicenseUseCase.Params>() {

    /**
     * Singleton marker, because the demo fill takes no input.
     */
    object Params

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return try {
            // The transaction must start before any insert so that all steps run inside it;
            // fillArtsImages writes files, which the transaction does not cover.
            db.activeDatabase().activeConnection().beginTransaction()
            // Roles are filled before users and templates, because both of those steps build link
            // rows from role ids.
            fillArts().flatMap { fillEgaisArts() }
                .flatMap { fillArtsImages() }
                .flatMap { fillSnTypes() }
                .flatMap { fillRoles() }
                .flatMap { fillUsers() }
                .flatMap { fillCells() }
                .flatMap { fillClients() }
                .flatMap { fillUnits() }
                .flatMap { fillWarehouses() }
                .flatMap { fillTemplates() }
                .flatMap { fillBarcodeTemplates() }
                .flatMap { fillDocs() }
                .map {
                    // This is reached only when every step returned Right; after a Left the
                    // transaction ends in the finally block without being marked successful.
                    db.activeDatabase().activeConnection().setTransactionSuccessful()
                    true
                }
        } catch (ex: Exception) {
            ex.printStackTrace()
            true.toRight()
        } finally {
            // Runs on success, on a Left and on an exception, so a transaction that was begun is
            // always ended.
            db.activeDatabase().activeConnection().endTransaction()
        }
    }

    private fun fillArts(): Either<Failure, Boolean> {
        // Articles are inserted before their barcodes, and marks follow only when both inserts
        // succeed.
        return demoDataRepository.getArts().flatMap { arts ->
            artsRepository.insertList(arts).flatMap {
                // Barcodes from all articles are flattened into one list, so two articles with 2
                // and 1 barcodes give one insert of 3 rows.
                barcodesRepository.insertList(
                    arts.flatMap { data -> data.barcodes.map { it.toBarcodeEntity() } }
                )
            }
        }.flatMap { fillArtMarks() }
    }

    private fun fillArtMarks(): Either<Failure, Boolean> {
        // Raw demo marks are converted with ArtMark.toEntity before one bulk insert; a Left from
        // the read skips the insert.
        return demoDataRepository.getArtMarks().map {
            it.map { mark ->
                ArtMark.toEntity(mark)
            }
        }.flatMap { list ->
            artMarksRepository.insertList(list)
        }
    }

    private fun fillEgaisArts(): Either<Failure, Boolean> {
        // EGAIS marks are filled only after the EGAIS articles were inserted successfully.
        return demoDataRepository.getEgaisArts().flatMap { arts ->
            egaisArtsRepository.insertList(arts).flatMap { fillEgaisMarks() }
        }
    }

    private fun fillEgaisMarks(): Either<Failure, Boolean> {
        // This mirrors fillArtMarks, but uses the EgaisMark conversion and repository.
        return demoDataRepository.getEgaisMarks().map {
            it.map { mark ->
                EgaisMark.toEntity(mark)
            }
        }.flatMap { list ->
            egaisMarksRepository.insertList(list)
        }
    }

    // Copies the demo article images from the assets into the local images folder
    private fun fillArtsImages(): Either<Failure, UseCase.None> {
        // Any exception thrown here, such as an asset that cannot be opened, is not turned into a
        // Left; it propagates to the catch block in run.
        return demoDataRepository.getArtsImages().flatMap { images ->
            images.forEach { image ->
                val absImagePath =
                    makePath(localStorageRepository.resourceImagesPath(), image.artID)
                File(absImagePath).createDirIfNotExist()
                val absImageFilePath = makePath(absImagePath, image.path)
                // The asset path mirrors the target layout, so artID "A1" with path "p.jpg" reads
                // demoData/images/A1/p.jpg and writes p.jpg into the A1 folder.
                val fileUrl = makePath("demoData/images", image.artID, image.path)
                val inputStream = context.assets.open(fileUrl)
                inputStream.copyToFile(absImageFilePath.toFile())
            }
            // The step yields None rather than Boolean; the next flatMap ignores the value, so
            // only success or failure matters.
            UseCase.None.toRight()
        }
    }

    private fun fillCells(): Either<Failure, Boolean> {
        return demoDataRepository.getCells().flatMap { cells ->
            cellsRepository.insertList(cells)
        }
    }

    private fun fillWarehouses(): Either<Failure, Boolean> {
        return demoDataRepository.getWarehouses().flatMap { whs ->
            warehousesRepository.insertList(whs)
        }
    }

    private fun fillUnits(): Either<Failure, Boolean> {
        return demoDataRepository.getUnit().flatMap { units ->
            unitsRepository.insertList(units)
        }
    }

    private fun fillClients(): Either<Failure, Boolean> {
        return demoDataRepository.getClients().flatMap { clients ->
            clientsRepository.insertList(clients)
        }
    }

    private fun fillTemplates(): Either<Failure, Boolean> {
        return demoDataRepository.getTemplates().flatMap { templates ->
            templatesRepository.insertList(templates).flatMap {
                // One link row is made per role of each template, so template 7 with roles [2, 4]
                // gives TemplateRoleEntity(7, 2) and TemplateRoleEntity(7, 4).
                templateRolesRepository.insertList(
                    templates.flatMap { entity ->
                        entity.roles.map { TemplateRoleEntity(entity.id, it) }
                    }
                )
            }
        }
    }

    private fun fillBarcodeTemplates(): Either<Failure, Boolean> {
        return demoDataRepository.getBarcodeTemplates().flatMap { templates ->
            barcodeTemplatesRepository.insertList(templates)
        }
    }

    private fun fillDocs(): Either<Failure, Boolean> {
        // Document headers are inserted before their task lines, so the details step runs only
        // after the headers succeed.
        return demoDataRepository.getDocs().flatMap { docs ->
            docsRepository.insertList(docs)
        }.flatMap { fillDocDetails() }
    }

    private fun fillDocDetails(): Either<Failure, Boolean> {
        // Task lines go through addTaskList instead of insertList.
        return demoDataRepository.getDocTasks().flatMap { tasks ->
            docDetailsRepository.addTaskList(tasks)
        }
    }

    private fun fillRoles(): Either<Failure, Boolean> {
        return demoDataRepository.getRoles().flatMap { roles ->
            rolesRepository.removeAll().flatMap {
                rolesRepository.insertList(roles)
            }
        }
    }

    private fun fillUsers(): Either<Failure, Boolean> {
        // User-role links are removed before users, then users are inserted before their new
        // links.
        return demoDataRepository.getUsers().flatMap { users ->
            userRolesRepository.removeAll().flatMap { usersRepository.removeAll() }
                .flatMap { usersRepository.insertList(users) }
                .flatMap {
                    // Users without an id and roles without an id are skipped, so user 5 with role
                    // ids [1, null, 3] yields UserRoleEntity(5, 1) and UserRoleEntity(5, 3).
                    userRolesRepository.insertList(
                        users.mapNotNull { entity ->
                            entity.id?.let { id ->
                                entity.roles.mapNotNull { it.id }.map { UserRoleEntity(id, it) }
                            }
                        }.flatten()
                    )
                }
        }
    }

    private fun fillSnTypes(): Either<Failure, Boolean> {
        // Serial-number types are inserted as delivered, with no clearing step.
        return demoDataRepository.getSnTypes().flatMap {
            snTypesRepository.insertList(it)
        }
    }
}
