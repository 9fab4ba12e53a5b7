/*
 * Pulls the Yandex Disk access token out of a URI's string form. A missing or empty token yields
 * `GetYandexDiskTokenFailure` rather than an empty string.
 */
package com.galnodex.datamobilex.domain.interactors

import android.net.Uri
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import java.util.regex.Pattern

class GetYaDiskTokenFromUriUseCase : UseCase<String, GetYaDiskTokenFromUriUseCase.Params>() {
    override suspend fun run(params: Params): Either<Failure, String> {
        // Lazily captures the text after "access_token=" up to the first "&" or the end. For
        // "...#access_token=abc&expires_in=1" the group is "abc".
        val regex = "access_token=(.*?)(&|$)"
        val pattern: Pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(params.uri.toString())
        if (matcher.find()) {
            val yaDiskToken = matcher.group(1)
            return if (!yaDiskToken.isNullOrEmpty()) toRight(yaDiskToken)
            else toLeft(Failure.FeatureFailure.GetYandexDiskTokenFailure)
        }
        return toLeft(Failure.FeatureFailure.GetYandexDiskTokenFailure)
    }

    data class Params(val uri: Uri)
}
