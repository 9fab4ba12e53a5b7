/*
 * Maps every kind of Failure to a FailureResult telling the UI what to show: a title, an optional
 * description with substitution values, details, the attached exception, a display type, a sound
 * and an error level. The public convertToFailureResult dispatches by Failure branch to private
 * converters, which nest by feature and document step until a leaf reads strings through
 * resourcesProvider and builds the result with toFailureResult. License rejections are handed to
 * RejectedByLicenseFailureHandler, and licenseProvider is read only to check demo mode. The class
 * keeps no mutable state, so calls need no order and do not affect each other.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.exception.Failure.App
import com.galnodex.datamobilex.core.exception.Failure.CreateDoc
import com.galnodex.datamobilex.core.exception.Failure.Exchange
import com.galnodex.datamobilex.core.exception.Failure.FeatureFailure
import com.galnodex.datamobilex.core.exception.Failure.License
import com.galnodex.datamobilex.core.exception.Failure.MainFailure
import com.galnodex.datamobilex.core.exception.Failure.Nfc
import com.galnodex.datamobilex.core.exception.Failure.UserRightMissing
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.license.RejectedByLicenseFailureHandler
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.manager.crpt.CrptMismatchesContainer
import com.galnodex.datamobilex.domain.entities.crpt.Mismatch
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.DocDetails
import androidx.annotation.StringRes
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.RequireOnlineExchangeProfileException
import com.galnodex.datamobilex.core.ext.getStringList
import com.galnodex.datamobilex.core.remote.data.response.NotFoundException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.UnauthorizedException
import org.json.JSONArray

/**
 * Turns each kind of Failure into a FailureResult.
 */
