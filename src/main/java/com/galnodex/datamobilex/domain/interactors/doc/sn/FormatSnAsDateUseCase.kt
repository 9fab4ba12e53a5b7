/*
 * Formats a date as a string, using the SN mask as a SimpleDateFormat pattern when the type is
 * DATE and the mask is non-empty, and "dd.MM.yy" otherwise. Format errors are swallowed, so the
 * result is always Right.
 */
package com.galnodex.datamobilex.domain.interactors.doc.sn

import com.galnodex.datamobilex.common.enums.SnDataType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CancellationException

class FormatSnAsDateUseCase :
    UseCase<String, FormatSnAsDateUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, String> {
        val dateFormat: String = if (params.snDataType != SnDataType.DATE || params.snMask.isEmpty()) {
            "dd.MM.yy"
        } else {
            // In SimpleDateFormat, lowercase "m" means minutes and "M" means month, so after
            // lowercasing the month letters are raised again; for example, "DDMMYYYY" becomes
            // "ddMMyyyy".
            params.snMask.lowercase(Locale.getDefault()).replace("m", "M")
        }

        val sdf = SimpleDateFormat(dateFormat)

        return try {
            sdf.format(params.date).toRight()
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown so it still propagates; any other formatting
            // error yields an empty string instead of a Failure.
            if (e is CancellationException) throw e
            e.printStackTrace()
            "".toRight()
        }
    }

    class Params(
        val snDataType: SnDataType,
        val snMask: String,
        val date: Date
    )
}
