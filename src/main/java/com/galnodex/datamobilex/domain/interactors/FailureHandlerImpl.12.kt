package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.core.exception.Failure

/**
 * Turns check-pack, verify-pack, serial-number and local database failures into failure results.
 */
class FailureHandlerImpl constructor() : FailureHandler {

    /**
     * Every CheckPack failure is shown as a snackbar. Only the "not found in task" cases and the
     * missing marking code also set SoundType.ERROR. The rest keep whatever soundType
     * toFailureResult defaults to.
     */
    private fun convertCheckPackFailureResult(failure: Failure.FeatureFailure.CheckPack): FailureResult {
        // This when has no else branch, so the compiler makes it cover every CheckPack subtype. A
        // new subtype will not compile until it gets a branch here.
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
                // The scanned pack value is formatted straight into the message. The set variant
                // below has no such argument.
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
                // The failure's own message is shown as the title when present. When it is null,
                // the generic error string is used instead.
                failure.toFailureResult(
                    title = failure.message ?: R.string.error_something_wrong.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.GetScanResult -> {
                // The exception text is preferred. The scan-result resource is used both when
                // there is no exception and when the exception has no message.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message ?: R.string.error_get_scan_result.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.CheckPack.ApplyPack -> {
                // There is no fallback here, so the message stays null when the exception or its
                // message is absent.
                failure.toFailureResult(
                    title = R.string.error_something_wrong.asResourceString(),
                    message = failure.exception?.message,
                    displayType = DisplayType.SNACKBAR
                )
            }

            // No "is" here, so this branch compares by equality against a single instance rather
            // than by type check.
            Failure.FeatureFailure.CheckPack.NeedScanMarkingCode -> {
                failure.toFailureResult(
                    title = R.string.error_doc_do_scan_mark.asResourceString(),
                    displayType = DisplayType.SNACKBAR,
                    soundType = SoundType.ERROR
                )
            }
        }
    }

    /**
     * VerifyPack has a single subtype, so this when has one branch. It is still exhaustive, so
     * adding a subtype forces a new branch.
     */
    private fun convertVerifyPackFailureResult(failure: Failure.FeatureFailure.VerifyPack): FailureResult {
        return when (failure) {
            is Failure.FeatureFailure.VerifyPack.PackDenied -> {
                failure.toFailureResult(
                    title = R.string.error_server_rejected_pack.asResourceString(),
                    displayType = DisplayType.SNACKBAR
                )
            }
        }
    }

    /**
     * Every serial-number failure becomes a snackbar and none sets a sound type. Values are
     * supplied either straight to asResourceString for the title or as strings in messageList for
     * the message.
     */
    private fun convertToSnFailureResult(failure: Failure.FeatureFailure.Document.Sn): FailureResult {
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
                // The title is formatted now with currentYear. The message resource is left
                // unformatted, and its values go in messageList in the order currentYear,
                // enteredYear. Reordering the list would swap them in the text.
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_year_less_with_data_title.asResourceString(
                        failure.currentYear
                    ),
                    message = R.string.error_doc_sn_incorrect_year_with_data.asResourceString(),
                    messageList = listOf(failure.currentYear, failure.enteredYear),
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
                // enteredMonth is turned into a string because messageList takes strings.
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_month_more_title.asResourceString(),
                    message = R.string.error_doc_sn_incorrect_month_more_with_data.asResourceString(),
                    messageList = listOf(failure.enteredMonth.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooSmallMonth -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_month_less_title.asResourceString(),
                    message = R.string.error_doc_sn_incorrect_month_less_with_data.asResourceString(),
                    messageList = listOf(failure.enteredMonth.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooBigDay -> {
                // maxDay appears twice: formatted into the title, and first in messageList ahead
                // of enteredDay. For example, maxDay 30 and enteredDay 31 give the list ["30",
                // "31"].
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_day_more_with_data_title.asResourceString(
                        failure.maxDay.toString()
                    ),
                    message = R.string.error_doc_sn_incorrect_day_more_with_data.asResourceString(),
                    messageList = listOf(failure.maxDay.toString(), failure.enteredDay.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooSmallDay -> {
                failure.toFailureResult(
                    title = R.string.error_doc_sn_incorrect_day_less_title.asResourceString(),
                    message = R.string.error_doc_sn_incorrect_day_less_with_data.asResourceString(),
                    messageList = listOf(failure.enteredDay.toString()),
                    displayType = DisplayType.SNACKBAR
                )
            }

            is Failure.FeatureFailure.Document.Sn.TooLongSn -> {
                // The maximum allowed length is formatted into the title. TooShortSn does the same
                // with minLength.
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
                // Only the exception text is shown as detail, and it is null when the exception or
                // its message is absent.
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
                // The resource picked and the number of parameters must agree. With a
                // serial-number type name the list is [snName, sn]; without one it is just [sn].
                val errorMsgResId: Int
                val errorMsgParams = mutableListOf<String>()
                val snName = failure.snName
                if (snName != null) {
                    errorMsgResId = R.string.error_doc_snType_not_found_in_task_with_data
                    // snName is added before the serial value so that it fills the first
                    // placeholder of the "snType" resource.
                    errorMsgParams.add(snName)
                } else {
                    errorMsgResId = R.string.error_doc_sn_not_found_in_task_with_data
                }
                // Added last in both cases, so the serial value always ends up as the final
                // parameter.
                errorMsgParams.add(snFromFullSn(failure.snValue))

                failure.toFailureResult(
                    title = R.string.error_doc_sn_task_error.asResourceString(),
                    message = errorMsgResId.asResourceString(),
                    messageList = errorMsgParams,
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

            // Matched by equality, like the other object cases below. These carry no data, so the
            // titles are fixed strings.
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
     * Every local database failure is a snackbar whose detail is the exception message, which is
     * null when there is none. Adding a LocalDb subtype requires a branch here because the when
     * has no else.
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

}
