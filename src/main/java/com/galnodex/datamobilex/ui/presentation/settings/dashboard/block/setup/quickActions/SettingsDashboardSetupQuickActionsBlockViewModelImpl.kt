/*
 * Backs the settings screen that arranges the quick-actions dashboard block. It loads the block,
 * turns its widget's params into editable elements, and saves every visibility or order change
 * through the update use case. initialize starts loadBlock, which fetches on the IO context via
 * withIo and emits InProcess, then either Finished with ElementsLoaded or Fail. The change
 * handlers work on the shared widgetElements list, so they need a successful load first. Each
 * change rebuilds the full params from that list and emits the elements on success or Fail on
 * error.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.quickActions

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardQuickActionsType
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.QuickActionsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.QuickActionsWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateQuickActionsWidgetParamsUseCase

class SettingsDashboardSetupQuickActionsBlockViewModelImpl(
    private val getDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase: GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase,
    private val updateQuickActionsWidgetParamsUseCase: UpdateQuickActionsWidgetParamsUseCase
) : SettingsDashboardSetupQuickActionsBlockViewModel() {

    private var widget: QuickActionsWidget? = null
    /**
     * Elements that the change handlers mutate in place and persist. The list is empty until
     * loadBlock succeeds.
     */
    private var widgetElements: List<QuickActionsBlockElement> = listOf()

    override fun initialize() {
        launchOnMain { loadBlock() }
    }

    /**
     * Загружает блок.
     */
    private suspend fun loadBlock() {
        sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock.InProcess)
        val result = withIo {
            // A failure from the use case is wrapped again as a Left so both branches produce the
            // same Either type.
            when (val blockResult = getDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase
                .run(DashboardBlockCategory.QUICK_ACTIONS)) {
                is Either.Left -> Either.Left(blockResult.a)
                is Either.Right -> getElements(blockResult.b)
            }
        }
        if (result is Either.Right) {
            widgetElements = result.b
            sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock.Finished)
            sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event.ElementsLoaded(result.b))
        }
        if (result is Either.Left) {
            sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event.LoadBlock.Fail(result.a))
        }
    }

    /**
     * Получает список элементов.
     * @param block Блок, к которому принадлежат элементы [DashboardBlock].
     * @return Список элементов [Either] [Failure] - [List] [QuickActionsBlockElement].
     */
    private fun getElements(block: DashboardBlock): Either<Failure, List<QuickActionsBlockElement>> {
        // Only the first widget of the block is used. A null widgets list, an empty list or a
        // widget of another type yields BlockNotFound.
        val widget = block.widgets?.firstOrNull()
        if (widget !is QuickActionsWidget)
            return Failure.FeatureFailure.Dashboard.BlockNotFound.toLeft()

        this.widget = widget
        val params = widget.params
        // Builds one element per quick-action type from the params, here only LOAD_DATA. Sorting
        // by positionIndex makes the list order match the display order.
        return listOf(
            QuickActionsBlockElement(
                type = DashboardQuickActionsType.LOAD_DATA,
                positionIndex = params.loadData.positionIndex,
                isVisible = params.loadData.isVisible
            ),
        ).sortedBy { it.positionIndex }.toRight()
    }

    override fun changeItemVisibility(
        element: QuickActionsBlockElement,
        isVisible: Boolean
    ) {
        launchOnMain {
            val result = withIo {
                // Mutates the matching element in place. If no element has that type, nothing
                // changes, but the params are still saved.
                widgetElements.firstOrNull { it.type == element.type }?.isVisible = isVisible
                updateQuickActionsWidgetParamsUseCase
                    .run(params = UpdateQuickActionsWidgetParamsUseCase.Params(widgetElements.toParams()))
            }

            if (result is Either.Right) {
                sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event.ElementsLoaded(widgetElements))
            }
            if (result is Either.Left) {
                sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event.Fail(result.a))
            }
        }
    }

    override fun changeItemPosition(
        fromIndex: Int,
        toIndex: Int
    ) {
        launchOnMain {
            val result = withIo {
                // Works on a copy and moves the element at fromIndex to toIndex. For example,
                // [A,B,C] moved from 0 to 2 gives [B,C,A]. Every element's positionIndex is then
                // reset to its new index (B=0, C=1, A=2) before the copy replaces widgetElements.
                widgetElements.toMutableList().also {
                    if (fromIndex != toIndex) {
                        // removeAt runs before add, so toIndex counts positions in the list after
                        // removal. An index outside the list throws.
                        it.add(toIndex, it.removeAt(fromIndex))
                    }
                }.mapIndexed { index, element -> element.also { it.positionIndex = index } }
                    .let { widgetElements = it }

                updateQuickActionsWidgetParamsUseCase
                    .run(params = UpdateQuickActionsWidgetParamsUseCase.Params(widgetElements.toParams()))
            }

            if (result is Either.Right) {
                // A sorted copy is emitted, although after the reindexing above the list is
                // already in position order.
                sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event
                    .ElementsLoaded(widgetElements.sortedBy { it.positionIndex }))
            }
            if (result is Either.Left) {
                sendEvent(SettingsDashboardSetupQuickActionsBlockViewModel.Event.Fail(result.a))
            }
        }
    }

    /**
     * Copies only the position and visibility. The type is implied by which params field the item
     * fills.
     */
    private fun QuickActionsBlockElement.toParamItem(): WidgetUsualElement {
        return WidgetUsualElement(
            positionIndex = this.positionIndex,
            isVisible = this.isVisible
        )
    }

    /**
     * first throws if no LOAD_DATA element exists, as is the case before a successful load.
     */
    private fun List<QuickActionsBlockElement>.toParams(): DashboardWidgetParams.QuickActions {
        return DashboardWidgetParams.QuickActions(
            loadData = this.first { it.type == DashboardQuickActionsType.LOAD_DATA }.toParamItem()
        )
    }
}
