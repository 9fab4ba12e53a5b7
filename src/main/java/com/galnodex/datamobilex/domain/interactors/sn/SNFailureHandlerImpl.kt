/*
 * Converts a Failure into a FailureResult for display, choosing a localized description by failure
 * kind. The three SN failures shown each get their own string, and any other failure falls back to
 * the unknown-error text. Every branch is shown as a dialog. Every branch also copies the
 * failure's exception and its stack trace, and both are null when the failure carries no
 * exception.
 */
package com.galnodex.datamobilex.domain.interactors.sn

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.interactors.DisplayType
import com.galnodex.datamobilex.domain.interactors.FailureHandler
import com.galnodex.datamobilex.domain.interactors.FailureResult

/**
 * Holds only the ResourcesProvider, so each conversion reads its strings at call time rather than
 * keeping them.
 */
class SNFailureHandlerImpl(
    val resourcesProvider: ResourcesProvider
) : FailureHandler {

    override fun convertToFailureResult(failure: Failure): FailureResult {
        // The else branch makes the when exhaustive, so an SN failure added later without its own
        // branch still yields a dialog, but with the generic unknown-error description.
        val getFailureHandler = when (failure) {

            // Document SN Failure
            is Failure.FeatureFailure.Document.Sn.SnTypeNotFoundFailure -> { FailureResult(
                description = resourcesProvider.getString(R.string.error_doc_sn_types_not_found_for_art),
                detailsMessage = failure.exception?.stackTraceToString(),
                throwable = failure.exception,
                displayType = DisplayType.DIALOG,
            )}
            is Failure.FeatureFailure.Document.Sn.SnListSizeNotEqualsRequiredFailure -> { FailureResult(
                description = resourcesProvider.getString(R.string.error_doc_qty_entered_sn_not_matches_with_required),
                detailsMessage = failure.exception?.stackTraceToString(),
                throwable = failure.exception,
                displayType = DisplayType.DIALOG,
            )}
            is Failure.FeatureFailure.NotAllRequiredSnTypesFoundFailure -> { FailureResult(
                description = resourcesProvider.getString(R.string.error_doc_not_all_sn_types_found),
                detailsMessage = failure.exception?.stackTraceToString(),
                throwable = failure.exception,
                displayType = DisplayType.DIALOG,
            )}


            // Default Failure Handle
            else -> { FailureResult(
                description = resourcesProvider.getString(R.string.error_unknown),
                detailsMessage = failure.exception?.stackTraceToString(),
                throwable = failure.exception,
                displayType = DisplayType.DIALOG,
            )}
        }
        return getFailureHandler
    }
}
