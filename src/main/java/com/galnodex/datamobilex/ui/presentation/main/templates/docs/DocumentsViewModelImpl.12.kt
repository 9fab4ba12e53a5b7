package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel.Event.ClearDoc
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel.Event.DeleteDoc
import com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsViewModel.Event.UnloadCompletedDocs
import kotlinx.coroutines.Job

class DocumentsViewModelImpl(
    private val deleteDocWork: DeleteDocWork,
    private val unloadCompletedDocsWork: UnloadCompletedDocsWork,
    private val isDocUnloadedWork: IsDocUnloadedWork
) : DocumentsViewModel() {

    private var clearDocJob: Job? = null
    private var deleteDocJob: Job? = null
    private var unloadDocJob: Job? = null

    /**
     * Cancel clear doc
     */
    override fun cancelClearDoc() {
        launchOnMain {
            clearDocJob?.cancel()
            clearDocJob = null
            sendEvent(ClearDoc.Canceled)
            refresh()
        }
    }

    /**
     * Delete doc
     * @param doc Doc model
     * @param isConfirmed whether the deletion is already confirmed; if not, a confirmation is requested
     */
    override fun deleteDoc(doc: Doc, isConfirmed: Boolean) {
        // Only the latest job is kept; a new call replaces the reference without cancelling the
        // earlier job.
        deleteDocJob = launchOnMain {
            sendEvent(DeleteDoc.Loading)

            // Loading is already sent here, so an unconfirmed call emits Loading and then
            // ConfirmRequired without deleting.
            if (!isConfirmed) {
                sendEvent(DeleteDoc.ConfirmRequired(doc))
                return@launchOnMain
            }

            val result = withIo { deleteDocWork.invoke(doc) }
            if (result is Either.Left) {
                sendEvent(DeleteDoc.Failed(result.a))
            }
            if (result is Either.Right) {
                val isSuccess = result.b
                sendEvent(DeleteDoc.Deleted(isSuccess))

                // A Right(false) result still sends Deleted(false) but does not refresh.
                if (isSuccess) refresh()
            }
        }
    }

    /**
     * Cancel doc deleting
     */
    override fun cancelDeleteDoc() {
        launchOnMain {
            // Canceled and refresh happen even when no delete job is running.
            deleteDocJob?.cancel()
            deleteDocJob = null
            sendEvent(DeleteDoc.Canceled)
            refresh()
        }
    }

    /**
     * Unload completed docs
     */
    override fun unloadCompletedDocs() {
        unloadDocJob = launchOnMain {
            sendEvent(UnloadCompletedDocs.Loading)

            // Получаем завершенные документы
            val result = withIo { unloadCompletedDocsWork.invoke() }
            if (result is Either.Left) {
                sendEvent(UnloadCompletedDocs.Failed(result.a))
            }
            if (result is Either.Right) {
                val completedDocs = result.b
                // Finished is sent before any doc is unloaded, and also when the list is empty.
                sendEvent(UnloadCompletedDocs.Finished)

                when {
                    completedDocs.isEmpty() -> {
                        sendEvent(UnloadCompletedDocs.NoDocumentsForUnload)
                    }

                    else -> {
                        // Выполняем выгрузку документов
                        unloadDocuments(completedDocs)
                    }
                }
            }
        }
    }

    /**
     * Unloads given docs one by one, handling status updates.
     */
    private suspend fun unloadDocuments(docs: List<Doc>) {
        var allUnloaded = true
        for (doc in docs) {
            // Kept before the check so the error branch can write this status back to the doc.
            val originalStatus = doc.status

            val result = withIo { isDocUnloadedWork.invoke(doc) }

            val isUnloaded = when (result) {
                is Either.Left -> {
                    // Восстанавливаем исходный статус при ошибке
                    when (setDocStatus(doc, originalStatus)) {
                        is Either.Left -> { /* Не удалось восстановить статус */
                        }

                        is Either.Right -> doc.status = originalStatus
                    }
                    // A failed check always counts as not unloaded, even when the original status
                    // was written back.
                    false
                }

                is Either.Right -> result.b
            }

            if (!isUnloaded) {
                allUnloaded = false
                // Stops at the first doc that is not unloaded, so later docs in the list are never
                // tried and the cloud check and Success are skipped.
                break
            }
        }

        if (!allUnloaded) {
            sendEvent(UnloadCompletedDocs.UnloadDocsFailed)
            refresh()
            return
        }

        checkCloudSystemDataAndUnloadIfNeed()

        sendEvent(UnloadCompletedDocs.Success)
        refresh()
    }
}
