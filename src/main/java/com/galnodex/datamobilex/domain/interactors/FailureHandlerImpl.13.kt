package com.galnodex.datamobilex.domain.interactors

import androidx.annotation.StringRes
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.LimitExceedAction
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.extensions.formatUI
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.RequireOnlineExchangeProfileException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.ext.getStringList
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.core.remote.data.response.NotFoundException
import com.galnodex.datamobilex.core.remote.data.response.RemoteException
import com.galnodex.datamobilex.core.remote.data.response.UnauthorizedException
import org.json.JSONArray

/**
 * Maps each Failure to a FailureResult with user-facing text from resources. The when expressions
 * have no else branch, so a new Failure subtype needs its own branch here before this compiles.
 * Results default to ErrorLevel.CRITICAL, and blank descriptions become null.
 */
class FailureHandlerImpl(
    private val resourcesProvider: ResourcesProvider
) : FailureHandler {

    /**
     * Конвериция ошибки в объект [FailureResult]
     */
    override fun convertToFailureResult(failure: Failure): FailureResult {

        // Main Errors
        return when (failure) {
            is Failure.MainFailure -> failure.convertToActionFailure()
            is Failure.Nfc -> failure.convertToNfcFailureResult()
        }

    }

    /**
     * Конвериция ошибки в объект [FailureResult]
     */
    private fun Failure.MainFailure.convertToActionFailure(): FailureResult = when (this) {
        // Remote Errors
        is Failure.MainFailure.RemoteFailure -> this.convertToRemoteFailure()
    }

    /**
     * Конвериция Remote ошибки в объект [FailureResult]
     */
    private fun Failure.MainFailure.RemoteFailure.convertToRemoteFailure(): FailureResult =
        when (this) {
            is Failure.MainFailure.RemoteFailure.RemoteServerUnreachable -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_server_unreachable),
                description = asResourceString(R.string.error_remote_need_check_server_settings),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.CheckConnection.Error -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                description = exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.CheckConnection.EmptyResponse -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_check_connection_empty_response),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.EmptyResponseBody -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_empty_response_body),
                description = exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.MapperFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_response_mapper_incorrect_format),
                description = exception?.message,
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.NetworkConnectionFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_no_network_connection),
                description = asResourceString(R.string.error_remote_need_active_network_connection),
                displayType = DisplayType.SNACKBAR,
            )

            is Failure.MainFailure.RemoteFailure.NotFoundFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                description = asResourceString(R.string.error_remote_endpoint_not_found),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.UnauthorizedFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_authorization),
                description = asResourceString(R.string.error_remote_invalid_login_or_password),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.ServerErrorFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                description = String.format(
                    asResourceString(R.string.error_remote_server_code_with_data),
                    this.toString()
                ),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.ServerNotRespondingFailure,
            is Failure.MainFailure.RemoteFailure.NetworkNoDataFailure -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                description = asResourceString(R.string.error_remote_ws_connection_error),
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
                    description = ex.message ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
                is RemoteException -> toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    description = ex.message ?: ex.description ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
                is HandledRemoteException -> toFailureResult(
                    title = ex.message ?: asResourceString(R.string.error_something_wrong),
                    description = ex.description ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
                else -> toFailureResult(
                    title = asResourceString(R.string.error_something_wrong),
                    description = ex?.message ?: ex.toString(),
                    displayType = DisplayType.SNACKBAR,
                )
            }

            is Failure.MainFailure.RemoteFailure.IncorrectExchangeVersion -> this.toFailureResult(
                title = asResourceString(R.string.error_remote_exchange_versions_different),
                description = buildString {
                    // The server version line comes first and the app version second. appendLine
                    // leaves a trailing line break after the last one.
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
                description = asResourceString(R.string.error_remote_access_denied),
                displayType = DisplayType.BOTTOM_SHEET,
            )

            is Failure.MainFailure.RemoteFailure.SetupSettings -> this.toFailureResult(
                title = asResourceString(R.string.error_something_wrong),
                description = asResourceString(R.string.error_remote_exchange_settings),
                displayType = DisplayType.DIALOG,
            )

            is Failure.MainFailure.RemoteFailure.HandledError -> if (exception is HandledRemoteException) {
                // Only here does the server's own text reach the user. The message becomes the
                // title, with the generic error as fallback. Response code 900 shows a bottom
                // sheet and any other code a snackbar. A null or blank description is dropped to
                // null by toFailureResult.
                this.toFailureResult(
                    title = (exception as HandledRemoteException).message
                        ?: asResourceString(R.string.error_something_wrong),
                    description = (exception as HandledRemoteException).description,
                    displayType = if ((exception as HandledRemoteException).responseCode == 900) DisplayType.BOTTOM_SHEET else DisplayType.SNACKBAR,
                )
            } else {
                // Any other exception type, or none, gets only the generic title with no
                // description.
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
        // NFC failures carry only a title and always show as a snackbar.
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
     * The params fill the format placeholders of the resource string.
     */
    private fun asResourceString(@StringRes resId: Int, vararg params: String): String =
        resourcesProvider.getString(resId, *params)

    /**
     * Создание [FailureResult] из ошибки
     */
    private fun Failure.toFailureResult(
        title: String,
        description: String? = null,
        descriptionValues: List<String>? = null,
        detailsMessage: String? = null,
        displayType: DisplayType,
        soundType: SoundType? = null,
        errorLevel: ErrorLevel = ErrorLevel.CRITICAL,
    ) = FailureResult(
        title = title,
        description = description.takeIf { !it.isNullOrBlank() },
        descriptionValues = descriptionValues,
        detailsMessage = detailsMessage,
        throwable = exception,
        displayType = displayType,
        soundType = soundType,
        level = errorLevel,
    )

    private fun getTextDialogForLimit(docDetails: DocDetails, taskSettings:DocTaskSettings, selectedQty: Float?):Pair<String, List<String>> {
        // The order is fixed: the amount over the limit, then the limit. For example, qty 8,
        // selectedQty 5 and limitQty 10 give 3 and 10. A null selectedQty falls back to
        // docDetails.selectedQty.
        val values = listOf(
            (docDetails.qty + (selectedQty?: docDetails.selectedQty) - docDetails.limitQty).formatUI(),
            docDetails.limitQty.formatUI()
        )
        // This is the general limit text. It stays unless one of the cell branches below replaces
        // it.
        var stringDescription =  "${resourcesProvider.getString(R.string.error_doc_verify_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_with_data)}"

        // True only when cells are looked up (FIND_ON_SERVER or FIND_ON_TSD), articles are checked
        // ON_SERVER or IN_BASE, and isCheckCellByTask is true. A null isCheckCellByTask counts as
        // false.
        val isCellCheckOnServer:Boolean = ((taskSettings.useCellMode == UseCell.FIND_ON_SERVER) || (taskSettings.useCellMode == UseCell.FIND_ON_TSD)) &&
                ((taskSettings.artScanAction == ArtScanAction.ON_SERVER) || (taskSettings.artScanAction == ArtScanAction.IN_BASE)) &&
                (taskSettings.isCheckCellByTask == true)

        // With the cell entered after the article, the cell-limit text is used only when the cell
        // check above holds.
        if ((taskSettings.enterCellType == EnterCellType.AFTER_ART) && isCellCheckOnServer) {
            // Only WITH_QUESTION and NOT_ALLOW switch to the cell-limit text. Any other action
            // keeps the general text.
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
            // With the cell entered first (BEFORE_ART or BEFORE_ART_ALWAYS), the cell text applies
            // for server/ON_SERVER and TSD/IN_BASE in any case, and for TSD/ON_SERVER only when
            // isCheckCellByTask is true. FIND_ON_SERVER with IN_BASE keeps the general text.
            stringDescription = if(taskSettings.limitExceedAction == LimitExceedAction.WITH_QUESTION) {
                "${resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data)}"
            } else if (taskSettings.limitExceedAction == LimitExceedAction.NOT_ALLOW) {
                "${resourcesProvider.getString(R.string.error_doc_verify_cell_limit_exceeded_with_data)}\n${resourcesProvider.getString(R.string.title_doc_details_limit_cell_with_data)}"
            } else {
                stringDescription
            }
        }
        // The first item is the description text and the second holds the values computed above.
        return stringDescription to values
    }

    /**
     * A JSON array such as ["A1","B2"] becomes "A1, B2". Input that does not parse as an array
     * comes back unchanged.
     */
    private fun snFromFullSn(fullSn: String): String{
        // Starting from the input means any failed parse returns fullSn as it came.
        var tempSn = fullSn
        // Every exception from parsing or reading the array is swallowed, so this never throws.
        try {
            val jsonArr = JSONArray(fullSn)
            tempSn = jsonArr.getStringList().joinToString(", ")
        } catch (_: Exception) {}

        return tempSn
    }
}
