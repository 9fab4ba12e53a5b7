/*
 * Drives the fast-access settings screen by turning each user action into a sequence of events: an
 * in-progress event is sent from a main block, the repository or insert use case runs in an IO
 * block, and a result event follows from main. Deletion and a successful save both end by calling
 * loadFunctions, so observers get a fresh list after each change.
 */
package com.galnodex.datamobilex.ui.presentation.settings.fastaccess

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.domain.interactors.settings.fast_access.InsertFastAccessFunctionUseCase

/**
 * ViewModel реализация для экрана настройки функций быстрого доступа
 * @param fastAccessRepository интерфейс репозитория функций быстрого доступа
 * @param insertFastAccessFunctionUseCase логика вставки функции быстрого доступа
 */
class SettingsFastAccessViewModelImpl(
    private val fastAccessRepository: FastAccessRepository,
    private val insertFastAccessFunctionUseCase: InsertFastAccessFunctionUseCase,
) : SettingsFastAccessViewModel() {

    /**
     * Загрузка функций быстрого доступа
     */
    override fun loadFunctions() {
        launchOnMain { sendEvent(SettingsFastAccessViewModel.Event.FunctionLoading) }
        launchOnIo {
            val functions = fastAccessRepository.getAll()
            // The loaded list is posted back through a main block rather than sent from inside the
            // IO block.
            launchOnMain { sendEvent(SettingsFastAccessViewModel.Event.FunctionsLoaded(functions)) }
        }
    }

    /**
     * Удаление функции быстрого доступа
     * @param fastAccessEntity функция быстрого доступа
     */
    override fun deleteFastAccess(fastAccessEntity: FastAccessEntity) {
        launchOnMain {
            sendEvent(SettingsFastAccessViewModel.Event.FunctionDeleting(fastAccessEntity))
        }
        launchOnIo {
            // Only the id reaches the repository, while both events carry the whole entity so
            // observers know which item changed.
            fastAccessRepository.remove(fastAccessEntity.id)
            launchOnMain {
                sendEvent(SettingsFastAccessViewModel.Event.FunctionDeleted(fastAccessEntity))
                loadFunctions()
            }
        }
    }

    /**
     * Сохранение функции быстрого доступа
     * @param fastAccessEntity функция быстрого доступа
     */
    override fun saveFunction(fastAccessEntity: FastAccessEntity) {
        launchOnMain {
            sendEvent(SettingsFastAccessViewModel.Event.FunctionSaving.InProcess)
            // withIo returns the use case result into this main block, so the branches below can
            // inspect it.
            val result = withIo {
                insertFastAccessFunctionUseCase.run(
                    InsertFastAccessFunctionUseCase.Params(fastAccessEntity)
                )
            }
            // Left carries the failure value a into Failed, and no reload happens; Right sends
            // Finished and then reloads the list.
            if (result is Either.Left) {
                sendEvent(SettingsFastAccessViewModel.Event.FunctionSaving.Failed(result.a))
            }
            if (result is Either.Right) {
                sendEvent(SettingsFastAccessViewModel.Event.FunctionSaving.Finished)
                loadFunctions()
            }
        }
    }
}
