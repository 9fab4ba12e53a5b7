/*
 * Seeds the fast-access table with three default entries, for the functions "text", "url" and
 * "html", with names taken from string resources. Each entry goes through insertIfNotExist, which
 * inserts only when no rows exist for that function. The steps run in order and stop at the first
 * Left, so if the text step fails, url and html are never tried. A later run adds only the entries
 * whose function still has no rows.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.domain.entities.FastAccessEntity

class CreateDefaultFastAccessFunctionsUseCase(
    private val fastAccessRepository: FastAccessRepository,
    private val resourcesProvider: ResourcesProvider
) : UseCase<UseCase.None, CreateDefaultFastAccessFunctionsUseCase.Params>() {

    /**
     * Params carries no data, so callers can start the seeding without supplying it.
     */
    suspend fun run() = run(Params)

    object Params

    /**
     * Создаём дефолтные функции быстрого доступа
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        val fastAccessEntityText = FastAccessEntity(
            name = resourcesProvider.getString(R.string.default_fast_access_text_name),
            function = "text"
        )

        val fastAccessEntityUrl = FastAccessEntity(
            name = resourcesProvider.getString(R.string.default_fast_access_url_name),
            function = "url"
        )

        val fastAccessEntityHtml = FastAccessEntity(
            name = resourcesProvider.getString(R.string.default_fast_access_html_name),
            function = "html"
        )

        val resultText: Either<Failure, None> = insertIfNotExist(fastAccessEntityText)
        // A Left from the text step is passed on and the url step is skipped; the html step below
        // follows the same rule.
        val resultUrl: Either<Failure, None> = when (resultText) {
            is Either.Left -> Either.Left(resultText.a)
            is Either.Right -> insertIfNotExist(fastAccessEntityUrl)
        }
        return when (resultUrl) {
            is Either.Left -> Either.Left(resultUrl.a)
            is Either.Right -> insertIfNotExist(fastAccessEntityHtml)
        }
    }

    private fun insertIfNotExist(fastAccessEntity: FastAccessEntity): Either<Failure, None> {
        // A count of zero or less means the function is missing; on success the repository's Right
        // value is dropped and replaced by None.
        return if (fastAccessRepository.getCountRows(fastAccessEntity.function) <= 0) {
            when (val result = fastAccessRepository.addEither(fastAccessEntity)) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> Either.Right(None)
            }
        } else {
            None.toRight()
        }
    }
}
