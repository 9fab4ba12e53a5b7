/*
 * Decides which update to offer: a downloaded local update wins, otherwise the online one is
 * offered only if its version is above every local update file name. A repository failure from
 * either lookup is passed straight back as Left, and the online lookup is skipped when a local
 * update is available. Version names are compared as '_'-separated integer parts.
 */
package com.galnodex.datamobilex.data.update

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase

class CheckForUpdateUseCase(
    private val updatesRepository: UpdatesRepository
) : UseCase<UpdateInfo, Unit>() {

    override suspend fun run(params: Unit): Either<Failure, UpdateInfo> {
        val localUpdatesInfo = when (val localUpdatesInfoEither = updatesRepository.localUpdatesInfo()) {
            is Either.Left -> return Either.Left(localUpdatesInfoEither.a)
            is Either.Right -> localUpdatesInfoEither.b
        }
        if (localUpdatesInfo.available) {
            return Either.Right(localUpdatesInfo)
        }
        val onlineUpdatesInfo = when (val onlineUpdatesInfoEither = updatesRepository.onlineUpdatesInfo()) {
            is Either.Left -> return Either.Left(onlineUpdatesInfoEither.a)
            is Either.Right -> onlineUpdatesInfoEither.b
        }
        val onlineUpdatesHigherThanDownloadedOnes =
            isHigherThenUpdatesInList(onlineUpdatesInfo, updatesRepository.localUpdateFiles())
        // Otherwise returns AppRemoteUpdateInfo.EMPTY, so the caller sees available = false.
        val updateInfoResult = if (onlineUpdatesHigherThanDownloadedOnes) {
            onlineUpdatesInfo
        } else AppRemoteUpdateInfo.EMPTY
        return Either.Right(updateInfoResult)
    }

    private fun isHigherThenUpdatesInList(
        onlineInfo: AppRemoteUpdateInfo,
        localUpdateFiles: List<String>,
    ): Boolean {
        // Any single local file at or above the online version blocks the online offer. An empty
        // list returns true, so the online info is returned as is.
        for (localUpdateFile in localUpdateFiles) {
            val compareResult = compareVersionName(
                currentVersionName = onlineInfo.versionName.formatFtpVersionFilename(),
                comparingVersionName = localUpdateFile.formatFtpVersionFilename()
            )
            // Enums compare by declaration order, so this treats EQUAL and every constant declared
            // before it as not newer.
            if (compareResult <= VersionsCompareResult.EQUAL) {
                return false
            }
        }
        return true
    }

    // Compares versions part by part, the parts being numbers separated by '_'
    fun compareVersionName(
        currentVersionName: String,
        comparingVersionName: String,
    ): VersionsCompareResult {
        val parts1 = currentVersionName.split('_')
        val parts2 = comparingVersionName.split('_')
        var compareResult = VersionsCompareResult.EQUAL
        // Loops over the indices of the shorter list so direct indexing stays in range. The
        // getOrNull fallback to Int.MIN_VALUE covers a non-numeric part on the longer side.
        if (parts2.size > parts1.size) {
            for (i in parts1.indices) {
                val comparePartResult = parts1[i].toInt().compareTo(
                    parts2.getOrNull(i)?.toIntOrNull() ?: Int.MIN_VALUE
                )
                if (comparePartResult == 0) continue
                compareResult = if (comparePartResult == -1) {
                    VersionsCompareResult.CURRENT_LOWER
                } else {
                    VersionsCompareResult.CURRENT_HIGHER
                }
                break
            }
        } else {
            for (i in parts2.indices) {
                val comparePartResult = (parts1.getOrNull(i)?.toIntOrNull()
                    ?: Int.MIN_VALUE).compareTo(parts2[i].toInt())
                if (comparePartResult == 0) continue
                compareResult = if (comparePartResult == -1) {
                    VersionsCompareResult.CURRENT_LOWER
                } else {
                    VersionsCompareResult.CURRENT_HIGHER
                }
                break
            }
        }
        // When all shared parts match, the longer name counts as higher: "1_2" against "1_2_3"
        // stays EQUAL in the loop and becomes CURRENT_LOWER here, while "1_2_3" against "1_2"
        // becomes CURRENT_HIGHER.
        if (parts2.size > parts1.size && compareResult == VersionsCompareResult.EQUAL) {
            compareResult = VersionsCompareResult.CURRENT_LOWER
        } else if (parts2.size < parts1.size && compareResult == VersionsCompareResult.EQUAL) {
            compareResult = VersionsCompareResult.CURRENT_HIGHER
        }
        return compareResult
    }
}
