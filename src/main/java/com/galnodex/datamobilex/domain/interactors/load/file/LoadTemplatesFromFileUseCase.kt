/*
 * Loads templates from an exchange text file into the templates database. run asks the local
 * storage repository for a reader of the named file in the given encoding. A failure is passed
 * straight back; otherwise the reader goes to loadFromFile and is closed afterwards. loadFromFile
 * skips the first line and reads an action code from the second, which may clear stored roles and
 * templates. It then applies each remaining line as an insert, delete or upsert, reporting
 * progress and row errors to the optional listener.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.TemplateRolesRepository
import com.galnodex.datamobilex.data.db.TemplatesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileTemplateItemToTemplateMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import java.io.BufferedReader

import kotlinx.coroutines.yield

/**
 * Юзкейс для загрузки шаблонов из текстового файла
 *
 * (Upload templates from file)
 */
class LoadTemplatesFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val templatesRepository: TemplatesRepository,
    private val templateRolesRepository: TemplateRolesRepository
) : UseCase<LoadTemplatesFromFileUseCase.Result, LoadTemplatesFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        localStorageRepository.getContentExchangeFile(
            params.fileName, params.encoding
        ).apply {
            // The return inside apply returns from run itself, so the when result is the use case
            // result.
            return when (this) {
                is Either.Left -> Either.Left(this.a)
                is Either.Right -> {
                    this.b.use { reader ->
                        loadFromFile(reader, params.listener)
                    }
                }
            }
        }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // читаем строку определения типа файла
        reader.readLine()
        // читаем строку типа файла, определение действия, обновить или добавить или заполнить
        val actionLine = reader.readLine()
        // If the file has fewer than two lines, the non-null assertion throws here, outside the
        // per-row try, so the exception leaves run.
        val exchangeFileType = ExchangeFileType.fromCode(actionLine!!)
        // в зависимости от типа файла, применяем действие, очищаем или нет таблицу с шаблонами
        if (exchangeFileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            // Roles are cleared before templates. With any other action code, existing rows are
            // kept and each line's own operation decides what happens.
            templateRolesRepository.removeAll()
            templatesRepository.removeAll()
        }
        // читаем файл построчно
        var currentCount = 0
        var line = reader.readLine()
        while (line != null) {
            // Suspends between rows so a cancelled coroutine stops here and other coroutines get a
            // turn during long files.
            yield()
            try {
                // преобразуем строку в шаблон, полученный из файла
                val fileTemplate = FileTemplateItemToTemplateMapper().map(line)
                // проверяем действие для шаблона (добавить\обновить\удалить)
                if (exchangeFileType == ExchangeFileType.LOAD_WITH_CLEAR) {
                    // добавляем шаблон в базу
                    if (templatesRepository.insertEither(fileTemplate.template) is Either.Left) {
                        // Throwing sends the row into the catch below, so an unsaved row is
                        // reported as a row error and the loop goes on.
                        throw IllegalStateException("Template row was not saved")
                    }
                } else if (fileTemplate.operation == ExchangeItemType.DELETE) {
                    // удаляем шаблон из базы
                    templatesRepository.removeById(fileTemplate.template.id)
                } else {
                    // добавляем\обновляем шаблон в базе
                    if (templatesRepository.updateOrInsertEither(fileTemplate.template) is Either.Left) {
                        throw IllegalStateException("Template row was not saved")
                    }
                }
                // увеличиваем счетчик загруженных строк
                currentCount++
                if (currentCount % 100 == 0) {
                    // Fires after every hundredth applied row; a file with 250 good rows reports
                    // at 100 and 200 only.
                    listener?.onBookProgressChanged(LoadDataListener.Book.Templates, currentCount)
                }
            } catch (e: Exception) {
                // The counter is not increased for a failed row, so the count passed here is the
                // number of rows applied before it.
                listener?.onBookLoadError(
                    LoadDataListener.Book.Templates,
                    Failure.MainFailure.Dictionary.LoadRow(line),
                    currentCount
                )
                e.printStackTrace()
            }
            line = reader.readLine()
        }
        // On this path isSuccess is true even when rows failed. qtyLoaded counts only the rows
        // applied without an exception.
        return Either.Right(Result(true, currentCount))
    }

    /**
     * With a null listener the load runs silently, with no progress or row error callbacks.
     */
    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int
    )
}
