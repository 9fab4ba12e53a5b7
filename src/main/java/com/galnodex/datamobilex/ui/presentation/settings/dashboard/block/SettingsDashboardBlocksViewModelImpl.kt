/*
 * Backs the dashboard block settings screen. Loading, visibility changes and reordering start on
 * the main dispatcher with launchOnMain, run the use case inside withIo, then send InProcess,
 * Finished or Fail events depending on whether the Either is Right or Left. Toggling the whole
 * dashboard writes settings directly and sends one event with the saved flag. The blocks field
 * caches the last loaded or reordered list. changeItemPosition reorders that cache, so blocks must
 * have loaded first, or it persists an empty list.
 */
package com.galnodex.datamobilex.ui.presentation.settings.dashboard.block

import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.dashboard.ChangeDashboardBlockPositionsUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlocksSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.SetDashboardBlockActivityByBlockIdUseCase

class SettingsDashboardBlocksViewModelImpl(
    private val settingsManager: SettingsManager,
    private val getDashboardBlocksSortedByPositionIndexUseCase: GetDashboardBlocksSortedByPositionIndexUseCase,
    private val setDashboardBlockActivityByBlockIdUseCase: SetDashboardBlockActivityByBlockIdUseCase,
    private val changeDashboardBlockPositionsUseCase: ChangeDashboardBlockPositionsUseCase
) : SettingsDashboardBlocksViewModel() {

    /**
     * Blocks in position order. This is null until the first successful load and is overwritten by
     * each load and each successful reorder.
     */
    var blocks: List<DashboardBlock>? = null

    override fun initialize() {
        loadItems()
    }

    private fun loadItems() {
        launchOnMain {
            sendEvent(Event.LoadBlocks.InProcess)
            withIo {
                getDashboardBlocksSortedByPositionIndexUseCase.run()
            }.apply {
                if (this is Either.Right) {
                    // Finished carries the blocks in position order, plus setup elements re-sorted
                    // by id. For example, blocks with ids [3, 1] give elements [1, 3].
                    blocks = b
                    sendEvent(
                        Event.LoadBlocks.Finished(
                            b,
                            b.map {
                                SetupBlockElement(
                                    id = it.id,
                                    category = it.category
                                )
                            }.sortedBy { it.id }
                        )
                    )
                }
                if (this is Either.Left) {
                    sendEvent(Event.LoadBlocks.Fail(a))
                }
            }
        }
    }

    override fun changeEnabledDashboard(isEnabled: Boolean) {
        launchOnMain {
            withIo {
                // Обновление состояния панели
                settingsManager.saveDashboard(settingsManager.dashboard().copy(useDashboard = isEnabled))

                // If the dashboard is switched off while it is the form opened at launch, the
                // launch form falls back to the docs form. Otherwise startup would still target
                // the dashboard.
                if (!isEnabled && settingsManager.docs().formOpeningOnRunApp == OpenOnRunAppForms.DASHBOARD_FORM) {
                    settingsManager.docs().apply {
                        formOpeningOnRunApp = OpenOnRunAppForms.DOCS_FORM
                        settingsManager.saveDocs(this)
                    }
                }
            }
            // The event reads useDashboard back from settingsManager after the save, rather than
            // echoing isEnabled.
            sendEvent(
                Event.EnabledDashboardChanged(
                    settingsManager.dashboard().useDashboard
                )
            )
        }
    }

    override fun changeBlockActivity(isVisible: Boolean, block: DashboardBlock) {
        launchOnMain {
            sendEvent(Event.ChangeVisibility.InProcess)
            withIo {
                setDashboardBlockActivityByBlockIdUseCase.run(
                    SetDashboardBlockActivityByBlockIdUseCase.Params(
                        isVisible = isVisible,
                        blockId = block.id
                    )
                )
            }.apply {
                if (this is Either.Right) {
                    sendEvent(Event.ChangeVisibility.Finished)
                    // A reload refreshes the cache and the list after the change. loadItems
                    // launches its own coroutine and sends its own LoadBlocks events.
                    loadItems()
                }
                if (this is Either.Left) {
                    sendEvent(Event.ChangeVisibility.Fail(a))
                }
            }
        }
    }

    override fun changeItemPosition(fromIndex: Int, toIndex: Int) {
        launchOnMain {
            sendEvent(Event.ChangePosition.InProcess)
            withIo {
                // Создаем изменяемую копию списка блоков.
                val updatedBlocks = blocks.orEmpty().toMutableList()

                // removeAt followed by add moves one element and shifts the rest. For example,
                // from 0 to 2 in [A, B, C] gives [B, C, A]. Both indexes must be valid for the
                // cached list.
                if (fromIndex != toIndex) {
                    // Перемещаем элемент из fromIndex в toIndex
                    val movedBlock = updatedBlocks.removeAt(fromIndex)

                    updatedBlocks.add(toIndex, movedBlock)
                }

                // Обновляем каждый блок, устанавливая его позицию
                val positionedBlocks = updatedBlocks.mapIndexed { index, block ->
                    block.applyPositionIndex(index)
                    block
                }

                // Формируем параметры для сохранения позиций блоков
                val params = ChangeDashboardBlockPositionsUseCase.Params(
                    positionedBlocks.map {
                        // Only the position and id of each block are sent to the use case.
                        ChangeDashboardBlockPositionsUseCase.Data(it.positionIndex, it.id)
                    }
                )

                // Сохраняем позиции блоков
                when (val result = changeDashboardBlockPositionsUseCase.run(params)) {
                    is Either.Left -> Either.Left(result.a)
                    // Возвращаем обновленный список блоков в случае успеха
                    is Either.Right -> positionedBlocks.toRight()
                }
            }.apply {
                // On success the reordered list replaces the cache. The next move then starts from
                // the new order without a reload.
                if (this is Either.Right) {
                    // Сохраняем обновленный список блоков
                    blocks = b

                    // Отправляем события об успешном изменении позиции и обновлении списка блоков
                    sendEvent(Event.ChangePosition.Finished)
                    // BlocksUpdated hands the new order to the screen directly instead of
                    // triggering loadItems.
                    sendEvent(Event.BlocksUpdated(b))
                }
                if (this is Either.Left) {
                    // Отправляем событие об ошибке
                    sendEvent(Event.ChangePosition.Fail(a))
                }
            }
        }
    }
}
