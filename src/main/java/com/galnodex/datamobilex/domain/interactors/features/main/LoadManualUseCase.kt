/*
 * Gives the caller a StateFlow that reports the state of the PDF manual. If a file already exists
 * at the local manual path, the flow holds STATUS_ALREADY_DOWNLOADED. If no file exists and the
 * network is connected, the result is the flow returned by the download manager. If no file exists
 * and there is no connection, the result is a NetworkConnectionFailure and no flow is returned.
 * The String parameter is never read.
 */
package com.galnodex.datamobilex.domain.interactors.features.main

import com.galnodex.datamobilex.common.enums.FileDownloadingState
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.FileDownloadManager
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

class LoadManualUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val fileDownloadManager: FileDownloadManager,
    private val networkManager: NetworkManager
) : UseCase<StateFlow<FileDownloadingState?>, String>() {

    override suspend fun run(params: String): Either<Failure, StateFlow<FileDownloadingState?>> {
        val manualFile = File(localStorageRepository.pdfManualPath())
        // Only the file's existence is checked here, so this branch decides between downloading
        // and reporting the manual as present.
        if (!manualFile.exists()) {
            return if (networkManager.isNetworkConnected()) {
                // The download target is the same File that was checked above, so the caller
                // follows its progress through the flow the download manager returns.
                return Either.Right(
                    fileDownloadManager.downloadFile(
                        "https://manuals.example/files/manual_android.pdf",
                        manualFile
                    )
                )
            } else {
                Either.Left(Failure.MainFailure.RemoteFailure.NetworkConnectionFailure())
            }
        } else {
            // A fresh MutableStateFlow that already holds this value, so any collector gets the
            // already-downloaded state on its first emission.
            return Either.Right(
                MutableStateFlow(FileDownloadingState.STATUS_ALREADY_DOWNLOADED)
            )
        }
    }
}
