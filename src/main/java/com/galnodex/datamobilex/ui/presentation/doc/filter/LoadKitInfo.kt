package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * Класс для загрузки информации о комплекте.
 *
 * @property kitInfo Информация о комплекте.
 * @property viewModel [DocFilterViewModelImpl] для работы с данными документа.
 */
class LoadKitInfo(private val kitInfo: DocInfo.KitInfo, private val viewModel: DocFilterViewModelImpl) {

    /**
     * Асинхронно загружает информацию о комплекте.
     *
     * @return [Either] с ошибкой [Failure] или [List<String>] с изображениями, либо null, если у комплекта нет артикула.
     */
    suspend operator fun invoke(): Either<Failure, List<String>?>? {
        // Получаем артикул из информации о комплекте
        val art = kitInfo.details.art ?: return null

        // Пытаемся загрузить изображения для артикула
        viewModel.loadImagesIfAllow(art.id).let { result ->
            when (result) {
                // Если загрузка прошла успешно, отправляем событие
                is Either.Right -> viewModel.sendEvent(
                    DocFilterViewModel.Event.ImagesLoaded(result.b)
                )
                else -> {}
            }

            // Возвращаем результат загрузки
            return result
        }
    }
}