class FailureHandlerImpl(
    private val resourcesProvider: ResourcesProvider,
    private val licenseProvider: LicenseProvider,
    private val rejectedByLicenseFailureHandler: RejectedByLicenseFailureHandler
) : FailureHandler {

    /**************************************
     *         Base Failures
     ************************************/

    override fun convertToFailureResult(failure: Failure): FailureResult {
        // This when is the method's return value and has no else branch, so it compiles only while
        // its branches cover every Failure subtype; a new subtype must be mapped here or the build
        // fails. Most branches forward to the converter for one branch of the hierarchy. Nfc goes
        // to an extension converter near the end of the class, and CreateDoc.ParamsNotFilled is
        // the one CreateDoc kind listed.
        return when (failure) {
            is App -> convertToAppFailureResult(failure)
            is MainFailure -> convertToMainFailureResult(failure)
            is Exchange -> convertToExchangeFailureResult(failure)
            is FeatureFailure -> convertToFeatureFailureResult(failure)
            is License -> convertToLicenseFailureResult(failure)
            is UserRightMissing -> convertToAccessDeniedFailureResult(failure)
            is CreateDoc.ParamsNotFilled -> convertToCreateDocParamsNotFilledFailureResult(failure)
            is Nfc -> failure.convertToNfcFailureResult()
            // Failure kinds of the scanner network, exports and general groups have no texts of
            // their own; they are shown as the generic error with the exception message.
            Failure.DatabaseEmptyError,
            Failure.InputError,
            is Failure.GeneralFailure,
            is Failure.ScannerNetworkFailure,
            is Failure.MobileNetworkFailure,
            is Failure.YandexDiskFailure,
            is Failure.ExportsFailure,
            is Failure.NetworkFailure,
            is Failure.QrScannerFailure -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * App failures have a single branch here, AccessDenied, which goes to its own converter. The
     * when has no else, so a new App subtype must be listed before the class compiles again.
     */
    private fun convertToAppFailureResult(failure: App): FailureResult {
        return when (failure) {
            is App.AccessDenied -> convertToAppAccessDeniedFailureResult(failure)
        }
    }

    /**
     * A root-related access denial gives a title-only snackbar. No message is passed, so the
     * description stays null and only the attached exception, taken from the failure by
     * toFailureResult, carries further detail.
     */
    private fun convertToAppAccessDeniedFailureResult(failure: App.AccessDenied): FailureResult {
        return when (failure) {
            is App.AccessDenied.ByRoot -> failure.toFailureResult(
                title = R.string.dialog_app_access_denied_by_root_message.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }


    /**
     * Unlike the top-level dispatcher, this when ends in an else branch, so any MainFailure
     * subtype not listed here still compiles and is shown as the generic error with its exception
     * message. LocalDb, RemoteFailure and Dictionary are delegated or nested; all other kinds are
     * mapped inline with fixed texts.
     */
    private fun convertToMainFailureResult(failure: MainFailure): FailureResult {
        // In the UnknownFailure branch the description falls back from the exception message to
        // the exception's string form, so an exception without a message still shows its class
        // name. WrongInstanceFailure and LoadError pass only the message, which toFailureResult
        // drops when it is null or blank, leaving a title-only result.
        return when (failure) {
            is MainFailure.LocalDb -> convertToMainLocalDbFailure(failure)

            is MainFailure.CreateDbTableFailure,
            is MainFailure.FillDemoValuesDbFailure,
            is MainFailure.LocalDbFailure,
            is MainFailure.RenameDbTableFailure -> failure.toFailureResult(
                title = R.string.error_by_local_db_side.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.RecreateDbTableFailure -> failure.toFailureResult(
                title = R.string.error_by_local_db_side.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.UnknownFailure -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception?.message ?: "${failure.exception}",
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.SystemTimeNotCorrect -> failure.toFailureResult(
                title = R.string.error_application_timestamp_not_correct_title.asResourceString(),
                message = R.string.error_application_timestamp_not_correct_message.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.WrongInstanceFailure -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.LoadSharedPreferences -> failure.toFailureResult(
                title = R.string.error_read_settings.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )

            is MainFailure.RfidConnectError -> failure.toFailureResult(
                title = R.string.error_rfid_open_connect.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.SaveSharedPreferences -> failure.toFailureResult(
                title = R.string.error_save_settings.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.TemplateNotFound -> failure.toFailureResult(
                title = R.string.error_position_not_found.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.Hardware.DeviceHasNotCamera -> failure.toFailureResult(
                title = R.string.error_camera_module_not_found.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is MainFailure.RemoteFailure -> failure.convertToRemoteFailure()
            is MainFailure.Dictionary -> when (failure) {
                is MainFailure.Dictionary.LoadError -> failure.toFailureResult(
                    title = R.string.error_load_data.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
                is MainFailure.Dictionary.LoadDoc -> failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
                is MainFailure.Dictionary.DocTaskErrorLicenseRejected -> {
                    // A document task rejected by license is not built here: the rejection handler
                    // returns the FailureResult, as it does for every other license rejection
                    // routed through this class, so its wording is not chosen in this class.
                    rejectedByLicenseFailureHandler.convertToFailureResult(
                        failure = failure
                    )
                }
                is MainFailure.Dictionary.LoadRow -> failure.toFailureResult(
                    title = R.string.error_load_file_row.asResourceString(),
                    message = failure.row,
                    displayType = DisplayType.SNACKBAR
                )
                is MainFailure.Dictionary.WriteRowDb -> failure.toFailureResult(
                    title = R.string.error_write_db_row.asResourceString(),
                    message = failure.message,
                    displayType = DisplayType.SNACKBAR
                )
                is MainFailure.Dictionary.Users.NotFoundByUsername -> failure.toFailureResult(
                    title = R.string.error_user_not_found_by_username.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
                is MainFailure.Dictionary.Users.Empty -> failure.toFailureResult(
                    title = R.string.error_users_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
                is MainFailure.Dictionary.Users.HasEmptyOrNotUniqueId -> failure.toFailureResult(
                    title = R.string.error_user_id_is_empty_or_not_unique.asResourceString(),
                    message = failure.row,
                    displayType = DisplayType.SNACKBAR
                )
            }
            else -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * File-transfer failures from the exchange channels. Bpo, Ftp, FileNotFound, LocalStorage and
     * YandexDisk use DisplayType.DIALOG; every other branch uses a snackbar. The ?: "" fallbacks
     * behave exactly like passing null, because toFailureResult keeps a description only when it
     * is neither null nor blank.
     */
    private fun convertToExchangeFailureResult(failure: Exchange): FailureResult {
        // No else branch: every Exchange subtype must be listed. The FTP and YandexDisk connection
        // failures pass a fixed hint as message instead of the exception message, whose text then
        // travels only inside the attached throwable.
        return when (failure) {
            is Exchange.Bpo -> failure.toFailureResult(
                title = R.string.error_by_bpo_side.asResourceString(),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.DIALOG
            )
            is Exchange.Ftp -> failure.toFailureResult(
                title = R.string.error_by_ftp_side.asResourceString(),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.DIALOG
            )
            is Exchange.FileNotFound -> failure.toFailureResult(
                title = R.string.error_file_not_found.asResourceString(),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.DIALOG
            )
            is Exchange.LocalStorage -> failure.toFailureResult(
                title = R.string.error_local_storage.asResourceString(),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.DIALOG
            )
            is Exchange.OpenFileError -> failure.toFailureResult(
                title = R.string.error_exchange_cant_open_file.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.Storage -> failure.toFailureResult(
                title = R.string.error_local_storage.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.YandexDisk -> failure.toFailureResult(
                title = R.string.error_by_yandex_disk_side.asResourceString(),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.DIALOG
            )
            is Exchange.ErrorConnectToFtp -> failure.toFailureResult(
                title = R.string.error_ftp_open_connect.asResourceString(),
                message = R.string.error_ftp_check_remote_data.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.LoadDataFromFtp -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.ErrorConnectToYandexDisk -> failure.toFailureResult(
                title = R.string.error_yadisk_open_connect.asResourceString(),
                message = R.string.error_yadisk_check_remote_data.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.LoadDataFromYandexDiskStorage -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.LoadDataFromYandexDiskUnreachable -> failure.toFailureResult(
                title = R.string.error_yadisk_open_connect.asResourceString(),
                message = R.string.error_yadisk_check_remote_data.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.LoadDataFromLocalStorage -> failure.toFailureResult(
                title = R.string.error_local_load_data_error.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.UnloadDoc -> failure.toFailureResult(
                title = R.string.error_unload_doc.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.LoadDocs -> failure.toFailureResult(
                title = R.string.error_load_docs.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.UnloadDocFailCauseRemoteResponse -> failure.toFailureResult(
                title = R.string.error_write_doc_cause_remote_response.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.FileIsEmpty -> failure.toFailureResult(
                title = R.string.error_file_is_empty.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.GetArts -> failure.toFailureResult(
                title = R.string.error_load_list_arts.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
            // Matched with equality rather than is, so NoBrowserToAuthOnYandexDisk is a single
            // object. The result uses two fixed strings and no exception text, since there is no
            // browser to open for authorization.
            Exchange.NoBrowserToAuthOnYandexDisk -> failure.toFailureResult(
                title = R.string.error_cant_auth_on_yadisk.asResourceString(),
                message = R.string.error_no_browser_to_open_yadisk.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
            is Exchange.XlsFileIncorrectFormat -> failure.toFailureResult(
                title = R.string.error_file_xls_is_incorrect.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )
        }
    }



    /**
     * Dispatches FeatureFailure kinds. Groups with many subtypes go to their own converter, single
     * cases are mapped inline, and the final else turns any unlisted FeatureFailure into the
     * generic error with its exception message. The first matching branch wins, so the order
     * matters only where one listed type is a subtype of another.
     */
    private fun convertToFeatureFailureResult(failure: Failure.FeatureFailure): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Db -> {
                // Db failures, including the nested Kit and Import kinds, are resolved in
                // convertToDbFailureResult, which has no else of its own.
                convertToDbFailureResult(failure)
            }
            is Failure.FeatureFailure.Document -> {
                // Document is the largest group; its converter dispatches again by document step
                // and has no else, so each Document subtype must be listed there.
                convertToDocumentFailureResult(failure)
            }
            is Failure.FeatureFailure.Art -> {
                // Art failures are either license rejections, handed to the handler, or the
                // missing right to create barcodes, which is reported as a minor error.
                convertToArtFailureResult(failure)
            }
            is Failure.FeatureFailure.CheckPack -> {
                // Check-pack results add SoundType.ERROR for the pack-not-in-task, set-not-in-task
                // and marking-code cases; the other check-pack cases play no sound.
                convertCheckPackFailureResult(failure)
            }
            is Failure.FeatureFailure.VerifyPack -> {
                // VerifyPack has one case here, the server rejecting the pack, shown with a fixed
                // text.
                convertVerifyPackFailureResult(failure)
            }
            is Failure.FeatureFailure.CheckKi -> {
                // CheckKi distinguishes a scan that is not a mark, a scan made before the running
                // check has finished, and a general error that shows the exception message.
                convertToCheckKiFailureResult(failure)
            }
            is Failure.FeatureFailure.BarcodeTemplates -> {
                // Template storage errors show the exception message; validation errors go one
                // level deeper, where each validation rule has its own fixed text.
                convertToBarcodeTemplatesFailureResult(failure)
            }
            is Failure.FeatureFailure.Scanner -> {
                // Scanner failures that block input, such as a locked scanner, a full barcode
                // queue or a read-only document or cell, add SoundType.ERROR; failing to open the
                // photo scanner does not.
                convertToScannerFailureResult(failure)
            }
            is Failure.FeatureFailure.ArtNotFoundFailure -> {
                // ArtNotFoundFailure has a single converter that adds the exception message when
                // one is present.
                convertArtNotFoundFailureResult(failure)
            }
            is Failure.FeatureFailure.Crpt -> {
                // CRPT mark-check failures, including the denial case, which rebuilds the mismatch
                // list before showing it in a bottom sheet.
                convertCrptFailureResult(failure)
            }
            is Failure.FeatureFailure.DocNotFoundFailure -> {
                // When the failure carries a non-empty barcode the title is the barcode-aware text
                // filled by String.format, so barcode 4601234 yields that text with 4601234
                // substituted. A null or empty barcode selects the plain not-found text, which has
                // no placeholder.
                failure.toFailureResult(
                    if (!failure.barcode.isNullOrEmpty()) {
                        R.string.error_doc_not_find_by_barcode.asResourceString().format(failure.barcode)
                    } else {
                        R.string.error_doc_not_found.asResourceString()
                    },
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.IncorrectOrUnsupportedCISFailure -> {
                // An incorrect or unsupported code scanned during the mark check: the title asks
                // for a mark scan and the description gives the reason, both fixed.
                failure.toFailureResult(
                    title = R.string.title_check_km_do_scan.asResourceString(),
                    message = R.string.error_check_km_unsupported_or_incorrect.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.ExchangeProfileIsNull -> {
                // No exchange profile is set up; the result is a title-only snackbar without the
                // exception text.
                failure.toFailureResult(R.string.error_exchange_profile_is_null.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.RequireOnlineExchangeProfile -> {
                // RequireOnlineExchangeProfile shows the same text as
                // RequireOnlineExchangeProfileException in the remote converter and
                // SynchronizeDoc.RequiredOnlineProfile, so every route to a disabled online
                // profile reads alike.
                failure.toFailureResult(R.string.error_remote_ws_state_is_disabled.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.FastAccess -> {
                // Fast-access failures are matched in an if-chain that ends in a generic fallback,
                // so an unlisted FastAccess kind still gets a result.
                convertToFastAccessFailureResult(failure)
            }
            is Failure.FeatureFailure.Egais -> {
                // EGAIS art failures go through an if-chain that throws for kinds it does not
                // list.
                convertEgaisFailureResult(failure)
            }
            is Failure.FeatureFailure.PackAsKmAlreadyScannedFailure -> {
                // A pack scanned as a mark a second time; PackAlreadyScannedFailure further down
                // uses a different text for an ordinary repeated pack scan.
                failure.toFailureResult(R.string.error_doc_pack_as_km_already_scanned.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.CheckPrice -> {
                // Price-check failures get one fixed text per case, except the numeric-format
                // case, which inserts the failure's message into its text.
                convertToCheckPriceFailureResult(failure)
            }
            is Failure.FeatureFailure.PrintLabel -> {
                // Label printing has two license-rejection kinds handed to the handler; the
                // remaining cases are fixed texts, and the mask case adds the mask name and a
                // details message.
                convertToPrintLabelFailureResult(failure)
            }
            is Failure.FeatureFailure.ArtCardBarcodeScan -> {
                // A barcode scanned from the art card: the license rejection goes to the handler,
                // and an art that cannot be found gets the shared art-not-found text.
                convertToArtCardBarcodeScanFailureResult(failure)
            }
            is Failure.FeatureFailure.PackAlreadyScannedFailure -> {
                // Repeated pack scan, title only.
                failure.toFailureResult(R.string.error_doc_pack_already_scanned.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.TemplateNotFound -> {
                // This is the FeatureFailure TemplateNotFound; MainFailure has a kind of the same
                // name that uses a different position-not-found text.
                failure.toFailureResult(R.string.error_template_not_found.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.GetYandexDiskTokenFailure -> {
                // An empty YandexDisk token is reported with a title only; no exception text is
                // shown.
                failure.toFailureResult(R.string.error_yadisk_token_is_empty.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.CheckExchangeProfileFailure -> {
                // The settings-check error uses the exception message, or the generic
                // unknown-error text when there is none, so this description is never dropped as
                // blank.
                failure.toFailureResult(
                    title = R.string.error_settings_checking.asResourceString(),
                    message = failure.exception?.message ?: R.string.error_unknown.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.OnDocScan -> {
                // orEmpty turns a null message into an empty string, which toFailureResult drops,
                // so without a message the snackbar shows only the generic title.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.GetSelectedQtyGroupRows -> {
                // Reading the selected quantity-group rows failed; the exception message becomes
                // the description when present.
                failure.toFailureResult(
                    title = R.string.error_get_selected_group_rows.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.BackupError -> {
                // Settings backup failure with the exception message as description, dropped when
                // empty.
                failure.toFailureResult(
                    title = R.string.error_settings_backup.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.LogoutRejected -> {
                // Logout refused by the remote side: two fixed strings, and the exception text is
                // not shown.
                failure.toFailureResult(
                    title = R.string.error_remote_logout_denied.asResourceString(),
                    message = R.string.error_remote_logout_denied_by_accounting_system.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.SignIn.IncorrectUserNameToSignIn -> {
                // A user name that cannot be found at sign-in gives a title-only result.
                failure.toFailureResult(R.string.error_sign_in_user_not_found.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.SignIn.Error -> {
                // Any other sign-in error shows the generic title and the exception message.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.DocumentsPerformDoc -> {
                // Opening a document for work: the postponed, license and online-profile cases all
                // add SoundType.ERROR.
                convertToDocumentsPerformDocFailureResult(failure)
            }
            is Failure.FeatureFailure.ArtChars -> {
                // Art characteristics have one kind here, parameters not loaded.
                convertToArtCharsFailureResult(failure)
            }
            is Failure.FeatureFailure.BarcodeDuplicatesInPalletFailure -> {
                // Duplicate marks inside one pallet; title only.
                failure.toFailureResult(R.string.error_pallet_has_not_unique_km_title.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.SaveBarcode.CurrentArtHasSameBarcode -> {
                // Saving a barcode that the current art already has gives a fixed text; a license
                // rejection of the same action is handled in the next branch.
                failure.toFailureResult(R.string.error_art_has_same_barcode.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.SaveBarcode.RejectedByLicense -> {
                // The save-barcode license rejection is built by the rejection handler.
                rejectedByLicenseFailureHandler.convertToFailureResult(failure)
            }
            is Failure.FeatureFailure.AppProfiles -> {
                // Application profile failures are mapped in their own converter, all as
                // title-only snackbars.
                convertToAppProfilesFailureResult(failure)
            }
            is Failure.FeatureFailure.RateAndGoodsError -> {
                // Online catalog failures show the generic title with a fixed catalog hint, not
                // the exception message.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = R.string.error_online_catalog_fail.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.SignIn.ServerRefusedAccess -> {
                // A server refusing access at sign-in is shown as a connection problem with fixed
                // title and message.
                failure.toFailureResult(
                    title = R.string.error_remote_ws_connection.asResourceString(),
                    message = R.string.error_remote_ws_connection_error.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.ArtBarcodeScannedOnEnterSn -> {
                // An art barcode scanned while a serial number was expected; title only.
                failure.toFailureResult(R.string.error_art_barcode_scanned_on_enter_sn.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.Dashboard.BlockNotFound -> {
                // A dashboard block that cannot be found; title only.
                failure.toFailureResult(R.string.error_dashboard_block_not_found.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.Gs1Parsing.ParsingError -> {
                // GS1 parsing errors give a fixed format text without the exception message.
                failure.toFailureResult(R.string.error_incorrect_gs1_format.asResourceString(), displayType = DisplayType.SNACKBAR)
            }
            is Failure.FeatureFailure.BluetoothPrinterConnectError -> {
                // The exception message goes into details rather than the description, so the
                // snackbar keeps the fixed title and message while the raw text is held
                // separately.
                failure.toFailureResult(
                    title = R.string.error_bluetooth_printer_unreachable_title.asResourceString(),
                    message = R.string.error_bluetooth_printer_unreachable_message.asResourceString(),
                    details = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.ReplaceTaskFailure -> {
                // Same layout as the printer case above: fixed title and message, exception
                // message in details.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = R.string.error_replace_task.asResourceString(),
                    details = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.NationalCatalogEmptyApiKey -> {
                // The national catalog has no API key set; both strings are fixed.
                failure.toFailureResult(
                    title = R.string.error_national_catalog_empty_api_key_title.asResourceString(),
                    message = R.string.error_national_catalog_empty_api_key_message.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.NationalCatalogAuthorizationFail -> {
                // National catalog authorization failure, fixed title and message.
                failure.toFailureResult(
                    title = R.string.error_national_catalog_authorization_fail_title.asResourceString(),
                    message = R.string.error_national_catalog_authorization_fail_message.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
            is Failure.FeatureFailure.Retry.UpdateArt -> {
                // Copying exception into a local val lets the compiler smart-cast it inside the if
                // below, so message, description and responseCode are read without explicit casts.
                val exception = failure.exception
                // A HandledRemoteException supplies its own title and description; when its
                // message is null the generic title is used instead.
                if (exception is HandledRemoteException) {
                    failure.toFailureResult(
                        title = exception.message ?: R.string.error_something_wrong.asResourceString(),
                        message = exception.description,
                        displayType = if (exception.responseCode == HandledRemoteException.EXCEPTION_FOR_DIALOG) {
                            // Only responseCode equal to
                            // HandledRemoteException.EXCEPTION_FOR_DIALOG selects a bottom sheet;
                            // any other code gives a snackbar. The remote HandledError branch
                            // makes the same choice.
                            DisplayType.BOTTOM_SHEET
                        } else {
                            DisplayType.SNACKBAR
                        },
                    )
                } else {
                    // Any other exception, or none, yields just the generic title in a snackbar.
                    failure.toFailureResult(R.string.error_something_wrong.asResourceString(), displayType = DisplayType.SNACKBAR)
                }
            }
            else -> {
                // Fallback for FeatureFailure kinds not listed above; an empty message is dropped,
                // leaving the generic title alone.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message.orEmpty(),
                    displayType = DisplayType.SNACKBAR,
                )
            }
        }
    }

    /**
     * Required-parameter failures of the create-document form map one object to one notification
     * text. The when uses equality and has no else, so each ParamsNotFilled kind is an object and
     * a new one must be added here.
     */
    private fun convertToCreateDocParamsNotFilledFailureResult(
        failure: Failure.CreateDoc.ParamsNotFilled,
    ): FailureResult {
        // The when yields only a resource id; asResourceString is applied once to whichever id was
        // picked.
        val message = when (failure) {
            Failure.CreateDoc.ParamsNotFilled.Multiple -> R.string.notification_create_doc_form_param_required_multiple
            Failure.CreateDoc.ParamsNotFilled.Client -> R.string.notification_create_doc_form_param_required_client
            Failure.CreateDoc.ParamsNotFilled.WarehousePrimary -> R.string.notification_create_doc_form_param_required_warehouse_primary
            Failure.CreateDoc.ParamsNotFilled.WarehouseSecondary -> R.string.notification_create_doc_form_param_required_warehouse_secondary
        }.asResourceString()
        // Built with the FailureResult constructor rather than toFailureResult, so no throwable,
        // sound or error level is passed here and the constructor's own defaults apply.
        return FailureResult(message, displayType = DisplayType.SNACKBAR)
    }

    // Converts specific failures into FailureResult values shown to the user.

    private fun convertToAccessDeniedFailureResult(failure: Failure.UserRightMissing) = when (failure) {
        is Failure.UserRightMissing.Settings -> {
            // Every UserRightMissing case builds FailureResult directly with a title and message
            // resource pair, a snackbar and ErrorLevel.MINOR, instead of the CRITICAL level
            // toFailureResult defaults to; no exception is attached. The when has no else, so a
            // new right must be listed.
            FailureResult(
                asResourceString(R.string.error_access_denied_settings_title),
                asResourceString(R.string.error_access_denied_settings_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.TemplateSettings -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_template_settings_title),
                asResourceString(R.string.error_access_denied_template_settings_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.CreateArts -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_create_arts_title),
                asResourceString(R.string.error_access_denied_create_arts_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.EditArts -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_edit_arts_title),
                asResourceString(R.string.error_access_denied_edit_arts_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.CreateBarcodes -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_create_barcodes_title),
                asResourceString(R.string.error_access_denied_create_barcodes_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.EditBarcodes -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_edit_barcodes_title),
                asResourceString(R.string.error_access_denied_edit_barcodes_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.ViewPrice -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_view_price_title),
                asResourceString(R.string.error_access_denied_view_price_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.Docs -> {
            // Viewing documents is checked separately from creating and deleting them, each with
            // its own text pair.
            FailureResult(
                asResourceString(R.string.error_access_denied_docs_title),
                asResourceString(R.string.error_access_denied_docs_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.CreateDocs -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_create_docs_title),
                asResourceString(R.string.error_access_denied_create_docs_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.DeleteDocs -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_delete_docs_title),
                asResourceString(R.string.error_access_denied_delete_docs_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.FastAccess -> {
            // Fast-access rights are shown here as a minor access message; license rejections of
            // fast access go to the rejection handler elsewhere.
            FailureResult(
                asResourceString(R.string.error_access_denied_fast_access_title),
                asResourceString(R.string.error_access_denied_fast_access_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.Print -> {
            FailureResult(
                asResourceString(R.string.error_access_denied_print_title),
                asResourceString(R.string.error_access_denied_print_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
        is Failure.UserRightMissing.LicenseSettings -> {
            // License settings access is a UserRightMissing kind, not a License kind, so it is
            // shown as a minor rights message rather than a license error.
            FailureResult(
                asResourceString(R.string.error_access_denied_license_settings_title),
                asResourceString(R.string.error_access_denied_license_settings_message),
                displayType = DisplayType.SNACKBAR,
                errorLevel = ErrorLevel.MINOR
            )
        }
    }

    /**
     * Profile failures: some kinds are objects matched by equality and others classes matched with
     * is; every branch gives a title-only snackbar. The when has no else.
     */
    private fun convertToAppProfilesFailureResult(failure: Failure.FeatureFailure.AppProfiles): FailureResult = when (failure) {
        Failure.FeatureFailure.AppProfiles.AppProfileAlreadyExist -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_already_exist),
                displayType = DisplayType.SNACKBAR
            )
        }
        is Failure.FeatureFailure.AppProfiles.AppProfilesPreferencesFailure -> {
            // Preference read failures and profile list load failures use different texts although
            // both concern loading.
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_load),
                displayType = DisplayType.SNACKBAR
            )
        }
        is Failure.FeatureFailure.AppProfiles.CantLoadAppProfiles -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_load_profiles),
                displayType = DisplayType.SNACKBAR
            )
        }
        // An invalid profile name, checked before create or update.
        Failure.FeatureFailure.AppProfiles.InvalidName -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_invalid_name),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.UpdateError -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_edit),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.CreateError -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_create),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.AppProfiles.DeleteError -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_delete),
                displayType = DisplayType.SNACKBAR
            )
        }
        // The default profile could not be created; a separate text from an ordinary create error.
        Failure.FeatureFailure.AppProfiles.CantCreateDefaultProfile -> {
            failure.toFailureResult(
                asResourceString(R.string.error_app_profile_cant_create_default_profile),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * One ArtChars kind is mapped here: the art parameters were not loaded.
     */
    private fun convertToArtCharsFailureResult(failure: Failure.FeatureFailure.ArtChars): FailureResult = when (failure) {
        is Failure.FeatureFailure.ArtChars.ArtCharsNotLoaded -> {
            failure.toFailureResult(asResourceString(R.string.error_art_parameters_not_loaded), displayType = DisplayType.SNACKBAR)
        }
    }

    /**
     * Results here carry SoundType.ERROR. The RequiredOnlineProfile case pairs the disabled-online
     * text with the network hint used by the remote converter.
     */
    private fun convertToDocumentsPerformDocFailureResult(failure: Failure.FeatureFailure.DocumentsPerformDoc) = when (failure) {
        is Failure.FeatureFailure.DocumentsPerformDoc.DocIsPostponed -> {
            failure.toFailureResult(asResourceString(R.string.title_doc_is_postponed), asResourceString(R.string.error_postponed_doc_cant_be_opened), displayType = DisplayType.SNACKBAR, soundType = SoundType.ERROR)
        }
        is Failure.FeatureFailure.DocumentsPerformDoc.RejectedByOnlineLiteLicense -> {
            // An online-lite license rejecting the document opening is built here with a fixed
            // text rather than by the rejection handler.
            failure.toFailureResult(asResourceString(R.string.error_license_rejected_expected_online), displayType = DisplayType.SNACKBAR, soundType = SoundType.ERROR)
        }
        is Failure.FeatureFailure.DocumentsPerformDoc.RequiredOnlineProfile -> {
            failure.toFailureResult(asResourceString(R.string.error_remote_ws_state_is_disabled), asResourceString(R.string.error_remote_need_active_network_connection), displayType = DisplayType.SNACKBAR, soundType = SoundType.ERROR)
        }
    }

    /**
     * Barcode scan from the art card: the license case goes to the handler, the missing art to a
     * fixed text.
     */
    private fun convertToArtCardBarcodeScanFailureResult(failure: Failure.FeatureFailure.ArtCardBarcodeScan) = when (failure) {
        is Failure.FeatureFailure.ArtCardBarcodeScan.RejectedByLicense -> {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        }
        is Failure.FeatureFailure.ArtCardBarcodeScan.ArtNotFound -> {
            failure.toFailureResult(asResourceString(R.string.error_art_not_found), displayType = DisplayType.SNACKBAR)
        }
    }

    /**
     * Label printing failures. PrintLabelRejectedByLicense and PrintRejectedByLicense are separate
     * kinds but both go to the rejection handler.
     */
    private fun convertToPrintLabelFailureResult(failure: Failure.FeatureFailure.PrintLabel) = when (failure) {
        is Failure.FeatureFailure.PrintLabel.PrintLabelRejectedByLicense -> {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        }
        // LogQtyIsZero and TaskQtyIsZero are objects compared by equality, each with its own
        // zero-quantity text.
        Failure.FeatureFailure.PrintLabel.LogQtyIsZero -> {
            failure.toFailureResult(asResourceString(R.string.error_print_log_qty_0), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.NoKMForPrint -> {
            failure.toFailureResult(asResourceString(R.string.error_print_km_not_found), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.ScanBarcodeForPrint -> {
            failure.toFailureResult(asResourceString(R.string.error_printing_need_scan_barcode), displayType = DisplayType.SNACKBAR)
        }
        Failure.FeatureFailure.PrintLabel.TaskQtyIsZero -> {
            failure.toFailureResult(asResourceString(R.string.error_print_task_qty_0), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.NoArtSelected -> {
            // NoArtSelected reuses the art-not-found text.
            failure.toFailureResult(asResourceString(R.string.error_art_not_found), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.KMPrintRestrictions -> {
            // Mark printing is limited to the printer types named in the text; title only.
            failure.toFailureResult(asResourceString(R.string.error_printing_km_only_bth_or_file), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.PrintRejectedByLicense -> {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        }
        is Failure.FeatureFailure.PrintLabel.NeedSelectServerPrintType -> {
            failure.toFailureResult(asResourceString(R.string.error_printing_required_select_print_server), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.KMQuantityIsEmpty -> {
            // An empty and a zero mark quantity are separate kinds with separate texts.
            failure.toFailureResult(asResourceString(R.string.error_qty_can_not_be_empty), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.KMQuantityCanNotBeZero -> {
            failure.toFailureResult(asResourceString(R.string.error_qty_can_not_be_zero), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.ThisArtIsNotMarkingType -> {
            // The art is not a marking type, so mark labels do not apply to it.
            failure.toFailureResult(asResourceString(R.string.error_doc_details_does_not_require_marking), displayType = DisplayType.SNACKBAR)
        }
        // NoDiscountPriceForArt and ArtHasDiscountPrice below are opposite checks with separate
        // texts.
        Failure.FeatureFailure.PrintLabel.NoDiscountPriceForArt -> {
            failure.toFailureResult(asResourceString(R.string.error_print_no_discount_for_art), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.PrintLabel.PrinterMaskNotFound -> {
            // The description is the mask text with maskName filled in by String.format, so a mask
            // named label58 gives that text with label58 in place. The failure's detailsMessage
            // becomes details.
            failure.toFailureResult(
                asResourceString(R.string.error_print_mask_not_found),
                message = String.format(asResourceString(R.string.error_print_mask_not_found_with_data), failure.maskName),
                details = failure.detailsMessage ,
                displayType = DisplayType.SNACKBAR
            )
        }
        // NoData is an object; its result has a title and a description.
        Failure.FeatureFailure.PrintLabel.NoData -> {
            failure.toFailureResult(
                asResourceString(R.string.error_print_data_is_empty),
                message = asResourceString(R.string.error_print_data_is_empty),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.PrintLabel.ArtHasDiscountPrice -> {
            failure.toFailureResult(
                asResourceString(R.string.error_print_art_has_discount_price),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Price-check failures; the when has no else, so every CheckPrice kind must be listed.
     */
    private fun convertToCheckPriceFailureResult(failure: Failure.FeatureFailure.CheckPrice) = when (failure) {

        is Failure.FeatureFailure.CheckPrice.NoTemplatesToPrintPrice -> {
            failure.toFailureResult(asResourceString(R.string.error_bc_templates_not_setup_for_print), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.BarcodeDoesNotMatchTemplate -> {
            failure.toFailureResult(asResourceString(R.string.error_barcode_art_does_not_match_template), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.PriceDoesNotMatchBarcodeTemplate -> {
            failure.toFailureResult(asResourceString(R.string.error_art_price_not_equals_for_barcode), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.TemplateLengthNotSet -> {
            failure.toFailureResult(asResourceString(R.string.error_barcode_template_length), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.CheckPrice.PriceNumericFormatFailure -> {
            // The failure message is inserted into the conversion-error text through the vararg
            // overload of asResourceString.
            failure.toFailureResult(asResourceString(R.string.error_convert_value, failure.message), displayType = DisplayType.SNACKBAR)
        }
    }

    /**
     * Document photo failures. The create case shows only its title; send and save show the
     * exception message when present.
     */
    private fun convertTakePhotoFailureResult(failure: Failure.FeatureFailure.Document.TakeDocPhoto) = when (failure) {
        is Failure.FeatureFailure.Document.TakeDocPhoto.CreatePhoto -> {
            failure.toFailureResult(asResourceString(R.string.error_create_photo), displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.Document.TakeDocPhoto.SendPhoto -> {
            failure.toFailureResult(asResourceString(R.string.error_send_photo), failure.exception?.message ?: "", displayType = DisplayType.SNACKBAR)
        }
        is Failure.FeatureFailure.Document.TakeDocPhoto.SavePhoto -> {
            failure.toFailureResult(asResourceString(R.string.error_doc_detail_photo_loading), failure.exception?.message ?: "", displayType = DisplayType.SNACKBAR)
        }
    }


    /**
     * Built as an if-chain: is for NotCreatedEgaisArt and equality for the object kinds. An Egais
     * failure matching none of them reaches the last branch, which throws
     * NoWhenBranchMatchedException instead of returning a result.
     */
    private fun convertEgaisFailureResult(failure: Failure.FeatureFailure.Egais): FailureResult {
        return if (failure is Failure.FeatureFailure.Egais.NotCreatedEgaisArt) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_egais_art_not_created),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure == Failure.FeatureFailure.Egais.CantCreateBarcode) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_bc_art_not_created),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure == Failure.FeatureFailure.Egais.NeedScanEan) {
            // NeedScanEan shows the waiting-for-EAN prompt as its title, with no description.
            failure.toFailureResult(
                title = asResourceString(R.string.title_doc_enter_ean13_waiting_or_scan_value),
                displayType = DisplayType.SNACKBAR,
            )
        } else {
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Document header updates for warehouse, client and comment each have their own title and show
     * the exception message when present. The when has no else.
     */
    private fun convertDocHeadsFailureResult(failure: Failure.FeatureFailure.Document.Head): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Head.UpdateWarehouse -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_heads_update_warehouse),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Document.Head.UpdateClient -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_heads_update_client),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Document.Head.UpdateComment -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_heads_update_comment),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR,
                )
            }
        }
    }

    /**
     * CRPT failures. The when has no else, so every Crpt kind must appear; only the denial uses a
     * bottom sheet.
     */
    private fun convertCrptFailureResult(failure: Failure.FeatureFailure.Crpt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Crpt.NotFoundFailure -> {
                // The mark was not found by the check; title only.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_check_km_not_found),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.DeniedFailure -> {
                // newMismatches starts as a mutable copy, so entries can be replaced by index
                // while the original list is iterated unchanged.
                val newMismatches = failure.mismatchesContainer.mismatches.toMutableList()
                // Only Mismatch.Inn entries with empty validData are replaced. For example
                // [Inn(mismatchData A, validData empty), X] becomes [Inn(A, placeholder text, same
                // deny), X]; every other entry is kept as is.
                for ((index, mismatch) in failure.mismatchesContainer.mismatches.withIndex()) {
                    (mismatch as? Mismatch.Inn)?.let {
                        if (it.validData.isEmpty()) {
                            // The new Inn keeps mismatchData and deny of the original and takes
                            // the without-owner text as validData, so the user sees a readable
                            // value instead of a blank.
                            newMismatches[index] = Mismatch.Inn(
                                mismatchData = it.mismatchData,
                                validData = resourcesProvider.getString(R.string.mismatch_valid_data_without_owner),
                                deny = mismatch.deny,
                            )
                        }
                    }
                }
                // The rebuilt container reuses the original crptStringsProvider, so only the
                // mismatch list differs from the failure's container.
                val newMismatchesContainer = CrptMismatchesContainer(
                    mismatches = newMismatches,
                    crptStringsProvider = failure.mismatchesContainer.crptStringsProvider
                )
                // getMismatchDataWithValues returns a pair: first becomes the description and
                // second the list of substitution values.
                val messages = newMismatchesContainer.getMismatchDataWithValues()
                // The denial is shown in a bottom sheet with all mismatches; every other CRPT case
                // here uses a snackbar.
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_question_check_km_inconsistencies_found_message),
                    message = messages.first,
                    messages = messages.second,
                    displayType = DisplayType.BOTTOM_SHEET,
                )
            }

            is Failure.FeatureFailure.Crpt.NoInnFoundFailure -> {
                // The check needs an INN that could not be found; title only.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_check_km_inn_required),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.MarkNotFoundFailure -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_crpt_mark_not_found_message),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.BadResponse -> {
                // The message, or an empty string, and the numeric code fill the two placeholders
                // as strings; code 502 with message Bad gateway gives the values Bad gateway and
                // 502.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_true_api_server_request_connection),
                    message = asResourceString(
                        R.string.error_true_api_message_with_data,
                        failure.message ?: "", failure.code.toString()
                    ),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            // NetworkRequestError is an object, matched by equality; the reason placeholder gets
            // the exception message or an empty string.
            Failure.FeatureFailure.Crpt.NetworkRequestError -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_true_api_network_request_error),
                    message = asResourceString(
                        R.string.error_true_api_reason_with_data,
                        failure.exception?.message ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.RefreshTrueApiToken -> {
                // Refreshing the API token failed; fixed title and message.
                failure.toFailureResult(
                    title = asResourceString(R.string.title_error_true_api_refresh_token),
                    message = asResourceString(R.string.error_true_api_refresh_token),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.UnknownError -> {
                // Unknown CRPT errors show the generic title and the exception message.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.FeatureFailure.Crpt.Forbidden -> {
                // The failure's own message is used when present; otherwise the access-forbidden
                // text is shown.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.message
                        ?: asResourceString(R.string.error_true_api_access_forbidden),
                    displayType = DisplayType.SNACKBAR,
                )
            }
        }
    }

    /**
     * License failures are matched in an if-chain, so the first matching condition wins. File and
     * Cloud go to their own converters and the rejection kinds to the handler; LicenseExpired and
     * OfflineExpired share one text. A License kind matching none of the conditions reaches the
     * final throw of NoWhenBranchMatchedException.
     */
    private fun convertToLicenseFailureResult(failure: Failure.License): FailureResult {
        return if (failure is Failure.License.File) {
            convertToFileLicenseFailureResult(failure)
        } else if (failure is Failure.License.Cloud) {
            convertToCloudLicenseFailureResult(failure)
        } else if (failure is Failure.License.RejectedAccessForOnlineExchangeByLicense) {
            // Online exchange refused by the license is built by the rejection handler.
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.EnableDemo) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_enable_demo),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.DisableDemo) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_disable_demo),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.PrintRejected) {
            // Print, document task, barcode generation, fast access and RFID rejections below all
            // go to the same handler call.
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.DocTaskRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.GenerateBarcodeRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.FastAccessRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.RfidRejected) {
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.License.LicenseExpired || failure is Failure.License.OfflineExpired) {
            // An expired license and an expired offline period are shown with the same text.
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_is_expired),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.SupportExpired) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_support_license_is_expired),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.SupportExpireUnknown) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_support_license_is_unknown),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.ExpireStateUnknown) {
            // Unknown expiry state: fixed title and message.
            failure.toFailureResult(
                title = asResourceString(R.string.error_expire_stated_is_unknown_title),
                message = asResourceString(R.string.error_expire_stated_is_unknown_message),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.IsNone) {
            // No license at all; title only.
            failure.toFailureResult(
                title = asResourceString(R.string.error_license_is_none),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.License.FeatureRejected) {
            // In demo mode the message names the demo restriction; otherwise it names the current
            // license type through its stringValue, read with resourcesProvider.
            if (licenseProvider.isDemoMode()) {
                failure.toFailureResult(
                    title = asResourceString(R.string.title_error_license_is_rejected),
                    message = asResourceString(R.string.error_license_rejected_feature_by_demo),
                    displayType = DisplayType.SNACKBAR,
                )
            } else {
                failure.toFailureResult(
                    title = asResourceString(R.string.title_error_license_is_rejected),
                    message = asResourceString(
                        R.string.error_license_rejected_for_feature_by_license_with_data,
                        failure.currentLicenseType.stringValue(resourcesProvider)
                    ),
                    displayType = DisplayType.SNACKBAR,
                )
            }
        } else if (failure == Failure.License.GenerateId) {
            // GenerateId is an object compared by equality and is shown in a bottom sheet with
            // fixed title and message.
            failure.toFailureResult(
                title = asResourceString(R.string.error_generate_license_title),
                message = asResourceString(R.string.error_generate_license_message),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        } else {
            // Reached only when no check above matched; it throws instead of returning, so the
            // caller receives an exception for such a License kind.
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Fast-access failures in an if-chain: is for classes, equality for the NetworkConnection
     * object, and a generic last branch so unlisted kinds still map.
     */
    private fun convertToFastAccessFailureResult(failure: Failure.FeatureFailure.FastAccess): FailureResult {
        return if (failure is Failure.FeatureFailure.FastAccess.ScanBeforeFinishGetData) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_fast_access_wait_get_data),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.DataIsEmpty) {
            // Empty fast-access data shows the exception message when present.
            failure.toFailureResult(
                title = asResourceString(R.string.error_fast_access_data_is_empty),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.FunctionListError) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_fast_access_function_list_error),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure == Failure.FeatureFailure.FastAccess.NetworkConnection) {
            // No network connection: the same hint text the remote converter uses for a missing
            // connection.
            failure.toFailureResult(
                title = asResourceString(R.string.error_remote_need_active_network_connection),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.NotAllowLicense) {
            // Fast access not allowed by the license goes to the rejection handler.
            rejectedByLicenseFailureHandler.convertToFailureResult(failure)
        } else if (failure is Failure.FeatureFailure.FastAccess.ArtNotFound) {
            failure.toFailureResult(
                title = asResourceString(R.string.error_art_not_found),
                displayType = DisplayType.SNACKBAR,
            )
        } else if (failure is Failure.FeatureFailure.FastAccess.SuchFunctionAlreadyExists) {
            // name and function fill both the title and the description placeholders, in that
            // order, so both texts name the duplicated function.
            failure.toFailureResult(
                title = asResourceString(
                    R.string.error_settings_fast_access_function_already_exists_title_with_data,
                    failure.name, failure.function
                ),
                message = asResourceString(
                    R.string.error_settings_fast_access_function_already_exists_description_with_data,
                    failure.name, failure.function
                ),
                displayType = DisplayType.SNACKBAR,
            )
        } else {
            // Any other FastAccess kind shows the generic title and the exception message.
            failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    /**
     * ArtNotFoundFailure shows the art-not-found title and the exception message, dropped when
     * empty.
     */
    private fun convertArtNotFoundFailureResult(failure: Failure.FeatureFailure.ArtNotFoundFailure): FailureResult {
        return failure.toFailureResult(
            title = asResourceString(R.string.error_art_not_found),
            message = failure.exception?.message ?: "",
            displayType = DisplayType.SNACKBAR,
        )
    }


    private fun convertToFileLicenseFailureResult(
        failure: Failure.License.File
    ) : FailureResult {
        // File license failures. FileReadError, FileParseError and DataDecryptError share one
        // title and hint, DeviceIdIsBunned and DeviceIdNotMatch share another; the three save
        // errors use separately numbered texts. No else branch.
        return when (failure) {
            is Failure.License.File.FileNotFound   -> {
                // An absent license file; title only.
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_absent_license_file),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.FileReadError,
            is Failure.License.File.FileParseError,
            is Failure.License.File.DataDecryptError -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_load_license_file),
                    message = asResourceString(R.string.error_lifetime_read_license_file),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.SelfDeviceIdIsEmpty -> {
                // The device's own id is empty, which differs from an empty id in the file below.
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_self_device_id_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.DeviceIdIsEmpty -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_device_id_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.DeviceIdIsBunned,
            is Failure.License.File.DeviceIdNotMatch -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_lifetime_load_license_file),
                    message = asResourceString(R.string.error_lifetime_invalid_device_id),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.ErrorSaveToFile -> {
                // Save failure code 1 shows the exception message; code 2 below shows only its
                // title, and code 3 again adds the message.
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_license_can_save_code_1),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.ErrorEncodeToJson -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_license_can_save_code_2),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.File.ErrorConvertToJson -> {
                failure.toFailureResult(
                    title       = asResourceString(R.string.error_license_can_save_code_3),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
//endregion

//region License-Cloud ------------------------------------------------------------------------
    private fun convertToCloudLicenseFailureResult(
        failure: Failure.License.Cloud
    ) : FailureResult {
        // This when ends with else, so Cloud kinds not listed here show the connection text with
        // the exception message as reason.
        return when (failure) {
            is Failure.License.Cloud.NoInternet       -> {
                // No internet while contacting the license cloud; fixed title and description.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_no_network_title),
                    message = asResourceString(R.string.error_cloud_no_network_description),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.RequestError     -> convertToCloudRequestFailureResult(failure)
            is Failure.License.Cloud.ServerIsDown     -> {
                // The server message, or an empty string, and the code fill the two placeholders;
                // the code is turned into text by a string template.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_server_is_down),
                    message = asResourceString(
                        R.string.error_cloud_message_with_data,
                        failure.message ?: "",
                        "${failure.code}"
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.ServerError      -> {
                // The server's message, when present, becomes the whole title; otherwise the title
                // carries the HTTP code, so httpCode 503 gives the server-error text with 503 in
                // place.
                failure.toFailureResult(
                    title = failure.message ?: asResourceString(
                        R.string.error_cloud_server_error_with_data,
                        "${failure.httpCode}"
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.BadResponse      -> {
                // Same placeholders as ServerIsDown but under the connection title.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_server_request_connection),
                    message = asResourceString(
                        R.string.error_cloud_message_with_data,
                        failure.message ?: "",
                        "${failure.code}"
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.EmptyResponseBody -> {
                // Empty response body; title only.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_response_body_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.AuthenticationError -> {
                // The reason is the failure message when not blank, else the exception message,
                // else an empty string, so a blank server message does not hide the exception
                // text.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_authentication),
                    message = asResourceString(
                        R.string.error_cloud_reason_with_data,
                        (failure.message?.takeIf { it.isNotBlank() } ?: failure.exception?.message) ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.InvalidToken -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_invalid_token),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.DeviceAlreadyHasPromoLicence -> {
                // The device already holds a promo license; title only.
                failure.toFailureResult(
                    title = asResourceString(R.string.title_device_already_has_promo_license),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.EmptyFields      -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_request_not_filled),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.ResponseError    -> {
                // ResponseError, BadLicenseConvert and BadLicenseData put the server message in
                // the title, empty when message is null, and each has its own fixed hint as
                // description.
                failure.toFailureResult(
                    title = failure.message ?: "",
                    message = asResourceString(R.string.error_cloud_check_license_failed),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.BadLicenseConvert    -> {
                failure.toFailureResult(
                    title = failure.message ?: "",
                    message = asResourceString(R.string.error_cloud_check_license_failed_code_1),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.BadLicenseData    -> {
                failure.toFailureResult(
                    title = failure.message ?: "",
                    message = asResourceString(R.string.error_cloud_check_license_failed_code_2),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.IncorrectMerchantId -> {
                // An incorrect merchant id is shown under the authentication title with its own
                // hint.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_authentication),
                    message = asResourceString(R.string.error_cloud_incorrect_merchant_id),
                    displayType = DisplayType.SNACKBAR
                )
            }
            else -> {
                // Fallback for Cloud kinds not listed above.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_server_request_connection),
                    message = asResourceString(
                        R.string.error_cloud_reason_with_data,
                        failure.exception?.message ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToCloudRequestFailureResult(
        failure: Failure.License.Cloud.RequestError
    ) : FailureResult {
        // Request errors: a general network request problem and an SSL certificate problem. No
        // else branch.
        return when(failure) {
            is Failure.License.Cloud.RequestError.IncorrectNetworkRequest -> {
                // The reason placeholder gets the exception message or an empty string.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_network_request_error),
                    message = asResourceString(
                        R.string.error_cloud_reason_with_data,
                        failure.exception?.message ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.License.Cloud.RequestError.IncorrectSSLCertificate -> {
                // The exception message goes to details while the description stays a fixed
                // explanation of the certificate problem.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cloud_incorrect_ssl_certificate_title),
                    message = asResourceString(
                        R.string.error_cloud_incorrect_ssl_certificate_description
                    ),
                    details = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
//endregion

//region FeatureFailure errors ----------------------------------------------------------------
    private fun convertToScannerFailureResult(
        failure: Failure.FeatureFailure.Scanner
    ): FailureResult {
        // Scanner failures; only the open-scanner case shows the exception message and only it has
        // no error sound. No else branch.
        return when (failure) {
            is Failure.FeatureFailure.Scanner.OpenScanner -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_photoscanner_cannot_open),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Scanner.Locked -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_scanner_is_locked),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
            is Failure.FeatureFailure.Scanner.DocBarcodeQueueIsFull -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_barcode_queue_is_full),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
            is Failure.FeatureFailure.Scanner.DocIsReadOnly -> {
                // Read-only document and read-only cell use separate title and description pairs.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_scan_is_readonly_title),
                    message = asResourceString(R.string.error_doc_scan_is_readonly_description),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
            is Failure.FeatureFailure.Scanner.DocCellIsReadOnly -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_cell_scan_is_readonly_title),
                    message = asResourceString(R.string.error_doc_cell_scan_is_readonly_description),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
        }
    }

    private fun convertToDbFailureResult(
        failure: Failure.FeatureFailure.Db
    ): FailureResult {
        // Database failures from settings: clear, export and import errors show the exception
        // message; a missing restore file shows a title only.
        return when (failure) {
            is Failure.FeatureFailure.Db.Kit -> convertToDbKitFailureResult(failure)

            is Failure.FeatureFailure.Db.ClearError -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_clear),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Db.ExportError -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_export),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Db.Import.FileNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_restore_file_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Db.Import.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_settings_db_import),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToDbKitFailureResult(
        failure: Failure.FeatureFailure.Db.Kit
    ): FailureResult {
        // Kit database failures have one kind here, an item that cannot be found.
        return when (failure) {
            is Failure.FeatureFailure.Db.Kit.ItemNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_db_kit_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
//endregion


    private fun convertToDocumentFailureResult(failure: Failure.FeatureFailure.Document): FailureResult {
        // No else: every Document subtype must be listed. Nested groups go to dedicated converters
        // and single cases are built inline with the generic or a specific title.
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
                // Document load failure with the exception message as description.
                failure.toFailureResult(
                    title = R.string.error_doc_load.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.DeleteLocalError -> {
                failure.toFailureResult(
                    title = R.string.error_doc_delete.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.BreakStep -> {
                // BreakStep and SyncNotSendRows both show the generic title with the exception
                // message.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.SyncNotSendRows -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.NotFound -> {
                // Document not found; title only.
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
                // Multi-serial documents that cannot be handled show the load title with a fixed
                // reason.
                failure.toFailureResult(
                    title = R.string.error_doc_load.asResourceString(),
                    message = R.string.error_doc_unable_work_with_multi_sn.asResourceString(),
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
                // License module checks are all rejections and go to the handler after a cast.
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

            // NeedScanDataMatrix is an object compared by equality; title only.
            Failure.FeatureFailure.Document.NeedScanDataMatrix -> {
                failure.toFailureResult(
                    R.string.error_need_scan_datamatrix.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan -> {
                // EGAIS PDF417 scan failures, most of them objects.
                convertToDocumentEgaisPdfBarcodeScanFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.BindBarcodeToArt.Error -> {
                // This branch matches BindBarcodeToArt.Error while the converter accepts the
                // parent type; the *.Error branches that follow use the same pattern, and each
                // converter renders the exception's string form.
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
                // DeleteFail, TakeToWorkFailed and ContinueForbidden read strings through
                // resourcesProvider directly, which gives the same text as asResourceString.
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
                // Selective pack checks are matched by equality with a fallback.
                convertToSelectiveCheckPackFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.Busy -> {
                // A busy document shows a fixed title and message about unloading.
                failure.toFailureResult(
                    title = resourcesProvider.getString(R.string.dialog_question_doc_busy_title),
                    message = resourcesProvider.getString(R.string.dialog_question_doc_busy_unloading_message),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.ConfirmMark -> convertToConfirmMarkFailureResult(
                failure
            )

            is Failure.FeatureFailure.Document.AdditionalForm.GetContentError -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )

            is Failure.FeatureFailure.Document.ParseFailure -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR
            )

            is Failure.FeatureFailure.CanceledModelError -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Art failures: two license rejections go to the handler, and the missing right to create
     * barcodes is an object shown as a minor error. No else branch.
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
            // Same texts and MINOR level as CheckNewArt.NoRightToCreateBarcode in the document
            // converter.
            Failure.FeatureFailure.Art.CheckNew.NoRightToCreateBarcode -> {
                failure.toFailureResult(
                    title = R.string.error_art_not_found_as_prohibited_create_barcodes_title.asResourceString(),
                    message = R.string.error_art_not_found_as_prohibited_create_barcodes_message.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                    errorLevel = ErrorLevel.MINOR
                )
            }
        }
    }

    /**
     * exception.toString() is called on a nullable value; Kotlin's toString on a nullable receiver
     * returns the text null rather than throwing, so a result is always produced.
     */
    private fun convertToDocumentProcessUnknownComparedArtsFailureResult(failure: Failure.FeatureFailure.Document.ProcessUnknownComparedArts): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessUnknownComparedArts.Error -> failure.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = failure.exception.toString(),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * One ConfirmMark kind is mapped: a mark that does not match the previously scanned one.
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


    private fun convertToSelectiveCheckPackFailureResult(failure: Failure.FeatureFailure.Document.SelectiveCheckPack): FailureResult {
        return when (failure) {
            // Each selective-pack kind is an object compared by equality; already-scanned and
            // not-in-task texts differ for aggregation marks and marks.
            Failure.FeatureFailure.Document.SelectiveCheckPack.AmAlreadyScanned -> failure.toFailureResult(
                    title = asResourceString(R.string.error_am_already_scanned_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.AmNotInTask -> failure.toFailureResult(
                    title = asResourceString(R.string.error_am_not_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.KmAlreadyScanned -> failure.toFailureResult(
                    title = asResourceString(R.string.error_km_already_scanned_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.KmNotInTask -> failure.toFailureResult(
                    title = asResourceString(R.string.error_km_not_in_pack),
                    displayType = DisplayType.SNACKBAR
            )
            // ModeDisabled shows the generic title with a fixed description.
            Failure.FeatureFailure.Document.SelectiveCheckPack.ModeDisabled -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_selective_check_pack_mode_disabled),
                    displayType = DisplayType.SNACKBAR
            )
            Failure.FeatureFailure.Document.SelectiveCheckPack.PackScanNotAllowed -> failure.toFailureResult(
                    title = asResourceString(R.string.error_selective_check_pack_pack_scan_unavailable),
                    displayType = DisplayType.SNACKBAR
            )
            // The class is abstract, so the compiler cannot see that the branches above cover it.
            else -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * The string template renders the exception with toString, which for a Throwable gives the
     * class name followed by the message, and the text null when there is no exception.
     */
    private fun convertToDocumentProcessScopeOfSelectedArtsFailureResult(failure: Failure.FeatureFailure.Document.ProcessScopeOfSelectedArts): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessScopeOfSelectedArts.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Partial unload processing errors use the same generic title and exception string form.
     */
    private fun convertToDocumentProcessPartialUplFailureResult(failure: Failure.FeatureFailure.Document.ProcessPartialUpl): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessPartialUpl.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Pallet processing errors, generic title and exception string form.
     */
    private fun convertToDocumentProcessPalletFailureResult(failure: Failure.FeatureFailure.Document.ProcessPallet): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.ProcessPallet.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Inserting missing arts failed; generic title and exception string form.
     */
    private fun convertToDocumentInsertArtsIfNotExistsFailureResult(failure: Failure.FeatureFailure.Document.InsertArtsIfNotExists): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.InsertArtsIfNotExists.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Mark handling with the CRPT check failed; generic title and exception string form.
     */
    private fun convertToDocumentHandleKmWithCrptCheckFailureResult(failure: Failure.FeatureFailure.Document.HandleKmWithCrptCheck): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.HandleKmWithCrptCheck.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Looking up arts by barcode failed; generic title and exception string form.
     */
    private fun convertToDocumentGetArtsOnBarcodeFailureResult(failure: Failure.FeatureFailure.Document.GetArtsOnBarcode): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.GetArtsOnBarcode.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Creating an art in the document failed; generic title and exception string form.
     */
    private fun convertToDocumentCreateArtFailureResult(failure: Failure.FeatureFailure.Document.CreateArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CreateArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * The filter check on art scan failed; generic title and exception string form.
     */
    private fun convertToDocumentDocFilterCheckItemOnArtScanFailureResult(failure: Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.DocFilterCheckItemOnArtScan.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * The duplicate mark check on selected arts failed; generic title and exception string form.
     */
    private fun convertToDocumentCheckSelectedArtsKizDuplicatesFailureResult(failure: Failure.FeatureFailure.Document.CheckSelectedArtsKizDuplicates): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckSelectedArtsKizDuplicates.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Finding the art failed; generic title and exception string form.
     */
    private fun convertToDocumentCheckFindArtFailureResult(failure: Failure.FeatureFailure.Document.CheckFindArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckFindArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Checking the created art failed; generic title and exception string form.
     */
    private fun convertToDocumentCheckCreatedArtFailureResult(failure: Failure.FeatureFailure.Document.CheckCreatedArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckCreatedArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Binding a barcode to an art failed; generic title and exception string form.
     */
    private fun convertToDocumentBindBarcodeToArtFailureResult(failure: Failure.FeatureFailure.Document.BindBarcodeToArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.BindBarcodeToArt.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    // Apart from Error, these results pass an explicit null sound instead of the default one.
    private fun convertToDocumentEgaisPdfBarcodeScanFailureResult(failure: Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan): FailureResult {
        // Only Error shows the exception's string form; the object kinds pass exception?.message,
        // which toFailureResult drops when null or blank. No else branch.
        return when (failure) {
            is Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
            // The soundType default of toFailureResult is already null, so the explicit null here
            // gives the same result as leaving it out.
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.RequiredEgaisVersion30 -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_requeried_version_3_0),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.RequiredScanAM -> failure.toFailureResult(
                    title = asResourceString(R.string.title_doc_template_do_scan_pdf417),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.BarcodeAlreadyScanned -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_barcode_pfd_already_was_scanned),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.EgaisArtNotFound -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_art_not_found),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            // An EGAIS art that is known but not part of the task, distinct from an art not found
            // at all.
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.EgaisArtNotFoundInTask -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_art_not_found_in_task),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.EgaisArtFromOtherPack -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_egais_pack_box_not_valid_id),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
            // TaskExceed reuses the task-violation text of the pallet scan.
            Failure.FeatureFailure.Document.EgaisEnterPdfBarcodeScan.TaskExceed -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_verify_task_violate),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
            )
        }
    }

    /**
     * Art commit failures: scale reads show the exception message, and quantity parsing goes to
     * the nested when.
     */
    private fun convertToDocumentCommitArtFailureResult(failure: Failure.FeatureFailure.Document.CommitArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CommitArt.GetArtQtyByScales -> failure.toFailureResult(
                    title = asResourceString(R.string.error_get_art_qty_by_scales),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.CommitArt.GetArtWeightByScales -> failure.toFailureResult(
                    title = asResourceString(R.string.error_parse_art_weight),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.CommitArt.GetQty -> {
                // The nested when needs no else because its branches list every GetQty kind.
                when (failure) {
                    is Failure.FeatureFailure.Document.CommitArt.GetQty.ConvertError -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_failed_convert_quantity),
                            message = failure.exception?.message,
                            displayType = DisplayType.SNACKBAR
                    )
                    // The N-digit case after this one passes num as the only substitution value,
                    // so num 3 gives the values list [3].
                    Failure.FeatureFailure.Document.CommitArt.GetQty.FractionalPartOver0Chars -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_fractional_part_over_0_chars),
                            displayType = DisplayType.SNACKBAR
                    )
                    is Failure.FeatureFailure.Document.CommitArt.GetQty.FractionalPartOverNChars -> failure.toFailureResult(
                            title = asResourceString(R.string.error_title_doc_commit_art_qty_fractional_part_over_n_chars),
                            message = asResourceString(R.string.error_message_doc_commit_art_qty_fractional_part_over_n_chars),
                            messages = listOf("${failure.num}"),
                            displayType = DisplayType.SNACKBAR
                    )
                    // The integer part is limited to seven characters, as the text id states;
                    // title only.
                    Failure.FeatureFailure.Document.CommitArt.GetQty.IntegerPartOver7Chars -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_integer_part_over_7_chars),
                            displayType = DisplayType.SNACKBAR
                    )
                    // An empty quantity shows the waiting-for-quantity prompt.
                    Failure.FeatureFailure.Document.CommitArt.GetQty.IsEmpty -> failure.toFailureResult(
                            title = asResourceString(R.string.title_doc_enter_qty_waiting_value),
                            displayType = DisplayType.SNACKBAR
                    )
                    // Zero quantity is forbidden; title only.
                    Failure.FeatureFailure.Document.CommitArt.GetQty.IsZero -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_commit_art_qty_zero_value_forbid),
                            displayType = DisplayType.SNACKBAR
                    )
                    is Failure.FeatureFailure.Document.CommitArt.GetQty.QtyCantBeFractal -> failure.toFailureResult(
                            title = asResourceString(R.string.error_doc_multisn_qty_fractal_value_is_not_allowed),
                            displayType = DisplayType.SNACKBAR
                    )
                }
            }
        }
    }

    /**
     * Scan failures: the already-in-box, cell and pallet cases format the pack or cell into the
     * title; the else covers kinds the compiler cannot prove listed.
     */
    private fun convertToDocumentScanFailureResult(failure: Failure.FeatureFailure.Document.Scan): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Scan.Error -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = "${failure.exception}",
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.ClientNotFoundByTemplate -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_client_not_found),
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.DocAlreadyInThisBox -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_already_in_this_box_with_data, failure.pack),
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.DocAlreadyInThisCell -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_already_in_this_cell_with_data, failure.cell),
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Scan.DocAlreadyInThisPallet -> failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_already_in_this_pallet_with_data, failure.pack),
                    displayType = DisplayType.SNACKBAR
            )
            // The class is abstract, so the compiler cannot see that the branches above cover it.
            else -> failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    /**
     * Kit failures show a title only; message = null is the default and leaves the description
     * empty.
     */
    private fun convertToDocumentKitFailureResult(failure: Failure.FeatureFailure.Document.Kit): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Kit.IdIsEmptyOrNull -> failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_has_null_or_empty_id),
                    message = null,
                    displayType = DisplayType.SNACKBAR
            )
            is Failure.FeatureFailure.Document.Kit.HasNotArts -> failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_has_not_arts),
                    message = null,
                    displayType = DisplayType.SNACKBAR
            )
        }
    }

    // Private helpers that turn specific document-related failures into FailureResult values.
    // Members used here and declared elsewhere in this class:
    //   private fun asResourceString(id: Int): String
    //   private fun asResourceString(id: Int, vararg params: String): String
    //   private fun Failure.toFailureResult(title: String, message: String? = ...,
    //           messages: List<String>? = ..., extra: String? = ...,
    //           displayType: DisplayType = ..., soundType: SoundType? = ...,
    //           errorLevel: ErrorLevel? = ...): FailureResult

    private fun convertToDocumentKitLogFailureResult(failure: Failure.FeatureFailure.Document.KitLog): FailureResult {
        // Kit log failures with a title only, for an empty row id or an empty full barcode.
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.KitLog -----------------------

            is Failure.FeatureFailure.Document.KitLog.RowIdIsEmptyOrNull -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_log_has_null_or_empty_id),
                    message = null,
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.KitLog.FullBarcodeIsEmptyOrNull -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_kit_log_full_barcode_null_or_empty_id),
                    message = null,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertSyncDocFailureResult(failure: Failure.FeatureFailure.Document.SynchronizeDoc): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.SynchronizeDoc -----------------------

            is Failure.FeatureFailure.Document.SynchronizeDoc.RequiredOnlineProfile -> {
                // Synchronizing needs an online profile: generic title with the disabled-online
                // text.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_remote_ws_state_is_disabled),
                    displayType = DisplayType.SNACKBAR,
                    soundType = null
                )
            }
        }
    }

    private fun convertCheckLicenseModulesResult(failure: Failure.FeatureFailure.Document.CheckLicenseModules): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.CheckLicenseModules -----------------------

            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgais,
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNeedModuleDocEgaisMark,
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedExpectedOnline,
            /**  Cканирование упаковок в документ запрещено */
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithPackDoc,
            /**  Cканирование ячеек в документ запрещено  */
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithCellDoc,
            /**  Cканирование серийных кодов в документ запрещено  */
            is Failure.FeatureFailure.Document.CheckLicenseModules.RejectedNotAllowWorkWithSnDoc,
                -> {
                // Each listed kind is passed as Failure.RejectedByLicense; the cast throws
                // ClassCastException if one of them does not implement that type.
                rejectedByLicenseFailureHandler.convertToFailureResult(failure as Failure.RejectedByLicense)
            }

        }
    }

    /**
     * Row cancel failures; only ServerRejectedRow shows a message, taken from the failure itself.
     */
    private fun convertToCancelRowFailureResult(failure: Failure.FeatureFailure.Document.CancelRow): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CancelRow.DocDetailsIsEmpty -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_details_is_empty),
                    displayType = DisplayType.SNACKBAR
                )
            }

            // GetScanResult and CantCancelRowFromServer are objects compared by equality.
            Failure.FeatureFailure.Document.CancelRow.GetScanResult -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_get_scan_result),
                    displayType = DisplayType.SNACKBAR
                )
            }

            Failure.FeatureFailure.Document.CancelRow.CantCancelRowFromServer -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_cant_cancel_log_from_server),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CancelRow.ServerRejectedRow -> {
                // The server's reason for rejecting the row is the description, dropped when
                // empty.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_server_rejected_row),
                    message = failure.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Cancelling several rows with no document details gives the no-rows text.
     */
    private fun convertToCancelRowsFailureResult(failure: Failure.FeatureFailure.Document.CancelRows): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CancelRows.DocDetailsIsEmpty -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_no_rows_to_cancel),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }
    
    /**
     * Additional form failures. No else branch; only NotLoaded has a sound.
     */
    private fun convertToDocumentFormFailureResult(failure: Failure.FeatureFailure.Document.Forms): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.Forms.NotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_form_not_find),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.NotFormBarcode -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_scanned_barcode_not_form_barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.ErrorFromBarcode -> {
                // An error read from a form barcode shows the exception message.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_form_scanned_barcode_error),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.PreviousFormNotFilled -> {
                // The form title fills the placeholder; a null title becomes an empty string.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.dialog_form_not_filled_message_with_data,
                        failure.docForm.title ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.NotLoaded -> {
                // NotLoaded is the only Forms case with SoundType.ERROR.
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_doc_additional_forms_not_loaded_title),
                    message = asResourceString(R.string.dialog_doc_additional_forms_not_loaded_message),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR,
                )
            }

            is Failure.FeatureFailure.Document.Forms.NoAddedPositions -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_doc_details_no_added_logs),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.GetContentError -> {
                // The form title is inserted into the description here, not into the title.
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_form_not_found_in_forms_contents_title),
                    message = asResourceString(
                        R.string.dialog_form_not_found_in_forms_contents_message_with_data,
                        failure.docForm.title ?: ""
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Forms.TaskNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = asResourceString(R.string.error_doc_details_not_found_task),
                    displayType = DisplayType.SNACKBAR
                )
            }

        }
    }

    /**
     * New art checks: missing rights are MINOR, the license case goes to the handler, and Error
     * shows the exception's string form.
     */
    private fun convertToDocumentCheckNewArtFailureResult(failure: Failure.FeatureFailure.Document.CheckNewArt): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckNewArt.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception.toString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.ArtNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.BarcodePdf417Decoding -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_barcode_pdf417_decoding),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.NoRightToCreateBarcode -> {
                // Same texts and level as the Art.CheckNew object branch in
                // convertToArtFailureResult.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found_as_prohibited_create_barcodes_title),
                    message = asResourceString(R.string.error_art_not_found_as_prohibited_create_barcodes_message),
                    displayType = DisplayType.SNACKBAR,
                    errorLevel = ErrorLevel.MINOR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.NoRightToAddOrEditArt -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found_as_prohibited_edit_create_arts_title),
                    message = asResourceString(R.string.error_art_not_found_as_prohibited_edit_create_arts_message),
                    displayType = DisplayType.SNACKBAR,
                    errorLevel = ErrorLevel.MINOR
                )
            }

            is Failure.FeatureFailure.Document.CheckNewArt.LicenseRejectedNotAllowAddArtWithScan -> {
                // Adding an art by scan not allowed by the license; built by the rejection
                // handler.
                rejectedByLicenseFailureHandler.convertToFailureResult(failure)
            }
        }
    }

    /**
     * Mark handling: Error shows the exception message, and the two not-found cases differ by
     * whether a marking art was required.
     */
    private fun convertToDocumentHandleKmFailureResult(failure: Failure.FeatureFailure.Document.HandleKm): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.HandleKm.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.HandleKm.ArtNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_art_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.HandleKm.ArtForMarkingNotFound -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_marking_art_for_marking_not_found),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Pallet art updates: the barcode cases put barcodeFull in the title and in the values list.
     * No else branch.
     */
    private fun convertToDocumentUpdatePalletArtsFailureResult(failure: Failure.FeatureFailure.Document.UpdatePalletArts): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.UpdatePalletArts -----------------------

            is Failure.FeatureFailure.Document.UpdatePalletArts.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.ScannedKizNotValid -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_scanned_kiz_not_valid),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.DocContainsKizFromGroupPack -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_contains_kiz_from_group_pack),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeNotFound -> {
                // The title is formatted with barcodeFull, while the description keeps the raw
                // text and barcodeFull is passed again as its single substitution value.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.error_doc_egais_art_withbarcode_not_found_with_data,
                        failure.barcodeFull
                    ),
                    message = asResourceString(R.string.error_doc_egais_art_withbarcode_not_found_with_data),
                    messages = listOf(failure.barcodeFull),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.EgaisArtWithBarcodeMultipleEntries -> {
                // Same layout for a barcode that matches several EGAIS arts.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.error_doc_egais_art_withbarcode_multiple_entries_with_data,
                        failure.barcodeFull
                    ),
                    message = asResourceString(R.string.error_doc_egais_art_withbarcode_multiple_entries_with_data),
                    messages = listOf(failure.barcodeFull),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.MarkWasScanned -> {
                // The title is formatted with barcodeFull, and the description is the same raw
                // text with an empty values list.
                failure.toFailureResult(
                    title = asResourceString(
                        R.string.error_doc_egais_art_mark_was_scanned,
                        failure.barcodeFull
                    ),
                    message = asResourceString(R.string.error_doc_egais_art_mark_was_scanned),
                    messages = emptyList(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.UpdatePalletArts.DocPackContainsArtWithoutBarcode -> {
                // A pack holding an art without barcode; title only.
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_pack_contains_art_without_barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Serial-number logic: already scanned and not in task have fixed texts, Error shows the
     * exception message.
     */
    private fun convertToDocumentCheckCheckSnLogicFailureResult(failure: Failure.FeatureFailure.Document.CheckSnLogic): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.CheckSnLogic -----------------------

            is Failure.FeatureFailure.Document.CheckSnLogic.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckSnLogic.SnAlreadyScanned -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_sn_already_scanned),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckSnLogic.SnNotFoundInTask -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_sn_not_found_in_task),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Quantity per box or pallet exceeded, or a general error with its message.
     */
    private fun convertToDocumentCheckQtyInPackPalletArtsFailureResult(failure: Failure.FeatureFailure.Document.CheckQtyInPackPalletArts): FailureResult {
        return when (failure) {
            // ------------------------------ Failure.FeatureFailure.Document.CheckQtyInPackPalletArts -----------------------

            is Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.Error -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.QtyInBoxExceeded -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_verify_qty_in_box_exceeded),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.CheckQtyInPackPalletArts.QtyInPalletExceeded -> {
                failure.toFailureResult(
                    title = asResourceString(R.string.error_doc_verify_qty_in_pallet_exceeded),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }


    /**
     * start region Document
     */

    private fun convertToDocumentPartialUplFailureResult(
        failure: Failure.FeatureFailure.Document.PartialUpl
    ): FailureResult {
        // Partial unload: Error shows the exception message, EmptyPallet the exception's string
        // form.
        return when (failure) {
            is Failure.FeatureFailure.Document.PartialUpl.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.PartialUpl.EmptyPallet -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_egais_on_pallet_scan_empty),
                message = failure.exception.toString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    private fun convertToDocumentPalletScanFailureResult(
        failure: Failure.FeatureFailure.Document.PalletScan
    ): FailureResult {
        // Pallet scan failures; only PackNotInTask and VerifyLimitExceeded carry data. No else
        // branch.
        return when (failure) {
            is Failure.FeatureFailure.Document.PalletScan.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackAlreadyScanned -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_already_scanned),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackContainsDifferentArtTypes -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_contains_different_art_types),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackContainsEmptyBarcodeFull -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_contains_empty_barcode_full),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.OnPalletScanEmpty -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_egais_on_pallet_scan_empty),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackNotComparedScanArtsInPack -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_not_compared_scan_arts_in_pack),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.ArtsNotFoundInTask -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_pack_arts_not_found_in_task),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.VerifyTaskViolated -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_violate),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.VerifyTaskExceeded -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_exceeded),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.PackNotInTask -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_pallet_exceed_title),
                message = asResourceString(R.string.error_doc_verify_task_pallet_exceed_message),
                messages = listOf(failure.pack),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.VerifyLimitExceeded -> failure.toFailureResult(
                title = asResourceString(
                    R.string.error_doc_verify_limit_exceeded_with_data,
                    failure.limitExceedValue.formatUI()
                ),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.PalletScan.ArtNotCompared -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_art_not_compared),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    /**
     * Limit checks: IncorrectLimit builds its text from the row and the task settings.
     */
    private fun convertToDocumentCheckLimitFailureResult(
        failure: Failure.FeatureFailure.Document.CheckLimit
    ): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckLimit.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.CheckLimit.IncorrectLimit -> {
                // Destructures the Pair from getTextDialogForLimit into the description and the
                // list of substitution values.
                val (message, values) = getTextDialogForLimit(
                    failure.docDetails,
                    failure.taskSettings,
                    failure.actualSelectedQty
                )
                // Limit violations use a bottom sheet rather than a snackbar.
                failure.toFailureResult(
                    title = asResourceString(R.string.dialog_doc_details_limit_exceeded_title),
                    message = message,
                    messages = values,
                    displayType = DisplayType.BOTTOM_SHEET,
                )
            }
        }
    }
    private fun convertToDocumentCheckPlaceQtyFailureResult(
        failure: Failure.FeatureFailure.Document.CheckPlaceQty
    ): FailureResult {
        // The place-quantity excess is shown in a bottom sheet with fixed texts.
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckPlaceQty.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.CheckPlaceQty.Exceeded -> failure.toFailureResult(
                title = asResourceString(R.string.dialog_doc_details_task_place_qty_exceeded_title),
                message = asResourceString(R.string.error_doc_verify_place_qty_exceeded),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        }
    }
    private fun convertToDocumentCommitFullPackFailureResult(
        failure: Failure.FeatureFailure.Document.CommitFullPack
    ): FailureResult {
        // Full-pack commits: the task and limit cases use a bottom sheet, Error a snackbar.
        return when (failure) {
            is Failure.FeatureFailure.Document.CommitFullPack.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.CommitFullPack.TaskExceed -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_exceeded),
                displayType = DisplayType.BOTTOM_SHEET,
            )
            is Failure.FeatureFailure.Document.CommitFullPack.TaskViolated -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_task_violate),
                displayType = DisplayType.BOTTOM_SHEET,
            )
            is Failure.FeatureFailure.Document.CommitFullPack.LimitExceed -> failure.toFailureResult(
                title = asResourceString(R.string.dialog_doc_details_limit_exceeded_title),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        }
    }
    private fun convertToDocumentInsertRowFailureResult(
        failure: Failure.FeatureFailure.Document.InsertRow
    ): FailureResult {
        // Row insert errors show the exception message.
        return when (failure) {
            is Failure.FeatureFailure.Document.InsertRow.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    private fun convertToDocumentBeforeInsertRowFailureResult(
        failure: Failure.FeatureFailure.Document.BeforeInsertRow
    ): FailureResult {
        // Pre-insert checks: box and pallet quantity limits, or an error with its message.
        return when (failure) {
            is Failure.FeatureFailure.Document.BeforeInsertRow.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.BeforeInsertRow.VerifyQtyInBoxExceeded -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_qty_in_box_exceeded),
                displayType = DisplayType.SNACKBAR,
            )
            is Failure.FeatureFailure.Document.BeforeInsertRow.VerifyQtyInPalletExceeded -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_verify_qty_in_pallet_exceeded),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }
    private fun convertToDocumentCheckTaskFailureResult(
        failure: Failure.FeatureFailure.Document.CheckTask
    ): FailureResult {
        // Task checks. IncorrectTask assembles its description line by line; IncorrectUnitTask
        // passes barcode name and barcode as values.
        return when (failure) {
            is Failure.FeatureFailure.Document.CheckTask.Error -> failure.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = failure.exception?.message ?: "",
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.IncorrectQty -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_enter_incorrect_qty),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.QtyLessThanTotalQty -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_enter_qty_must_be_greater_zero),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.ArtNotFound -> failure.toFailureResult(
                title = asResourceString(R.string.error_doc_art_not_found),
                message = asResourceString(R.string.error_doc_art_not_found_with_data),
                messages = listOf(
                    failure.docDetails.art?.name ?: ""
                ),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckTask.IncorrectTask -> {
                // IncorrectTask builds a multi-line description and a parallel values list from
                // the row's DocDetails; taskQty decides between exceeded wording (above zero) and
                // violated wording (zero or below).
                val docDetails: DocDetails = failure.docDetails
                // The comparison is with 0f, so a task quantity of 0.0 selects the violated texts
                // and title, while 0.5 selects the exceeded ones.
                val isQtyGreatThan0 = docDetails.taskQty > 0f
                // The optional barcode, cell, tare, serial number and GTIN lines below each add
                // exactly one value, in the same order as their text.
                val message = StringBuilder()
                val values = mutableListOf<String>()
                val artName = docDetails.art?.name ?: ""
                // When the regular art has no name, the EGAIS art name is used, so a row with only
                // an EGAIS art still gets a name as its first value.
                val existingArt = if (artName.isEmpty()) {
                    docDetails.egaisArt.name
                } else {
                    artName
                }
                // taskQty above zero with a pack picks the pack variant, above zero without pack
                // the plain exceeded text, otherwise the violated text.
                val shortMessage = if (isQtyGreatThan0) {
                    if (docDetails.pack.isNotEmpty()) {
                        asResourceString(R.string.dialog_doc_details_task_exceeded_with_pack_message_with_data)
                    } else {
                        asResourceString(R.string.dialog_doc_details_task_exceeded_message_with_data)
                    }
                } else {
                    asResourceString(R.string.dialog_doc_details_task_violated_message_with_data)
                }
                // Поле "Строка 1"
                values.add(existingArt)
                // Поле с текстом и количеством "Превышение задания на 4 шт"
                val isTaskExceeded =
                    failure.changedQty?.let { docDetails.isTaskExceeded(changedQty = it) }
                        ?: docDetails.isTaskExceeded()
                // isPlaceQtyExceeded is computed without changedQty, unlike isTaskExceeded above,
                // which uses changedQty when the failure supplies one.
                val isPlaceQtyExceeded = docDetails.isPlaceQtyExceeded()
                // Both limits hit gives shortMessage, a line break and the place-quantity text;
                // only the task limit gives shortMessage; only the place limit gives the place
                // text alone. With neither, message stays empty and the optional lines below start
                // it with a line break.
                if (isTaskExceeded && isPlaceQtyExceeded) { // если сработали оба ограничения
                    message.append(shortMessage)
                    message.append('\n')
                    message.append(resourcesProvider.getString(R.string.error_doc_verify_place_qty_exceeded))
                } else if (isTaskExceeded && !isPlaceQtyExceeded) { // если сработало первое ограничение
                    message.append(shortMessage)
                } else if (!isTaskExceeded && isPlaceQtyExceeded) { // если сработало второе ограничение
                    message.append(resourcesProvider.getString(R.string.error_doc_verify_place_qty_exceeded))
                }
                // The excess quantity is added only for a positive task that is exceeded; it uses
                // changedQty when present, as isTaskExceeded did, so both read the same quantity.
                if (isQtyGreatThan0 && isTaskExceeded) {
                    // Добавление количества превышения в доп. поле "Строка 2"
                    val exeeedValue = failure.changedQty?.let {
                        docDetails.calcTaskExceedValue(
                            changedQty = it
                        )
                    } ?: docDetails.calcTaskExceedValue()
                    // For taskQty 10, no changedQty, calcTaskExceedValue 4 and pack P1, values
                    // become [art name, 4 formatted by formatUI, P1].
                    values.add(exeeedValue.formatUI())
                    if (docDetails.pack.isNotEmpty()) {
                        values.add(docDetails.pack)
                    }
                }

                // The plain barcode line is added only for a row with a blank GTIN and a non-empty
                // barcode, and only when the excess was not shown, that is taskQty at or below
                // zero or the task limit not exceeded.
                if (docDetails.kiz.gtin.isBlank() && docDetails.barcode.barcode.isNotEmpty() && (!isQtyGreatThan0 || !isTaskExceeded)) {
                    message
                        .append('\n')
                        .append(asResourceString(R.string.dialog_doc_details_task_exceeded_barcode_with_data))
                    values.add(docDetails.barcode.barcode)
                }
                // Cell name, when set, adds a line and its value.
                if (docDetails.cell.name.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(asResourceString(R.string.dialog_doc_details_task_exceeded_cell_with_data))
                    values.add(docDetails.cell.name)
                }
                // Tare name, when set, adds a line and its value.
                if (docDetails.tare.name.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(asResourceString(R.string.dialog_doc_details_task_exceeded_tare_with_data))
                    values.add(docDetails.tare.name)
                }
                // A non-empty serial number adds its line; resourcesProvider.getString gives the
                // same text asResourceString would.
                if (docDetails.kiz.sn.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_sn_with_data))
                    values.add(docDetails.kiz.sn)
                }
                // A non-empty GTIN adds its line and value after the serial number.
                if (docDetails.kiz.gtin.isNotEmpty()) {
                    message
                        .append('\n')
                        .append(resourcesProvider.getString(R.string.dialog_doc_details_task_exceeded_gtin_with_data))
                    values.add(docDetails.kiz.gtin)
                }
                // The title follows the same taskQty test as shortMessage, so title and first line
                // always agree on exceeded or violated.
                val title = if (isQtyGreatThan0) {
                    asResourceString(R.string.dialog_doc_details_task_exceeded_title)
                } else {
                    asResourceString(R.string.dialog_doc_details_task_violated_title)
                }
                // The assembled result is shown in a bottom sheet with message and values.
                failure.toFailureResult(
                    title = title,
                    message = message.toString(),
                    messages = values,
                    displayType = DisplayType.BOTTOM_SHEET,
                )
            }

            is Failure.FeatureFailure.Document.CheckTask.IncorrectUnitTask -> failure.toFailureResult(
                title = asResourceString(R.string.dialog_doc_details_unit_task_exceeded_title),
                message = asResourceString(R.string.dialog_doc_details_unit_task_violated_message_with_data),
                messages = listOf(
                    failure.docDetails.barcode.name.toString(),
                    failure.docDetails.barcode.barcode
                ),
                displayType = DisplayType.BOTTOM_SHEET,
            )
        }
    }


    private fun convertToDocumentCheckItemOnArtScanFailureResult(
        f: Failure.FeatureFailure.Document.CheckItemOnArtScan
    ): FailureResult {
        // Item checks on art scan; the art and unit cases pass their names and barcode as values.
        // No else branch.
        return when (f) {
            is Failure.FeatureFailure.Document.CheckItemOnArtScan.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemIsDisabled -> f.toFailureResult(
                title = R.string.error_doc_details_is_disabled.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.ItemRequireMarkingDoScanMark -> f.toFailureResult(
                title = R.string.error_doc_details_require_marking_do_scan_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.DocNeedOnlyArtWithMark -> f.toFailureResult(
                title = R.string.error_doc_need_only_art_with_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.DoScanPdf417 -> f.toFailureResult(
                title = R.string.title_doc_template_do_scan_pdf417.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.ArtNotFoundWithData -> f.toFailureResult(
                title = R.string.error_doc_art_not_found.asResourceString(),
                message = R.string.error_doc_art_not_found_with_data.asResourceString(),
                messages = listOf(f.artName),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.CheckItemOnArtScan.UnitPackNotFoundWithData -> f.toFailureResult(
                title = R.string.dialog_doc_details_unit_task_exceeded_title.asResourceString(),
                message = R.string.dialog_doc_details_unit_task_violated_message_with_data.asResourceString(),
                messages = listOf(f.unitName, f.barcode),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    private fun convertToDocumentDocDetailFailureResult(
        f: Failure.FeatureFailure.Document.DocDetails
    ): FailureResult {
        // Document detail failures: three license cases go to the handler, photo saving to its own
        // converter. No else branch.
        return when (f) {

            is Failure.FeatureFailure.Document.DocDetails.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.CantRemoveDocDetailTask -> f.toFailureResult(
                title = R.string.error_doc_detail_delete_task.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.CantRemoveDetailsByOutUserProhibited -> f.toFailureResult(
                title = R.string.error_doc_remove_details_by_outuser_prohibited.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.FastAccessRejectedRequiredLicenseOnline -> rejectedByLicenseFailureHandler.convertToFailureResult(
                f
            )
            is Failure.FeatureFailure.Document.DocDetails.PrintRejectedRequiredLicenseOnline -> rejectedByLicenseFailureHandler.convertToFailureResult(
                f
            )

            is Failure.FeatureFailure.Document.DocDetails.SavePhoto -> convertToDocumentDocDetailSavePhotoFailureResult(
                f
            )

            // DeleteTaskUnavailable is an object; the text says the action is not available in a
            // group document.
            Failure.FeatureFailure.Document.DocDetails.DeleteTaskUnavailable -> f.toFailureResult(
                title = R.string.error_action_unavailable_in_group_doc.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.LoadMainImage.RejectedRequiredLicense -> rejectedByLicenseFailureHandler.convertToFailureResult(
                f
            )

            is Failure.FeatureFailure.Document.DocDetails.LoadMainImage.HasNotImages -> f.toFailureResult(
                title = R.string.error_doc_detail_photo_loading.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.DocDetails.LoadMainImage.Error -> f.toFailureResult(
                title = R.string.error_doc_detail_photo_loading.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    private fun convertToDocumentDocDetailSavePhotoFailureResult(
        f: Failure.FeatureFailure.Document.DocDetails.SavePhoto
    ): FailureResult {
        // Saving a detail photo failed; the create-photo title with the exception message.
        return when (f) {
            is Failure.FeatureFailure.Document.DocDetails.SavePhoto.Error -> f.toFailureResult(
                title = R.string.error_create_photo.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    private fun convertToDocumentFilterBarcodeScanFailureResult(
        f: Failure.FeatureFailure.Document.FilterBarcodeScan
    ): FailureResult {
        // Filter barcode scan failures; Error and GetQtyFromBarcode show the exception message,
        // the others a title only.
        return when (f) {
            is Failure.FeatureFailure.Document.FilterBarcodeScan.Error -> f.toFailureResult(
                title = R.string.error_doc_filter_barcode_scanned_error.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BoxCantContainPack -> f.toFailureResult(
                title = R.string.error_doc_box_cant_contain_pack.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.GetQtyFromBarcode -> f.toFailureResult(
                title = R.string.error_doc_barcode_get_qty_from.asResourceString(),
                message = f.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BoxCantContainPallet -> f.toFailureResult(
                title = R.string.error_doc_box_cant_contain_pallet.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanBox -> f.toFailureResult(
                title = R.string.error_doc_need_scan_box.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.NeedScanKM -> f.toFailureResult(
                title = R.string.error_doc_do_scan_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.EnterEanWaitingValue -> f.toFailureResult(
                title = R.string.title_doc_enter_ean_waiting_value.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.PackAlreadyScanned -> f.toFailureResult(
                title = R.string.error_doc_pack_already_scanned.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.ArtNotFound -> f.toFailureResult(
                title = R.string.error_art_not_found.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BarcodeWrongFormat -> f.toFailureResult(
                title = R.string.error_doc_barcode_wrong_format.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.ScannedMarkCodeForTest -> f.toFailureResult(
                title = R.string.error_doc_marking_scanned_mark_code_for_test.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.SuchMarkCodeAlreadyScanned -> f.toFailureResult(
                title = R.string.error_doc_marking_such_mark_code_already_scanned.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.BarcodeAlreadyWasScanned -> f.toFailureResult(
                title = R.string.error_doc_barcode_already_was_scanned.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.FeatureFailure.Document.FilterBarcodeScan.EgaisRequeriedVersion_3_0 -> f.toFailureResult(
                title = R.string.error_doc_egais_requeried_version_3_0.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    private fun convertToDocumentMarkingEanBarcodeScanFailureResult(
        f: Failure.FeatureFailure.Document.MarkingEanBarcodeScan
    ): FailureResult {
        // EAN scans for marking: object kinds compared by equality, Error with the exception
        // message.
        return when (f) {
            is Failure.FeatureFailure.Document.MarkingEanBarcodeScan.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception?.message.orEmpty(),
                displayType = DisplayType.SNACKBAR,
            )

            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.EnterEanWaitingValue -> f.toFailureResult(
                title = R.string.title_doc_enter_ean_waiting_value.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.EanNotMatchKm -> f.toFailureResult(
                title = R.string.error_doc_ean_correspond_km.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.ArtNotFound -> f.toFailureResult(
                title = R.string.error_doc_marking_art_for_marking_not_found.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )

            Failure.FeatureFailure.Document.MarkingEanBarcodeScan.KmBelongsToOtherArt -> f.toFailureResult(
                title = R.string.error_doc_marking_code_belongs_to_another_art.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    private fun convertToDocumentMarkingKizBarcodeScanFailureResult(
        f: Failure.FeatureFailure.Document.MarkingKizBarcodeScan
    ): FailureResult {
        // Every case except Error and KmBelongsToAnotherArt adds SoundType.ERROR.
        return when (f) {
            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.NeedScanKM -> f.toFailureResult(
                title = R.string.error_doc_do_scan_mark.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmNotMatchBarcode -> f.toFailureResult(
                title = R.string.error_km_not_match_barcode.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmFormatIncorrect -> f.toFailureResult(
                title = R.string.error_doc_marking_code_wrong_format.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.TestKm -> f.toFailureResult(
                title = R.string.error_doc_marking_scanned_mark_code_for_test.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmShouldMatchEan -> f.toFailureResult(
                title = R.string.error_doc_marking_code_must_satisfy_ean.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.ProhibitToScanUnknownKm -> f.toFailureResult(
                title = R.string.error_doc_marking_is_prohibited_to_scan_unknown_codes_in_doc.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            // A mark not found in the local base; title only with the error sound.
            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmNotFoundInLocal -> f.toFailureResult(
                title = R.string.error_doc_marking_km_not_found_in_base.asResourceString(),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            is Failure.FeatureFailure.Document.MarkingKizBarcodeScan.PackNotFound -> f.toFailureResult(
                title = R.string.error_doc_pack_is_not_found.asResourceString(),
                message = R.string.error_doc_pack_is_not_found_with_data.asResourceString(),
                messages = listOf(f.fullBarcode),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR
            )

            is Failure.FeatureFailure.Document.MarkingKizBarcodeScan.Error -> f.toFailureResult(
                title = R.string.error_something_wrong.asResourceString(),
                message = f.exception.toString(),
                displayType = DisplayType.SNACKBAR,
            )

            // Same text as KmBelongsToOtherArt in the EAN converter, but without a sound.
            Failure.FeatureFailure.Document.MarkingKizBarcodeScan.KmBelongsToAnotherArt -> f.toFailureResult(
                title = R.string.error_doc_marking_code_belongs_to_another_art.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }

    // Private converters that map feature-specific failures (document filters, cells, tares, barcode
    // templates, KI checks) to FailureResult values.

    private fun convertToDocumentFilterRfidScanFailureResult(failure: Failure.FeatureFailure.Document.FilterRfidScan): FailureResult {
        // RFID filter scans: Error shows only the generic title, without the exception message. No
        // else branch.
        return when (failure) {
            is Failure.FeatureFailure.Document.FilterRfidScan.Error -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.ArtNotFound -> {
                failure.toFailureResult(
                    title = R.string.error_art_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.MarkingArtNotFound -> {
                failure.toFailureResult(
                    title = R.string.error_doc_art_for_marking_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
            is Failure.FeatureFailure.Document.FilterRfidScan.RfidTickedHasManyArts -> {
                // One RFID tag linked to several arts; title only.
                failure.toFailureResult(
                    title = R.string.error_doc_rfid_ticked_has_many_arts.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.DocSuchMarkCodeAlreadyScanned -> {
                failure.toFailureResult(
                    title = R.string.error_doc_marking_such_mark_code_already_scanned.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.FilterRfidScan.RfidMarkAlreadyScanned -> {
                failure.toFailureResult(
                    title = R.string.error_such_rfid_mark_already_scanned.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToDocumentFilterFailureResult(failure: Failure.FeatureFailure.Document.Filter): FailureResult {
        // Filter save and load errors show the exception message; view and data loads share one
        // title.
        return when (failure) {
            is Failure.FeatureFailure.Document.Filter.SaveError -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Filter.LoadFilterView -> {
                failure.toFailureResult(
                    title = R.string.error_doc_load_filter_data_error.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Filter.LoadFilterData -> {
                failure.toFailureResult(
                    title = R.string.error_doc_load_filter_data_error.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Filter.LoadFilterDetails -> {
                failure.toFailureResult(
                    title = R.string.error_doc_load_filter_details_error.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToDocumentCellsFailureResult(failure: Failure.FeatureFailure.Document.Cells): FailureResult {

        // Cells: NotFoundByBarcode formats the barcode into the message and also passes it as the
        // only value.
        return when (failure) {
            is Failure.FeatureFailure.Document.Cells.SelectFromInsert -> {
                convertToDocumentCellsSelectFromInsertFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.Cells.NotFoundByBarcode -> {
                failure.toFailureResult(
                    title =  R.string.error_cell_not_found.asResourceString(),
                    message = R.string.error_doc_cell_not_found_by_barcode_with_data.asResourceString(failure.barcode),
                    messages = listOf(failure.barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Cells.Error -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToDocumentTareFailureResult(failure: Failure.FeatureFailure.Document.Tare): FailureResult {

        // Tares: NotFoundByBarcode keeps the raw message and passes the barcode as its value.
        return when (failure) {
            is Failure.FeatureFailure.Document.Tare.SelectFromInsert -> {
                convertToDocumentTaresSelectFromInsertFailureResult(failure)
            }

            is Failure.FeatureFailure.Document.Tare.NotFoundByBarcode -> {
                failure.toFailureResult(
                    title =  R.string.error_doc_tare_not_found.asResourceString(),
                    message = R.string.error_doc_tare_not_found_by_barcode_with_data.asResourceString(),
                    messages = listOf(failure.barcode),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Tare.Error -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }
        }

    }

    private fun convertToDocumentCellsSelectFromInsertFailureResult(failure: Failure.FeatureFailure.Document.Cells.SelectFromInsert): FailureResult {

        // Placing arts into a cell: no arts left to place, or an error with its message.
        return when (failure) {
            is Failure.FeatureFailure.Document.Cells.SelectFromInsert.Error -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }


            is Failure.FeatureFailure.Document.Cells.SelectFromInsert.NoArtsToBePlaced -> {
                failure.toFailureResult(
                    title = R.string.notification_is_no_arts_to_be_placed.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToDocumentTaresSelectFromInsertFailureResult(failure: Failure.FeatureFailure.Document.Tare.SelectFromInsert): FailureResult {

        // Same two cases for tares.
        return when (failure) {
            is Failure.FeatureFailure.Document.Tare.SelectFromInsert.Error -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }


            is Failure.FeatureFailure.Document.Tare.SelectFromInsert.NoArtsToBePlaced -> {
                failure.toFailureResult(
                    title = R.string.notification_is_no_arts_to_be_placed.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToBarcodeTemplatesFailureResult(failure: Failure.FeatureFailure.BarcodeTemplates): FailureResult {

        // Template storage: YandexDisk unload, delete all, unload all and save errors show the
        // exception message.
        return when (failure) {
            is Failure.FeatureFailure.BarcodeTemplates.CantUnloadToYandexDisk -> {
                failure.toFailureResult(
                    title = R.string.error_by_yandex_disk_side.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.DeleteAllError -> {
                failure.toFailureResult(
                    title = R.string.error_barcode_templates_delete_all.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.UnloadError -> {
                failure.toFailureResult(
                    title = R.string.error_barcode_templates_unload_all.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.BarcodeTemplateNotSaved -> {
                failure.toFailureResult(
                    title = R.string.error_barcode_templates_not_saved.asResourceString(),
                    message = failure.exception?.message ?: "",
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate -> {
                convertValidateBarcodeTemplateFailure(failure)
            }
        }
    }

    /**
     * Template validation kinds are objects compared by equality; the when has no else, so a new
     * rule must be listed.
     */
    private fun convertValidateBarcodeTemplateFailure(failure: Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate):
            FailureResult = when (failure) {
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.EmptyName -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_name_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.EmptySnDateMask -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_sn_date_mask_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.RangeGreaterBarcodeLength -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_total_length_less_than_one_of_params.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        // Shares the total-length text with RangeGreaterBarcodeLength.
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectBarcodeLengthForGroup -> {
                failure.toFailureResult(
                    title = R.string.error_settings_barcode_templates_total_length_less_than_one_of_params.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.StartGreaterThanEnd -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_end_value_less_than_start_value.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.DuplicateBarcodeTemplate -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_template_already_exists.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.BlockNumberIsEmpty -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_block_number_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SnSegmentIsIncorrect -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_range_sn_incorrect.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SegmentIsIncorrect -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_range_incorrect.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }

        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectBarcodeLength -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_barcode_length_incorrect.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.IncorrectGrammDigitsValue -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_gramm_digits_more_then_qty_length_full.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.AiCodeIsEmpty -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_ai_code_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.DateMaskIsEmpty -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_date_mask_is_empty.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
        Failure.FeatureFailure.BarcodeTemplates.ValidateBarcodeTemplate.SnSegmentNotMatchesDateMask -> {
            failure.toFailureResult(
                title = R.string.error_settings_barcode_templates_sn_segment_not_matches_date_mask.asResourceString(),
                displayType = DisplayType.SNACKBAR
            )
        }
    }

    private fun convertToCheckKiFailureResult(failure: Failure.FeatureFailure.CheckKi): FailureResult {

        // KI checks: non-mark scan, scan during a running check, and an error with its message.
        return when (failure) {
            is Failure.FeatureFailure.CheckKi.NotMark -> {
                failure.toFailureResult(
                    title = R.string.title_check_km_do_scan.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckKi.ScanBeforeFinishCheck -> {
                failure.toFailureResult(
                    title = R.string.error_check_km_wait_finish.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckKi.Error -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /*
     * Turns check-pack, verify-pack, serial-number and local database failures into failure results.
     */

    private fun convertCheckPackFailureResult(failure: Failure.FeatureFailure.CheckPack): FailureResult {
        // Pack checks: the two not-in-task cases and NeedScanMarkingCode add SoundType.ERROR.
        return when (failure) {
            is Failure.FeatureFailure.CheckPack.PackNotValid -> {
                failure.toFailureResult(
                    title = R.string.error_doc_pack_enter_value.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.SetNotValid -> {
                failure.toFailureResult(
                    title = R.string.error_doc_set_enter_value.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.PackNotFoundInTask -> {
                // The pack value fills the not-in-task placeholder.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = R.string.error_doc_pack_is_not_in_task_with_data.asResourceString(failure.pack),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }

            is Failure.FeatureFailure.CheckPack.SetNotFoundInTask -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = R.string.error_doc_set_is_not_in_task.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }

            is Failure.FeatureFailure.CheckPack.BoxNotMatchForTemplate -> {
                failure.toFailureResult(
                    title = R.string.error_doc_box_not_match_by_template.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.PalletNotMatchForTemplate -> {
                failure.toFailureResult(
                    title = R.string.error_doc_pallet_not_match_by_template.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.PackNotMatchForTemplate -> {
                failure.toFailureResult(
                    title = R.string.error_doc_pack_not_match_by_template.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.GenerateNewPack -> {
                // A message from pack generation becomes the title; otherwise the generic title is
                // used.
                failure.toFailureResult(
                    title = failure.message ?: R.string.error_something_wrong.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.GetScanResult -> {
                // Without an exception message, the get-scan-result text is used as description.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: R.string.error_get_scan_result.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.ApplyPack -> {
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }

            Failure.FeatureFailure.CheckPack.NeedScanMarkingCode -> {
                failure.toFailureResult(
                    title = R.string.error_doc_do_scan_mark.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
        }
    }

    private fun convertVerifyPackFailureResult(failure: Failure.FeatureFailure.VerifyPack): FailureResult {
        // One VerifyPack kind: the server rejected the pack.
        return when (failure) {
            is Failure.FeatureFailure.VerifyPack.PackDenied -> {
                failure.toFailureResult(
                    title = R.string.error_server_rejected_pack.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    private fun convertToSnFailureResult(failure: Failure.FeatureFailure.Document.Sn): FailureResult {
        // Serial-number validation. Range cases put limits and entered values into titles or
        // values lists. No else branch.
        return when (failure) {
            is Failure.FeatureFailure.Document.Sn.SnMustBeNotEmpty -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_cannot_be_empty.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.IncorrectLengthOfSn -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_lenght.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.SnMaskIsEmpty -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_empty_mask.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.WrongLength -> {
                failure.toFailureResult(
                    title = R.string.error_wrong_doc_sn_length.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.WrongYearFormat -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_year_format.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.WrongMonthFormat -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_month_format.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.WrongDayFormat -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_day_format.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.SnYearOlderThanRequired -> {
                // The title is formatted with currentYear; the description keeps its raw text with
                // currentYear then enteredYear as values.
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_year_less_with_data_title.asResourceString(
                        failure.currentYear
                    ),
                    message = R.string.error_doc_sn_incorrect_year_with_data.asResourceString(),
                    messages = listOf(failure.currentYear, failure.enteredYear),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.SnNotMatchToMask -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_mask.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooBigMonth -> {
                // The entered month is the only value for both month cases.
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_month_more_title.asResourceString(),
                    message = R.string.error_doc_sn_incorrect_month_more_with_data.asResourceString(),
                    messages = listOf(failure.enteredMonth.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooSmallMonth -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_month_less_title.asResourceString(),
                    message = R.string.error_doc_sn_incorrect_month_less_with_data.asResourceString(),
                    messages = listOf(failure.enteredMonth.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooBigDay -> {
                // For maxDay 30 and enteredDay 31, the title shows 30 and the values are [30, 31].
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_day_more_with_data_title.asResourceString(
                        failure.maxDay.toString()
                    ),
                    message = R.string.error_doc_sn_incorrect_day_more_with_data.asResourceString(),
                    messages = listOf(failure.maxDay.toString(), failure.enteredDay.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooSmallDay -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_day_less_title.asResourceString(),
                    message = R.string.error_doc_sn_incorrect_day_less_with_data.asResourceString(),
                    messages = listOf(failure.enteredDay.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooLongSn -> {
                // maxLength fills the title; minLength does the same in TooShortSn below.
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_length_more.asResourceString(
                        failure.maxLength.toString()
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooShortSn -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_length_less.asResourceString(
                        failure.minLength.toString()
                    ),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.ParseGsTagsFailure -> {
                // GS1 parsing errors show the exception message.
                failure.toFailureResult(
                    title = R.string.error_doc_sn_gs1_parsing_error.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.ParseDateFailure -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_date_parsing_error.asResourceString(),
                    message = R.string.error_value_not_match_the_mask.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.SnIsNotUniqueFailure -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_not_unique.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.SnIsNotInTaskFailure -> {
                // Chooses a resource id and its values by whether the failure names the serial
                // type.
                val errorMsgResId: Int
                val errorMsgParams = mutableListOf<String>()
                val snName = failure.snName
                // With a type name, the typed text is used and the name becomes the first value.
                if (snName != null) {
                    errorMsgResId = R.string.error_doc_snType_not_found_in_task_with_data
                    errorMsgParams.add(snName)
                } else {
                    errorMsgResId = R.string.error_doc_sn_not_found_in_task_with_data
                }
                // The serial value is always the last value, passed through snFromFullSn; snName
                // Lot with snValue ["A1","B2"] gives [Lot, A1, B2 joined by comma].
                errorMsgParams.add(snFromFullSn(failure.snValue))

                // The description is the chosen raw text and errorMsgParams its values.
                failure.toFailureResult(
                    title = R.string.error_doc_sn_task_error.asResourceString(),
                    message = errorMsgResId.asResourceString(),
                    messages = errorMsgParams,
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.SnTypeNotFoundFailure -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_types_not_found_for_art.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.ArtNotFound -> {
                failure.toFailureResult(
                    title = R.string.error_art_not_found.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.IncorrectOSGLimit -> {
                failure.toFailureResult(
                    title = R.string.error_expiration_date_wrong_OSG.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.IncorrectExpirationDate -> {
                failure.toFailureResult(
                    title = R.string.error_expiration_date_is_invalid.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.ExpirationDateExceeded -> {
                failure.toFailureResult(
                    title = R.string.error_expiration_date_exceeded.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.IncorrectExpirationDateOrDocDate -> {
                failure.toFailureResult(
                    title = R.string.error_expiration_date_or_doc_date_is_invalid.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.ExpirationDateCheckError -> {
                failure.toFailureResult(
                    title = R.string.error_expiration_date_check_error.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            // SnListSizeNotEqualsRequiredFailure and WrongSnQty are objects compared by equality.
            Failure.FeatureFailure.Document.Sn.SnListSizeNotEqualsRequiredFailure -> {
                failure.toFailureResult(
                    title = R.string.error_doc_qty_entered_sn_not_matches_with_required.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            Failure.FeatureFailure.Document.Sn.WrongSnQty -> {
                failure.toFailureResult(
                    title = R.string.error_doc_enter_qty_sn.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Each LocalDb kind has its own title and shows the exception message. No else branch.
     */
    private fun convertToMainLocalDbFailure(failure: Failure.MainFailure.LocalDb): FailureResult {
        return when (failure) {
            is Failure.MainFailure.LocalDb.SqlError -> failure.toFailureResult(
                title = R.string.error_local_db_sql.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR
            )

            is Failure.MainFailure.LocalDb.ConstraintError -> failure.toFailureResult(
                title = R.string.error_local_db_constraint.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.LocalDb.DatabaseCorrupt -> failure.toFailureResult(
                title = R.string.error_local_db_corrupt.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.LocalDb.DatabaseLocked -> failure.toFailureResult(
                title = R.string.error_local_db_locked.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.LocalDb.DatatypeMismatch -> failure.toFailureResult(
                title = R.string.error_local_db_datatype_mismatch.asResourceString(),
                message = failure.exception?.message,
                displayType = DisplayType.SNACKBAR,
            )
        }
    }


    /**
     * Конвериция Remote ошибки в объект [FailureResult]
     */
    private fun Failure.MainFailure.RemoteFailure.convertToRemoteFailure(): FailureResult =
        when (this) {
            is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_server_unreachable),
                message = asResourceString(R.string.error_remote_need_check_server_settings),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.CheckConnection.Error -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.CheckConnection.EmptyResponse -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_check_connection_empty_response),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.EmptyResponseBody -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_empty_response_body),
                message = exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.MapperFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_response_mapper_incorrect_format),
                message = exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_no_network_connection),
                message = asResourceString(R.string.error_remote_need_active_network_connection),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.NotFoundFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = asResourceString(R.string.error_remote_endpoint_not_found),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.UnauthorizedFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_authorization),
                message = asResourceString(R.string.error_remote_invalid_login_or_password),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.ServerErrorFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = String.format(
                    asResourceString(R.string.error_remote_server_code_with_data),
                    this.toString()
                ),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.ServerNotRespondingFailure,
            is Failure.MainFailure.RemoteFailure.NetworkNoDataFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = asResourceString(R.string.error_remote_ws_connection_error),
                displayType = DisplayType.SNACKBAR,
                soundType = SoundType.ERROR,
            )

            is Failure.MainFailure.RemoteFailure.Error -> when (val ex = exception) {
                is RequireOnlineExchangeProfileException -> toFailureResult(
                    title = asResourceString(R.string.error_remote_ws_state_is_disabled),
                    displayType = DisplayType.SNACKBAR,
                )
                is UnauthorizedException -> toFailureResult(
                    title = ex.message ?: asResourceString(R.string.error_something_wrong),
                    displayType = DisplayType.SNACKBAR,
                )
                is NotFoundException -> toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = ex.message ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
                is RemoteException -> toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = ex.message ?: ex.description ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
                is HandledRemoteException -> toFailureResult(
                    title = ex.message ?: asResourceString(R.string.error_something_wrong),
                    message = ex.description ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
                else -> toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    message = ex?.message ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.MainFailure.RemoteFailure.IncorrectExchangeVersion -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_exchange_versions_different),
                message = buildString {
                    // The message ends with a line break: server version line first, then the app
                    // version line, each filled by String.format. Remote 3 and local 2 show 3 in
                    // the first line, 2 in the second.
                    appendLine(
                        String.format(
                            asResourceString(R.string.title_server_exchange_version_with_data),
                            remoteVersion
                        )
                    )
                    appendLine(
                        String.format(
                            asResourceString(R.string.title_app_exchange_version_with_data),
                            localVersion
                        )
                    )
                },
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.RequestRejected -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_request_was_rejected),
                message = asResourceString(R.string.error_remote_access_denied),
                displayType = DisplayType.BOTTOM_SHEET,
            )

            is Failure.MainFailure.RemoteFailure.SetupSettings -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                message = asResourceString(R.string.error_remote_exchange_settings),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.HandledError -> if (exception is HandledRemoteException) {
                // After the is check, each use casts exception again. responseCode equal to
                // EXCEPTION_FOR_DIALOG picks a bottom sheet, as in Retry.UpdateArt.
                this.toFailureResult(
                    title = (exception as HandledRemoteException).message
                        ?: asResourceString(R.string.error_something_wrong),
                    message = (exception as HandledRemoteException).description,
                    displayType = if ((exception as HandledRemoteException).responseCode == HandledRemoteException.EXCEPTION_FOR_DIALOG) DisplayType.BOTTOM_SHEET else DisplayType.SNACKBAR,
                )
            } else {
                // Any other exception, or none, gives just the generic title in a snackbar.
                this.toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.MainFailure.RemoteFailure.CertificationAnchorFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_by_remote_side),
                displayType = DisplayType.SNACKBAR,
            )
        }

    /**
     * Конвериция ошибки связанной с NFC в объект [FailureResult]
     */
    private fun Failure.Nfc.convertToNfcFailureResult(): FailureResult = when (this) {
        // Nfc kinds are objects compared by equality; the when has no else, so a new Nfc kind must
        // be listed.
        Failure.Nfc.NotSupported -> this.toFailureResult(
            title = asResourceString(R.string.error_nfc_is_not_supported),
            displayType = DisplayType.SNACKBAR,
        )

        Failure.Nfc.ParseError -> this.toFailureResult(
            title = asResourceString(R.string.error_nfc_parse_data),
            displayType = DisplayType.SNACKBAR,
        )

        Failure.Nfc.TagIsEmptyOrUnknown -> this.toFailureResult(
            title = asResourceString(R.string.error_nfc_tag_is_empty_or_unknown),
            displayType = DisplayType.SNACKBAR,
        )
    }

    /**
     * Получение ресурсной строки из [resourcesProvider]
     */
    private fun asResourceString(@StringRes resId: Int): String = resourcesProvider.getString(resId)

    /**
     * Spreads params into resourcesProvider.getString, one per placeholder in order. An id-only
     * call resolves to the single-argument overload above, since Kotlin prefers it over the vararg
     * candidate.
     */
    private fun asResourceString(@StringRes resId: Int, vararg params: String): String =
        resourcesProvider.getString(resId, *params)

    /**
     * Without JvmName the extension and the member above share one JVM signature, an int and a
     * String array, and would clash; R.string calls written as extensions reach this one.
     */
    @JvmName("resourceStringOf")
    private fun Int.asResourceString(vararg params: String): String =
        resourcesProvider.getString(this, *params)

    /**
     * Создание [FailureResult] из ошибки
     */
    private fun Failure.toFailureResult(
        title: String,
        message: String? = null,
        messages: List<String>? = null,
        details: String? = null,
        displayType: DisplayType,
        soundType: SoundType? = null,
        errorLevel: ErrorLevel = ErrorLevel.CRITICAL,
    ) = FailureResult(
        title = title,
        description = message.takeIf { !it.isNullOrBlank() },
        descriptionValues = messages,
        detailsMessage = details,
        throwable = exception,
        displayType = displayType,
        soundType = soundType,
        errorLevel = errorLevel,
    )

    /**
     * values[0] is qty plus selectedQty, or docDetails.selectedQty when null, minus limitQty;
     * values[1] is limitQty. Qty 8, selected 5 and limit 10 give 3 and 10, formatted by formatUI.
     */
    private fun getTextDialogForLimit(docDetails: DocDetails, taskSettings:DocTaskSettings, selectedQty: Float?):Pair<String, List<String>> {
        val values = listOf(
            (docDetails.qty + (selectedQty?: docDetails.selectedQty) - docDetails.limitQty).formatUI(),
            docDetails.limitQty.formatUI()
        )
        // The default joins the general limit text and the limit title with a line break; it stays
        // unless a cell branch below replaces it.
        var stringDescription =  "${resourcesProvider.getString(R.string.error_doc_verify_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_with_data)}"

        // Needs all three: cell mode FIND_ON_SERVER or FIND_ON_TSD, art scan ON_SERVER or IN_BASE,
        // and isCheckCellByTask exactly true; null counts as false.
        val isCellCheckOnServer:Boolean = ((taskSettings.useCellMode == UseCell.FIND_ON_SERVER) || (taskSettings.useCellMode == UseCell.FIND_ON_TSD)) &&
                ((taskSettings.artScanAction == ArtScanAction.ON_SERVER) || (taskSettings.artScanAction == ArtScanAction.IN_BASE)) &&
                (taskSettings.isCheckCellByTask == true)

        // With cells entered after the art, cell texts apply only when isCellCheckOnServer holds.
        if ((taskSettings.enterCellType == EnterCellType.AFTER_ART) && isCellCheckOnServer) {
            // WITH_QUESTION and NOT_ALLOW both select the cell limit texts; any other action keeps
            // the default.
            stringDescription = if (taskSettings.limitExceedAction == LimitExceedAction.WITH_QUESTION) {
                "${resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data)}"
            } else if (taskSettings.limitExceedAction == LimitExceedAction.NOT_ALLOW) {
                "${resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data)}"
            } else {
                stringDescription
            }
        } else if ((listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS ).contains(taskSettings.enterCellType)) &&
            (((taskSettings.useCellMode == UseCell.FIND_ON_SERVER) && (taskSettings.artScanAction == ArtScanAction.ON_SERVER)) ||
                    ((taskSettings.useCellMode == UseCell.FIND_ON_TSD) && (taskSettings.artScanAction == ArtScanAction.IN_BASE)) ||
                    ((taskSettings.useCellMode == UseCell.FIND_ON_TSD) && (taskSettings.artScanAction == ArtScanAction.ON_SERVER) && (taskSettings.isCheckCellByTask == true)) ||
                    ((taskSettings.useCellMode == UseCell.FIND_ON_TSD) && (taskSettings.artScanAction == ArtScanAction.IN_BASE) && (taskSettings.isCheckCellByTask == true))
                    )
        ) {
            // BEFORE_ART or BEFORE_ART_ALWAYS get cell texts for FIND_ON_SERVER with ON_SERVER,
            // FIND_ON_TSD with IN_BASE, or FIND_ON_TSD with ON_SERVER and the flag true.
            // BEFORE_ART, FIND_ON_TSD, IN_BASE, null flag and WITH_QUESTION select them.
            stringDescription = if(taskSettings.limitExceedAction == LimitExceedAction.WITH_QUESTION) {
                "${resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data)}"
            } else if (taskSettings.limitExceedAction == LimitExceedAction.NOT_ALLOW) {
                "${resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data)}"
            } else {
                stringDescription
            }
        }
        // Returned as a Pair so the caller can destructure it into description and values.
        return stringDescription to values
    }

    /**
     * A serial value holding a JSON array becomes a comma-separated list, ["A1","B2"] giving A1,
     * B2; other text comes back unchanged.
     */
    private fun snFromFullSn(fullSn: String): String{
        var tempSn = fullSn
        // JSONArray throws for text that is not an array; the empty catch keeps tempSn as the
        // input, and as it takes any Exception a getStringList failure falls back too.
        try {
            val jsonArr = JSONArray(fullSn)
            // Entries from getStringList are joined with comma and space; an empty array gives an
            // empty string.
            tempSn = jsonArr.getStringList().joinToString(", ")
        } catch (_: Exception) {}

        return tempSn
    }
}
