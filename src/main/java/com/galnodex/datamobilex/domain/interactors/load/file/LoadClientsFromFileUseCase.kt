package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileClientItemToClientMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.BufferedReader
import kotlinx.coroutines.yield

class LoadClientsFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val clientsRepository: ClientsRepository
) : UseCase<LoadClientsFromFileUseCase.Result, LoadClientsFromFileUseCase.Params>() {

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int
    )

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        // Открытие потока чтения в файл справочника.
        return when (val content = localStorageRepository.getContentExchangeFile(
            fileName = params.fileName,
            encoding = params.encoding
        )) {
            // Если ошибка открытия файла, возврат ошибки.
            is Either.Left -> Either.Left(content.a)
            is Either.Right -> content.b.use { reader ->
                loadFromFile(reader = reader, listener = params.listener)
            }
        }
    }

    /**
     * Загрузка данных из файла в справочник.
     */
    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // Чтение строки - код транзакции загрузки.
        reader.readLine()

        // Чтение строки - тип файла обмена.
        val fileTypeStr = reader.readLine()!!
        // Line one is skipped; line two selects replace or incremental mode.
        val fileType = ExchangeFileType.fromCode(fileTypeStr)

        // Если тип файла обмена - "Замена", удаление старых записей.
        if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
            // Clearing runs before any body row is read, so a replace file with no rows leaves the
            // table empty and returns 0.
            clientsRepository.removeAll()
        }

        // Чтение первой строки с телом справочника.
        var rowStr = reader.readLine() ?: return Either.Right(Result(true, 0))

        var qty = 0
        do {
            // Дадим время экосистеме на выполнение.
            yield()
            try {
                // Преобразование строки в объект справочника.
                FileClientItemToClientMapper().map(rowStr).let { item ->
                    // Сохранение созданного объекта справочника БД.
                    val rowResult = if (fileType == ExchangeFileType.LOAD_WITH_CLEAR) {
                        // In replace mode every row is inserted, even one marked DELETE.
                        clientsRepository.insertEither(item.client)
                    } else {
                        if (item.operation == ExchangeItemType.DELETE) {
                            clientsRepository.removeById(item.client.id)
                        } else {
                            clientsRepository.updateOrInsertEither(item.client)
                        }
                    }
                    if (rowResult is Either.Left) throw IllegalStateException("Row was not stored")
                }

                // Подсчет загруженных.
                qty++

                // Отчет о загрузке с помощью listener'а каждые 100 записи.
                if (qty % 100 == 0)
                    // Progress goes out at 100, 200 and so on; with 250 rows the last call shows
                    // 200.
                    listener?.onBookProgressChanged(
                        book = LoadDataListener.Book.Clients,
                        qtyLoaded = qty
                    )
            } catch (e: Exception) {
                // Если ошибка при загрузке строки, то отчет об ошибке.
                listener?.onBookLoadError(
                    book = LoadDataListener.Book.Clients,
                    failure = Failure.MainFailure.Dictionary.LoadRow(rowStr),
                    qtyLoaded = qty
                )
                // A bad row is reported and skipped, and loading goes on; rowNumber is the count
                // of rows stored before it, not its line in the file.
                e.printStackTrace()
            }
        } while (run {
                // Чтение следющей строки. Если конец файла, завершение цикла загрузки.
                rowStr = reader.readLine() ?: return@run false
                true
            }
        )

        // isSuccess is true whenever the body is reached, even if every row failed; qty counts
        // only stored rows.
        return Either.Right(Result(true, qty))
    }
}
