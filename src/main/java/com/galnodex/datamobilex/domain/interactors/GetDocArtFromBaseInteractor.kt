/*
 * Turns scanned barcode arguments into document detail records for the given output documents.
 * When marking is on, licensed and checked by barcode, exec first asks FindArtsInBaseByKizUseCase
 * for matches by the marking code and returns them as they come. Otherwise it runs one repository
 * query, chosen in this order: explicit artId, the insert log, a task search by barcode, or
 * barcode plus egaisArtId. It then writes the scanned barcode data onto each record it found.
 * Repository failures are thrown as exceptions, not returned.
 */
package com.galnodex.datamobilex.domain.interactors

import android.database.SQLException
import com.galnodex.datamobilex.common.enums.MarkingCheckTask
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.template_settings.MarkingSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import kotlinx.coroutines.runBlocking

class GetDocArtFromBaseInteractor(
    private val barcodeArgs: BarcodeArgs?,
    private val docOutIDList: List<String>,
    private val operationType: OperationType,
    private val isUseSelectLogAsInsertTask: Boolean,
    private val artId: String?,
    private val egaisArtId: String = "",
    private val markingSettings: MarkingSettings,
    private val docDetailsRepository: DocDetailsRepository,
    private val licenseProvider: LicenseProvider,
    private val isLocal: Boolean? = null,
    private val isSearchInTask: Boolean = false
) {

    /**
     * Lazy, so the use case is built only the first time the marking path runs.
     */
    private val findArtsInBaseByKizUseCase by lazy {
        FindArtsInBaseByKizUseCase(docDetailsRepository)
    }

    fun exec(): List<DocDetails> {
        val artsDocDetailsList: List<DocDetails>
        val barcode: String
        //if artId != null we already have docDetails
        val checkBaseTaskBarcode = markingSettings.checkTaskMode == MarkingCheckTask.BARCODE
        // This path applies only when no artId was passed in. When it applies, barcodeArgs must
        // not be null, or the assertion on the next line throws.
        if (markingSettings.isMarkingsDoc && licenseProvider.isAllowMarking() && artId == null && checkBaseTaskBarcode) {
            // An empty or absent raw marking code skips this path and falls through to the plain
            // barcode lookup below.
            if (!barcodeArgs!!.kiz?.rawBarcode.isNullOrEmpty()) {
                val docDetailsList: MutableList<DocDetails> = mutableListOf()
                // runBlocking blocks the calling thread until the suspending use case has
                // finished.
                runBlocking {
                    findArtsInBaseByKizUseCase.run(
                        FindArtsInBaseByKizParams(
                            barcodeArgs,
                            docOutIDList,
                            operationType,
                            markingSettings
                        )
                    )
                }.fold(
                    { failure ->
                        throw when (failure) {
                            is Failure.MainFailure.LocalDbFailure -> {
                                // Failed to get records from the database.
                                SQLException().fillInStackTrace()
                            }

                            else -> {
                                // Every failure other than a local database failure becomes a
                                // plain Exception, so callers can single out only database errors,
                                // by SQLException.
                                Exception().fillInStackTrace()
                            }
                        }
                    },
                    { result ->
                        docDetailsList.addAll(result)
                    }
                )
                // This result is returned without the barcode stamping at the end of exec.
                return docDetailsList
            }
        }
        // With marking on, the kiz GTIN is preferred, then the raw barcode. For example, if kiz is
        // null and barcode is null, the result is "". With marking off, the kiz is ignored.
        barcode = if (markingSettings.isMarkingsDoc && licenseProvider.isAllowMarking()) {
            barcodeArgs?.kiz?.gtin ?: barcodeArgs?.barcode ?: ""
        } else {
            barcodeArgs?.barcode
        } ?: ""
        if (artId != null) {
            artsDocDetailsList = docDetailsRepository.getArtsDocDetailsByArtId(
                docOutIDList,
                artId,
                barcode
            )
        } else if (isUseSelectLogAsInsertTask && operationType == OperationType.INSERT) {
            // The log is searched only for INSERT operations, and only when the flag is set.
            artsDocDetailsList = docDetailsRepository.getArtsDocDetailsByBarcodeFromLog(
                docOutIDList,
                barcode
            )
        } else if (egaisArtId.isEmpty()) {
            val docDetailsList: MutableList<DocDetails> = mutableListOf()
            // The task is searched in two steps: first the art ids whose barcode matches, then the
            // details for each id, appended in the order the ids come.
            if (isSearchInTask) {
                val findArtsInfoIdList = docDetailsRepository.getArtIdsFromTaskByBarcode(
                    docOutIDList,
                    barcode,
                    operationType
                )
                when (findArtsInfoIdList) {
                    is Either.Left -> {
                        throw when (findArtsInfoIdList.a) {
                            is Failure.MainFailure.LocalDbFailure -> {
                                // Failed to get records from the database.
                                SQLException().fillInStackTrace()
                            }
                            else -> {
                                Exception().fillInStackTrace()
                            }
                        }
                    }

                    is Either.Right -> {
                        if (findArtsInfoIdList.b.isNotEmpty()) {
                            val artIdsList = findArtsInfoIdList.b
                            // This lambda parameter hides the constructor's artId, which is null
                            // on this branch.
                            artIdsList.forEach { artId ->
                                docDetailsList.addAll(
                                    docDetailsRepository.getArtsDocDetailsByArtId(
                                        docOutIDList,
                                        artId,
                                        barcode
                                    )
                                )
                            }
                        }
                    }
                }
            }
            // This fallback also runs when the task search is off, or when it found no ids or no
            // details.
            if (docDetailsList.isEmpty()) {
                artsDocDetailsList = docDetailsRepository.getArtsDocDetailsByBarcodeFromTask(
                    docOutIDList,
                    barcode,
                    operationType,
                    isLocal
                )
            } else {
                artsDocDetailsList = docDetailsList
            }
        } else {
            // A non-empty egaisArtId narrows the task query to that article as well as the
            // barcode.
            artsDocDetailsList =
                docDetailsRepository.getArtsDocDetailsByBarcodeAndEgaisArtIdFromTask(
                    docOutIDList,
                    barcode,
                    egaisArtId,
                    operationType
                )
        }
        // The records are changed in place, so the list that is returned holds the updated
        // objects.
        artsDocDetailsList.forEach { docDetails ->
            if (barcodeArgs != null) {
                docDetails.barcode.barcode = barcodeArgs.barcode
                docDetails.barcode.fullBarcode = barcodeArgs.fullBarcode
                docDetails.gs1Barcode = barcodeArgs.modifiedGs1Barcode
                barcodeArgs.kiz?.also { kiz ->
                    if (markingSettings.isMarkingsDoc) {
                        docDetails.kiz = kiz
                        // The serial number is replaced only when the marking code carries a
                        // non-empty one. Otherwise the value from the database stays.
                        if (docDetails.kiz.sn.isNotEmpty()) docDetails.sn = docDetails.kiz.sn
                    }
                }
            }
        }
        return artsDocDetailsList
    }

}
