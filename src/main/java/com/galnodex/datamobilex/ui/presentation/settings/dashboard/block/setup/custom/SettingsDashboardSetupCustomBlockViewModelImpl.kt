/*
 * Drives editing of the widgets in one dashboard block: it loads the block with its widgets sorted
 * by position and the widget types that may still be added, deletes or adds a widget, and reorders
 * widgets. Each action starts a coroutine on the main thread, runs its use cases inside withIo,
 * and reports progress as InProcess followed by Finished or Fail events. The block and widgets
 * fields hold the last loaded state. Deleting or adding reloads the whole block on success, while
 * reordering updates widgets locally. Delete and add read block!!, so a block must have loaded
 * successfully first.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.custom

import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.widget.DashboardWidget
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.dashboard.AddWidgetToDashboardBlockByTypeUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.ChangeDashboardWidgetPositionsInBlockUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.DeleteWidgetFromBlockByIdUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.GetAllowedWidgetsToBlockUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase
import kotlinx.coroutines.Job

/**
 * Реализация [SettingsDashboardSetupCustomBlockViewModel].
 * Управляет процессом настройки виджетов.
 */
class SettingsDashboardSetupCustomBlockViewModelImpl(
    private val blockId: Long,
    private val getDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase: GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase,
    private val getAllowedWidgetsToBlockUseCase: GetAllowedWidgetsToBlockUseCase,
    private val deleteWidgetFromBlockByIdUseCase: DeleteWidgetFromBlockByIdUseCase,
    private val addWidgetToDashboardBlockByTypeUseCase: AddWidgetToDashboardBlockByTypeUseCase,
    private val changeDashboardWidgetPositionsInBlockUseCase: ChangeDashboardWidgetPositionsInBlockUseCase
) : SettingsDashboardSetupCustomBlockViewModel() {

    /** Блок дашборда. */
    var block: DashboardBlock? = null

    /** Текущий список виджетов. */
    var widgets: List<DashboardWidget>? = null

    /** The last move: the next one waits for it, so it is made on the list that move saved. */
    private var changePositionJob: Job? = null

    /**
     * Загружает данные блока и виджетов.
     */
    override fun loadData() {
        loadBlock()
    }

    /**
     * Загружает блок вместе с виджетами и доступными для добавления типами в фоновом потоке.
     */
    private fun loadBlock() {
        // InProcess is sent before the IO work starts. The two use cases are chained, so a Left
        // from the block lookup skips the allowed-types query and becomes the overall result.
        launchOnMain {
            sendEvent(Event.LoadBlock.InProcess)
            val result = withIo {
                when (val blockResult = getDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase.run(
                    GetDashboardBlockByIdWithWidgetsSortedByPositionIndexUseCase.Params(
                        blockId
                    )
                )) {
                    is Either.Left -> Either.Left(blockResult.a)
                    is Either.Right -> {
                        val loadedBlock = blockResult.b
                        // The allowed types are queried with the id of the loaded block, not with
                        // the constructor's blockId.
                        when (val allowedResult = getAllowedWidgetsToBlockUseCase.run(
                            GetAllowedWidgetsToBlockUseCase.Params(
                                loadedBlock.id
                            )
                        )) {
                            is Either.Left -> Either.Left(allowedResult.a)
                            is Either.Right -> {
                                val allowedWidgetsToAdd = allowedResult.b
                                // isCanAddWidget is derived from the allowed list: an empty list
                                // gives false, and one or more types gives true.
                                LoadBlockResult(
                                    block = loadedBlock,
                                    isCanAddWidget = allowedWidgetsToAdd.isNotEmpty(),
                                    allowedWidgets = allowedWidgetsToAdd
                                ).toRight()
                            }
                        }
                    }
                }
            }
            // The state fields are replaced only on success. On failure, block and widgets keep
            // whatever an earlier load or move left in them.
            if (result is Either.Right) {
                val data = result.b
                block = data.block
                widgets = data.block.widgets
                sendEvent(
                    Event.LoadBlock.Finished(
                        data.block.category,
                        data.block.widgets,
                        data.allowedWidgets,
                        data.isCanAddWidget
                    )
                )
            }
            if (result is Either.Left) {
                sendEvent(Event.LoadBlock.Fail(result.a))
            }
        }
    }

    /**
     * Удаляет выбранный виджет.
     *
     * @param widget Виджет для удаления.
     */
    override fun deleteWidget(widget: DashboardWidget) {
        launchOnMain {
            sendEvent(Event.DeleteWidget.InProcess)
            val result = withIo {
                // block!! throws if this runs before any successful load has set block.
                deleteWidgetFromBlockByIdUseCase.run(
                    DeleteWidgetFromBlockByIdUseCase.Params(block!!.id, widget.id)
                )
            }
            if (result is Either.Right) {
                sendEvent(Event.DeleteWidget.Finished)
                // After a successful delete the block is reloaded, so DeleteWidget.Finished is
                // followed by a fresh LoadBlock InProcess/Finished sequence that carries the
                // updated widgets and allowed types.
                loadBlock()
            }
            if (result is Either.Left) {
                sendEvent(Event.DeleteWidget.Fail(result.a))
            }
        }
    }

    /**
     * Добавляет новый виджет выбранного типа.
     *
     * @param widgetType Тип виджета.
     */
    override fun addWidget(widgetType: DashboardWidgetType) {
        launchOnMain {
            sendEvent(Event.AddWidget.InProcess)
            val result = withIo {
                addWidgetToDashboardBlockByTypeUseCase.run(
                    AddWidgetToDashboardBlockByTypeUseCase.Params(
                        block!!.id,
                        widgetType
                    )
                )
            }
            if (result is Either.Right) {
                sendEvent(Event.AddWidget.Finished)
                // As with delete, the block is reloaded so the new widget and the reduced set of
                // allowed types reach the UI.
                loadBlock()
            }
            if (result is Either.Left) {
                sendEvent(Event.AddWidget.Fail(result.a))
            }
        }
    }

    /**
     * Изменяет позицию виджета в блоке.
     *
     * @param fromIndex Исходный индекс.
     * @param toIndex Новый индекс.
     */
    override fun changeWidgetPosition(fromIndex: Int, toIndex: Int) {
        // Calls made before a block has loaded are ignored without any event.
        val currentBlockId = block?.id ?: return
        // Moves are chained: each new job joins the previous one before reading widgets, so it
        // works on the list the earlier move stored. For example, quick drags 0→2 and then 2→1 are
        // applied in that order.
        val previousJob = changePositionJob
        changePositionJob = launchOnMain {
            previousJob?.join()
            sendEvent(Event.ChangeWidgetPosition.InProcess)
            val result = withIo {
                // The move is done on a copy. For [A,B,C] with 0→2, removeAt gives [B,C] and add
                // at 2 gives [B,C,A], which is renumbered 0,1,2. An index outside the list throws.
                // When fromIndex equals toIndex, the list is still renumbered and saved.
                val newWidgetsList = widgets.orEmpty().toMutableList().apply {
                    if (fromIndex != toIndex) {
                        // 1. Извлекаем элемент со старой позиции
                        val item = removeAt(fromIndex)
                        // 2. Вставляем его на новую позицию
                        add(toIndex, item)
                    }
                }.mapIndexed { index, dashboardWidget ->
                    dashboardWidget.applyPositionIndex(index)
                    // mapIndexed returns the same widget instances, so the positionIndex read
                    // below reflects whatever applyPositionIndex did to each object.
                    dashboardWidget
                }

                // Every widget in the block is sent with its position, not just the moved one.
                val data = newWidgetsList.map { widget ->
                    ChangeDashboardWidgetPositionsInBlockUseCase.Data(
                        widget.positionIndex,
                        widget.id
                    )
                }

                when (val changeResult = changeDashboardWidgetPositionsInBlockUseCase.run(
                    ChangeDashboardWidgetPositionsInBlockUseCase.Params(
                        currentBlockId,
                        data
                    )
                )) {
                    is Either.Left -> Either.Left(changeResult.a)
                    is Either.Right -> newWidgetsList.toRight()
                }
            }
            // Only on success does widgets take the new order. On failure the old list stays, and
            // the next queued move starts from it.
            if (result is Either.Right) {
                val newWidgetsList = result.b
                widgets = newWidgetsList
                sendEvent(Event.ChangeWidgetPosition.Finished)
                // WidgetsUpdated carries the reordered list so the UI can redraw without reloading
                // the block.
                sendEvent(Event.WidgetsUpdated(newWidgetsList))
            }
            if (result is Either.Left) {
                sendEvent(Event.ChangeWidgetPosition.Fail(result.a))
            }
        }
    }

    /**
     * Bundles the block and its allowed types so the chained IO lookup can return a single Either.
     */
    private data class LoadBlockResult(
        val block: DashboardBlock,
        val isCanAddWidget: Boolean,
        val allowedWidgets: List<DashboardWidgetType>
    )
}
