package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.doc.detail.menu.GetDocDetailMenuListItemsUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItem

abstract class DocDetailListViewModel : DocBaseViewModel<DocDetailListViewModel.Event>() {

    var isReadOnly: Boolean = false
    private var preparedDocDetailsPhotoData: DocDetailPhoto? = null

    /**
     * This is computed again from doc and operationType on every access.
     */
    val partTemplateSettings: DocTaskSettings?
        get() = doc.getSettingsByType(docInfo.operationType)

    private val filterType: DMDocFilters
        get() = doc.getFilterTypeByTask(docInfo.operationType)

    /**
     * Получает список MenuItem
     * @param docDetail строка документа
     */
    suspend fun getMenuItems(docDetail: DocDetails): List<DocDetailMenuListItem> {
        val result = getDocDetailMenuListItemsUseCase.run(
            GetDocDetailMenuListItemsUseCase.Params(
                doc, // объект дока
                docInfo, // объект информации о доке
                docInfo.operationType, // тип шаблона (по операциям)
                docDetail, // объект нашей строки под вычисления
                isReadOnly, // флаг только чтение
                filterType // объект фильтра
            )
        )
        // A failed lookup returns an empty menu, and the failure is not passed on to the caller.
        return when (result) {
            is Either.Left -> listOf()
            is Either.Right -> result.b
        }
    }

    /**
     * Открывает карточку строки, если шаблон не использует ЕГАИС
     * и у строки не указан идентификатор ЕГАИС
     */
    fun onRequestOpenCard(docDetail: DocDetails) {
        // The card opens only if the template does not use EGAIS and the row has no EGAIS id.
        // Otherwise nothing is sent and no error is shown.
        if (!doc.template.isUseEgais && docDetail.egaisArt.id.isEmpty()) launchOnMain {
            sendEvent(DocDetailEvent.OpenCard(docDetail))
        }
    }

    /**
     * The second argument is always false here. Subclasses can override this.
     */
    open fun requestClearDetailLogs(docDetails: DocDetails) =
        requestClearDetailLogs(docDetails, false)

    fun replaceTask(docDetails: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.ReplaceTask.InProcess)
            // The work runs on the IO dispatcher and the result comes back on main, so events are
            // always sent from main.
            val result = withIo { replaceTaskInIo(docDetails) }
            if (result is Either.Left) {
                sendEvent(DocDetailEvent.Operations.ReplaceTask.Fail(result.a))
            }
            if (result is Either.Right) {
                // Finish is sent before TaskReplaced, and neither is sent on failure.
                sendEvent(DocDetailEvent.Operations.ReplaceTask.Finish)
                sendEvent(DocDetailEvent.TaskReplaced)
            }
        }
    }

    fun deleteTask(docDetail: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.DeleteTask.InProcess)
            val result = withIo { deleteTaskInIo(docDetail) }
            if (result is Either.Left) {
                sendEvent(DocDetailEvent.Operations.DeleteTask.Fail(result.a))
            }
            if (result is Either.Right) {
                // The subclass hook runs before Finish is sent, so it has already run when
                // observers react to Finish.
                onDeleteTaskFinished(result.b)
                sendEvent(DocDetailEvent.Operations.DeleteTask.Finish(result.b))
            }
        }
    }

    fun acceptTask(docDetail: DocDetails) {
        launchOnMain {
            sendEvent(DocDetailEvent.Operations.AcceptTask.InProcess)
            val result = withIo { acceptTaskInIo(docDetail) }
            if (result is Either.Left) {
                sendEvent(DocDetailEvent.Operations.AcceptTask.Fail(result.a))
            }
            if (result is Either.Right) {
                onAcceptTaskFinished(result.b)
                sendEvent(DocDetailEvent.Operations.AcceptTask.Finish(result.b))
            }
        }
    }

    interface Event : VMEvent

}
