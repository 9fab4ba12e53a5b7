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
        // This when is used as an expression and has no else, so the compiler requires every
        // Failure subtype to be covered. Adding a new Failure kind will not compile until a branch
        // is added here. CreateDoc is reached only through ParamsNotFilled, so that branch is what
        // covers CreateDoc here.
        return when (failure) {
            is App -> convertToAppFailureResult(failure)
            is MainFailure -> convertToMainFailureResult(failure)
            is Exchange -> convertToExchangeFailureResult(failure)
            is FeatureFailure -> convertToFeatureFailureResult(failure)
            is License -> convertToLicenseFailureResult(failure)
            is UserRightMissing -> convertToAccessDeniedFailureResult(failure)
            is CreateDoc.ParamsNotFilled -> convertToCreateDocParamsNotFilledFailureResult(failure)
            is Nfc -> convertToNfcFailureResult(failure)
        }
    }

    /**
     * Only AccessDenied exists under App, and the when has no else, so a new App subtype must be
     * handled here before this compiles.
     */
    private fun convertToAppFailureResult(failure: App): FailureResult {
        // Exhaustive over App with no fallback. This keeps App failures from ever reaching a
        // generic "something wrong" result.
        return when (failure) {
            is App.AccessDenied -> convertToAppAccessDeniedFailureResult(failure)
        }
    }

    /**
     * Maps access-denied failures raised at app level to user-facing snackbar results.
     */
    private fun convertToAppAccessDeniedFailureResult(failure: App.AccessDenied): FailureResult {
        // ByRoot is the only AccessDenied case, and it carries no message. Only the title string
        // is shown, as a snackbar.
        return when (failure) {
            is App.AccessDenied.ByRoot -> failure.toFailureResult(
                title = R.string.dialog_app_access_denied_by_root_message.asResourceString(),
                displayType = DisplayType.SNACKBAR,
            )
        }
    }


    /**
     * Maps core application failures, database, settings, hardware, remote and dictionary errors,
     * to snackbar results. Several database failure kinds share one title so the user sees a
     * single "local DB" error.
     */
    private fun convertToMainFailureResult(failure: MainFailure): FailureResult {
        // Unlike the other mappers, this when has an else branch. A newly added MainFailure
        // subtype therefore compiles without its own case and is shown as the generic "something
        // wrong" snackbar with the exception message, which may be null. The nested Dictionary
        // when has no else, so new Dictionary subtypes must be mapped explicitly.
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
            is MainFailure.RemoteFailure -> convertToRemoteFailure(failure)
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
                    // License-rejected doc tasks are not given a fixed title here. Building their
                    // result is left entirely to rejectedByLicenseFailureHandler.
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
     * Maps exchange and storage failures. Cases with no cause detail of their own use a fixed
     * second string resource as the message instead of the exception text, as with
     * ErrorConnectToFtp.
     */
    private fun convertToExchangeFailureResult(failure: Exchange): FailureResult {
        // No else branch, so every Exchange subtype must be mapped here. Remote-side and storage
        // errors (Bpo, Ftp, FileNotFound, LocalStorage, YandexDisk) are shown as a DIALOG with the
        // message forced to a non-null string. The rest use a SNACKBAR, where a null exception
        // message is passed through as null.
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
            // NoBrowserToAuthOnYandexDisk is matched without "is", so it is compared by equality
            // as a single instance rather than by type. This branch only matches if that case
            // stays an object; if it becomes a class with state, change it to an "is" check.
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


}
