/*
 * Fetches device system info through another use case, formats it as text and writes that text to
 * local storage. A failed fetch returns its Failure unchanged and skips the write.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.mappers.DeviceSystemInfoEntityToFileStringConverter

/**
 * UseCase unloading device system info in file
 */
class UnloadDeviceSystemInfoIntoFileUseCase(
    private val getDeviceSystemInfoUseCase: GetDeviceSystemInfoUseCase,
    private val localStorageRepository: LocalStorageRepository,
) : UseCase<UseCase.None, UnloadDeviceSystemInfoIntoFileUseCase.Params>() {

    /**
     * Params holds no data; callers pass this single object.
     */
    object Params

    /**
     * A Left is rebuilt rather than returned as is, because its right-hand type changes from
     * String to UseCase.None.
     */
    override suspend fun run(params: Params): Either<Failure, UseCase.None> =
        when (val systemInfoText = getSystemInfoText()) {
            is Either.Left -> Either.Left(systemInfoText.a)
            is Either.Right -> {
                // The file is written only once formatted text exists.
                localStorageRepository.writeSystemInfoIntoFile(systemInfoText.b)
                // Success is reported as UseCase.None after the write call returns.
                UseCase.None.toRight()
            }
        }

    /**
     * Get system info in formatted text
     */
    private suspend fun getSystemInfoText(): Either<Failure, String> =
        when (val systemInfo = getDeviceSystemInfoUseCase.run(GetDeviceSystemInfoUseCase.Params)) {
            is Either.Left -> Either.Left(systemInfo.a)
            is Either.Right -> DeviceSystemInfoEntityToFileStringConverter().convert(systemInfo.b).toRight()
        }
}
