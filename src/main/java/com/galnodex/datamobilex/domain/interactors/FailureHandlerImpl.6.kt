package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler

/**
 * Turns each Failure subtype into a FailureResult: the title, the optional subtitle and how it is
 * shown. Rejections by license in the Art group go to RejectedByLicenseFailureHandler, so those
 * results are built in one shared place.
 */
class FailureHandlerImpl(
    private val resourcesProvider: ResourcesProvider,
    private val rejectedByLicenseFailureHandler: RejectedByLicenseFailureHandler
) : FailureHandler {

    private fun convertToDocumentFailureResult(failure: Failure.FeatureFailure.Document): FailureResult {
        // This when is an expression with no else branch, so the compiler requires every Document
        // subtype to be handled. A new subtype fails to build until a branch is added here.
        return when (failure) {
            is Failure.FeatureFailure.Document.Filter -> convertToDocumentFilterFailureResult(failure)
            is Failure.FeatureFailure.Document.Cells -> convertToDocumentCellsFailureResult(failure)
            is Failure.FeatureFailure.Document.Tare -> convertToDocumentTareFailureResult(failure)
            is Failure.FeatureFailure.Document.FilterBarcodeScan -> convertToDocumentFilterBarcodeScanFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.MarkingEanBarcodeScan -> convertToDocumentMarkingEanBarcodeScanFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.MarkingKizBarcodeScan -> convertToDocumentMarkingKizBarcodeScanFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.FilterRfidScan -> convertToDocumentFilterRfidScanFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.DocDetails -> convertToDocumentDocDetailFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.Forms -> convertToDocumentFormFailureResult(failure)
            is Failure.FeatureFailure.Document.CheckItemOnArtScan -> convertToDocumentCheckItemOnArtScanFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CheckTask -> convertToDocumentCheckTaskFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CheckLimit -> convertToDocumentCheckLimitFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CheckPlaceQty -> convertToDocumentCheckPlaceQtyFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.InsertRow -> convertToDocumentInsertRowFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.BeforeInsertRow -> convertToDocumentBeforeInsertRowFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.Sn -> convertToSnFailureResult(failure)
            is Failure.FeatureFailure.Document.CheckNewArt -> convertToDocumentCheckNewArtFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CheckSnLogic -> convertToDocumentCheckCheckSnLogicFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.HandleKm -> convertToDocumentHandleKmFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.UpdatePalletArts -> convertToDocumentUpdatePalletArtsFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CheckQtyInPackPalletArts -> convertToDocumentCheckQtyInPackPalletArtsFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.PalletScan -> convertToDocumentPalletScanFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.PartialUpl -> convertToDocumentPartialUplFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CommitFullPack -> convertToDocumentCommitFullPackFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.Scan -> convertToDocumentScanFailureResult(failure)
            is Failure.FeatureFailure.Document.Kit -> convertToDocumentKitFailureResult(failure)
            is Failure.FeatureFailure.Document.KitLog -> convertToDocumentKitLogFailureResult(failure)
            is Failure.FeatureFailure.Document.LoadError -> {
                // If the exception or its message is null, the subtitle falls back to an empty
                // string. The snackbar then shows only the title.
                failure.toFailureResult(
                    title = R.string.error_doc_load.asResourceString(),
                    subtitle = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.DeleteLocalError -> {
                failure.toFailureResult(
                    title = R.string.error_doc_delete.asResourceString(),
                    subtitle = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.BreakStep -> {
                // BreakStep and SyncNotSendRows both use the generic "something wrong" title. Only
                // the exception message tells the two apart for the user.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    subtitle = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.SyncNotSendRows -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    subtitle = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.NotFound -> {
                // No subtitle is passed, so whatever toFailureResult uses by default applies.
                failure.toFailureResult(
                    title = R.string.error_doc_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CantCreateArt -> {
                failure.toFailureResult(
                    title = R.string.error_doc_create_art.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.DownloadMultiSnRequired -> {
                // This uses the same title as LoadError, but the subtitle is a fixed text instead
                // of an exception message.
                failure.toFailureResult(
                    title = R.string.error_doc_load.asResourceString(),
                    subtitle = R.string.error_doc_unable_work_with_multi_sn.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterNotFound -> {
                failure.toFailureResult(
                    title = R.string.error_doc_filter_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckLicenseModules -> {
                // License module checks are converted separately.
                convertCheckLicenseModulesResult(failure)
            }

            is Failure.FeatureFailure.Document.CommitArt -> convertToDocumentCommitArtFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.Head -> convertDocHeadsFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CancelRow -> convertToCancelRowFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.CancelRows -> convertToCancelRowsFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.TakeDocPhoto -> convertTakePhotoFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.SynchronizeDoc -> convertSyncDocFailureResult(
                failure
            )

            // There is no `is` here, so the branch matches a single instance by equality rather
            // than by type.
            Failure.FeatureFailure.Document.NeedScanDataMatrix -> {
                // The title is passed by position, unlike most branches, which name it.
                failure.toFailureResult(
                    R.string.error_need_scan_datamatrix.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan -> {
                convertToDocumentEgaisPdfBarcodeScanFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.BindBarcodeToArt.Error -> {
                // Only the Error subtype is matched. The when stays exhaustive only while Error is
                // the sole subtype of BindBarcodeToArt; the same holds for the .Error branches
                // below.
                convertToDocumentBindBarcodeToArtFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.CheckCreatedArt.Error -> {
                convertToDocumentCheckCreatedArtFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.CheckFindArt.Error -> {
                convertToDocumentCheckFindArtFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.CheckSelectedArtsKizDuplicates.Error -> {
                convertToDocumentCheckSelectedArtsKizDuplicatesFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan.Error -> {
                convertToDocumentDocFilterCheckItemOnArtScanFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.CreateArt.Error -> {
                convertToDocumentCreateArtFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.GetArtsOnBarcode.Error -> {
                convertToDocumentGetArtsOnBarcodeFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.HandleKmWithCrptCheck.Error -> {
                convertToDocumentHandleKmWithCrptCheckFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.InsertArtsIfNotExists.Error -> {
                convertToDocumentInsertArtsIfNotExistsFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.ProcessPallet.Error -> {
                convertToDocumentProcessPalletFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.ProcessPartialUpl.Error -> {
                convertToDocumentProcessPartialUplFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.ProcessScopeOfSelectedArts.Error -> {
                convertToDocumentProcessScopeOfSelectedArtsFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.ProcessUnknownComparedArts.Error -> {
                convertToDocumentProcessUnknownComparedArtsFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.DeleteFail -> {
                // The string is resolved through resourcesProvider here, not through
                // asResourceString as in the branches above.
                failure.toFailureResult(
                    resourcesProvider.getString(R.string.notification_doc_remove_error),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.TakeToWorkFailed -> {
                failure.toFailureResult(
                    resourcesProvider.getString(R.string.notification_doc_take_to_work_error),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.ContinueForbidden -> {
                failure.toFailureResult(
                    resourcesProvider.getString(R.string.error_doc_continue_was_forbidden),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.SelectiveCheckPack -> {
                convertToSelectiveCheckPackFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.Busy -> {
                // The title and message come from the "doc busy" dialog strings, but the failure
                // is still shown as a snackbar, not as a dialog.
                failure.toFailureResult(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_busy_title),
                    subtitle = resourcesProvider.getString(R.string.dialog_question_doc_busy_unloading_message),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.ConfirmMark -> convertToConfirmMarkFailureResult(
                failure
            )
        }
    }

    /**
     * This must also stay exhaustive over Art subtypes. Both RejectedByLicense cases share one
     * handler, so they produce results in the same form.
     */
    private fun convertToArtFailureResult(failure: Failure.FeatureFailure.Art): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Art.CreateArt.RejectedByLicense -> {
                rejectedByLicenseFailureHandler.convertToFailureResult(
                    failure
                )
            }
            is Failure.FeatureFailure.Art.JoinBarcode.RejectedByLicense -> {
                rejectedByLicenseFailureHandler.convertToFailureResult(
                    failure
                )
            }
            // This is the only branch in the file that sets an errorLevel, marking a missing right
            // to create barcodes as MINOR.
            Failure.FeatureFailure.Art.CheckNew.NoRightToCreateBarcode -> {
                failure.toFailureResult(
                    title = R.string.error_art_not_found_as_prohibited_create_barcodes_title.asResourceString(),
                    subtitle = R.string.error_art_not_found_as_prohibited_create_barcodes_message.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                    errorLevel = ErrorLevel.MINOR
                )
            }
        }
    }

    /**
     * The subtitle uses exception.toString(), not message. It therefore includes the exception
     * class name, for example "java.lang.IllegalStateException: bad state". The exception is
     * dereferenced without ?., so it is non-null for this type.
     */
    private fun convertToDocumentProcessUnknownComparedArtsFailureResult(failure: Failure.FeatureFailure.Document.ProcessUnknownComparedArts): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessUnknownComparedArts.Error -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                subtitle = failure.exception.toString(),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * ConfirmMark has only one case, and it is matched by equality. A new case will not compile
     * until a branch for it is added here.
     */
    private fun convertToConfirmMarkFailureResult(failure: Failure.FeatureFailure.Document.ConfirmMark): FailureResult {
        return when (failure) {
            Failure.FeatureFailure.Document.ConfirmMark.KmNotMatchPreviousKm -> {
                failure.toFailureResult(
                    title = R.string.error_km_not_match_previous_km.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

}
