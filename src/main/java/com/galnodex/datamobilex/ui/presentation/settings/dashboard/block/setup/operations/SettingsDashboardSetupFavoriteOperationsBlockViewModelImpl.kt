/*
 * Lets the user choose which of five favorite operations show on the dashboard block, and in what
 * order, then saves each change. initialize must run first: loadBlock reads the
 * favorite-operations block on the IO dispatcher and turns its first widget's params into elements
 * kept in widgetElements. changeItemVisibility and changeItemPosition edit those same element
 * objects and save all five as new widget params. After every load or successful save, the screen
 * gets an ElementsLoaded event; failures are sent as events instead.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block.setup.operations

import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.OperationsMenu
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.FavoriteOperationsBlockElement
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.obj.dashboard.widget.FavoriteOperationsWidget
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateFavoriteOperationsWidgetParamsUseCase

class SettingsDashboardSetupFavoriteOperationsBlockViewModelImpl(
    private val getDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase: GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase,
    private val updateFavoriteOperationsWidgetParamsUseCase: UpdateFavoriteOperationsWidgetParamsUseCase,
) : SettingsDashboardSetupFavoriteOperationsBlockViewModel() {

    private var widget: FavoriteOperationsWidget? = null
    /**
     * Stays empty until a load succeeds. The change methods edit and save this list, so with no
     * load before them toParams throws NoSuchElementException.
     */
    private var widgetElements = listOf<FavoriteOperationsBlockElement>()

    override fun initialize() {
        launchOnMain {
            loadBlock()
        }
    }

    private suspend fun loadBlock() {
        // InProcess goes out before the IO work. On success, Finished comes before ElementsLoaded.
        sendEvent(Event.LoadBlock.InProcess)
        val data: Either<Failure, List<FavoriteOperationsBlockElement>> = withIo {
            // A Left from the use case is passed on unchanged. A Right is mapped by getElements,
            // which can still give a Left.
            when (val result = getDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase.run(DashboardBlockCategory.FAVORITE_OPERATIONS)) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> getElements(result.b)
            }
        }
        if (data is Either.Right) {
            val elements = data.b
            widgetElements = elements
            sendEvent(Event.LoadBlock.Finished)
            sendEvent(Event.ElementsLoaded(widgetElements = elements))
        }
        if (data is Either.Left) {
            sendEvent(Event.LoadBlock.Fail(data.a))
        }
    }

    private fun getElements(block: DashboardBlock): Either<Failure, List<FavoriteOperationsBlockElement>> {
        val widget =
            block.widgets?.firstOrNull() as? FavoriteOperationsWidget ?: return Failure.FeatureFailure.Dashboard.BlockNotFound.toLeft()
        this.widget = widget
        // Exactly one element is built per operation, so toParams always finds each type. Example:
        // stored indexes fastAccess 0, checkKi 1, scanner 2, rfidSearch 3 and print 4 give that
        // order after sorting, not the order written here.
        return listOf(
            FavoriteOperationsBlockElement(
                type = OperationsMenu.CHECK_KI,
                positionIndex = widget.params.checkKi.positionIndex,
                isVisible = widget.params.checkKi.isVisible,
            ),
            FavoriteOperationsBlockElement(
                type = OperationsMenu.FAST_ACCESS,
                positionIndex = widget.params.fastAccess.positionIndex,
                isVisible = widget.params.fastAccess.isVisible,
            ),
            FavoriteOperationsBlockElement(
                type = OperationsMenu.RFID_SEARCH,
                positionIndex = widget.params.rfidSearch.positionIndex,
                isVisible = widget.params.rfidSearch.isVisible,
            ),
            FavoriteOperationsBlockElement(
                type = OperationsMenu.SCANNER,
                positionIndex = widget.params.scanner.positionIndex,
                isVisible = widget.params.scanner.isVisible,
            ),
            FavoriteOperationsBlockElement(
                type = OperationsMenu.PRINT,
                positionIndex = widget.params.printTickets.positionIndex,
                isVisible = widget.params.printTickets.isVisible,
            ),
        ).sortedBy { it.positionIndex }.toRight()
    }

    override fun changeItemVisibility(element: FavoriteOperationsBlockElement, isVisible: Boolean) {
        launchOnMain {
            val result = withIo {
                val elements = widgetElements
                // Looks up by type, not by identity, so the passed element may be a copy. No match
                // means nothing changes, but the save still runs. The change is made before
                // saving, so it stays in memory even if the save returns Left.
                elements.find { it.type == element.type }?.isVisible = isVisible
                updateFavoriteOperationsWidgetParamsUseCase.run(UpdateFavoriteOperationsWidgetParamsUseCase.Params(elements.toParams()))
            }
            if (result is Either.Right) {
                // copies: the screen's rows hold these same elements, changed in place, and would not redraw
                sendEvent(Event.ElementsLoaded(widgetElements = widgetElements.map { it.copy() }))
            }
            if (result is Either.Left) {
                sendEvent(Event.Fail(result.a))
            }
        }
    }

    override fun changeItemPosition(fromIndex: Int, toIndex: Int) {
        launchOnMain {
            val result = withIo {
                val elements = widgetElements.toMutableList()
                if (fromIndex != toIndex) {
                    // Example: [A,B,C,D,E] with fromIndex 0 and toIndex 2. removeAt gives A and
                    // leaves [B,C,D,E]. add(2, A) gives [B,C,A,D,E]. An index outside the list
                    // throws.
                    elements.add(toIndex, elements.removeAt(fromIndex))
                }
                // position indexes follow the new list order
                widgetElements = elements.mapIndexed { index, item ->
                    item.positionIndex = index
                    item
                }
                updateFavoriteOperationsWidgetParamsUseCase.run(UpdateFavoriteOperationsWidgetParamsUseCase.Params(widgetElements.toParams()))
            }
            if (result is Either.Right) {
                // The list is already in index order after renumbering, and the same objects are
                // sent, not copies.
                val sortedWidgetElements = widgetElements.sortedBy { it.positionIndex }
                sendEvent(Event.ElementsLoaded(widgetElements = sortedWidgetElements))
            }
            if (result is Either.Left) {
                sendEvent(Event.Fail(result.a))
            }
        }
    }

    /**
     * Arguments are positional: position index first, then visibility.
     */
    private fun FavoriteOperationsBlockElement.toParamItem() = WidgetUsualElement(positionIndex, isVisible)

    /**
     * Each type is taken from its first match. A missing type throws NoSuchElementException.
     */
    private fun List<FavoriteOperationsBlockElement>.toParams() = DashboardWidgetParams.FavoriteOperations(
        fastAccess = first { it.type == OperationsMenu.FAST_ACCESS }.toParamItem(),
        checkKi = first { it.type == OperationsMenu.CHECK_KI }.toParamItem(),
        scanner = first { it.type == OperationsMenu.SCANNER }.toParamItem(),
        rfidSearch = first { it.type == OperationsMenu.RFID_SEARCH }.toParamItem(),
        printTickets = first { it.type == OperationsMenu.PRINT }.toParamItem(),
    )
}
