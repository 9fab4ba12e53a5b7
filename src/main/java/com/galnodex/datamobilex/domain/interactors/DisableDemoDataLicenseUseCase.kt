/*
 * Switches the app out of demo-data mode. It clears the database, copies barcode templates from
 * the demo data into the barcode template store, deletes the "DEMO" exchange profile and makes the
 * offline profile current. Each step runs only if the one before returned Right. The first Left is
 * returned unchanged, and the remaining steps are skipped. An exception thrown by any step is
 * printed and becomes Failure.License.DisableDemo.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.common.enums.ClearDbElement
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ExchangeProfileManager
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import com.galnodex.datamobilex.data.db.DemoDataRepository
import com.galnodex.datamobilex.domain.interactors.db.ClearDbTablesUseCase

class DisableDemoDataLicenseUseCase(
    private val clearDbTablesUseCase: ClearDbTablesUseCase,
    private val profileManager: ExchangeProfileManager,
    private val demoDataRepository: DemoDataRepository,
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository
) : UseCase<Boolean, DisableDemoDataLicenseUseCase.Params>() {

    object Params

    /**
     * Lets callers skip passing the singleton Params object.
     */
    suspend fun run(): Either<Failure, Boolean> = run(Params)

    /**
     * The Boolean inside a Right is never checked, only which branch it is. For example, if
     * clearDb returns Left, the templates are not refilled, the DEMO profile stays and the current
     * profile is unchanged.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> = try {
        val clearResult = clearDb()
        val fillResult: Either<Failure, Boolean> = when (clearResult) {
            is Either.Left -> Either.Left(clearResult.a)
            is Either.Right -> fillBarcodeTemplates()
        }
        val deleteResult: Either<Failure, Boolean> = when (fillResult) {
            is Either.Left -> Either.Left(fillResult.a)
            is Either.Right -> deleteDemoProfile()
        }
        when (deleteResult) {
            is Either.Left -> Either.Left(deleteResult.a)
            is Either.Right -> applyDefaultProfile()
        }
    } catch (ex: Exception) {
        ex.printStackTrace()
        // Only thrown exceptions are wrapped here, while Left results from the steps pass through
        // unwrapped.
        Failure.License.DisableDemo(ex).toLeft()
    }

    /**
     * Every ClearDbElement value is passed, so no book is left out.
     */
    private suspend fun clearDb(): Either<Failure, Boolean> =
        clearDbTablesUseCase.run(
            ClearDbTablesUseCase.Params(
                books = ClearDbElement.values().toList()
            )
        )

    /**
     * If reading the demo templates fails, its Left is returned without calling insertList.
     * Otherwise, the insert's result becomes this step's result.
     */
    private suspend fun fillBarcodeTemplates(): Either<Failure, Boolean> =
        when (val barcodeTemplates = demoDataRepository.getBarcodeTemplates()) {
            is Either.Left -> Either.Left(barcodeTemplates.a)
            is Either.Right -> barcodeTemplatesRepository.insertList(barcodeTemplates.b)
        }

    private fun deleteDemoProfile(): Either<Failure, Boolean> {
        // A missing DEMO profile is not an error, and this step returns Right either way.
        profileManager.getProfile("DEMO")?.let {
            profileManager.delete(it)
        }
        return true.toRight()
    }

    private fun applyDefaultProfile(): Either<Failure, Boolean> {
        // This runs after the DEMO profile is deleted, so the offline profile replaces it as
        // current.
        val defaultOfflineProfile = profileManager.getOfflineProfile()
        profileManager.setCurrentProfile(defaultOfflineProfile)
        return true.toRight()
    }
}
