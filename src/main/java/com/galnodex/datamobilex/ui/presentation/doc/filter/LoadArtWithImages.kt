package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.interactors.arts.GetArtWithImagesUseCase

/**
 * Класс для загрузки информации о артикуле с изображениями.
 *
 * @property viewModel ViewModel для обработки бизнес-логики фильтрации документов.
 * @property artId Идентификатор артикула для загрузки.
 */
class LoadArtWithImages(
    private val viewModel: DocFilterViewModelImpl,
    private val artId: String
) {

    /**
     * Выполняет загрузку информации о артикуле с изображениями.
     * @return [Either] с [Failure] или [GetArtWithImagesUseCase.Result].
     */
    suspend operator fun invoke(): Either<Failure, GetArtWithImagesUseCase.Result> =
        viewModel.getArtWithImagesUseCase.run(
            GetArtWithImagesUseCase.Params(artId = artId)
        )
}
