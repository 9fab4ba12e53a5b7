/*
 * Streams a JSON array of arts from a remote response into the local database, either as a full
 * replacement or as an incremental update. The run method first clears arts, barcodes and kit
 * links in full mode. It then reads items one by one and, for each, rebuilds that art's barcodes
 * and kit links, saves or removes the art, and reports progress. Any exception thrown along the
 * way, including ones from the barcode helper, ends the whole run as a single arts exchange
 * failure.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import android.util.JsonReader
import android.util.MalformedJsonException
import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.remote.data.response.ListRemoteResponse
import com.galnodex.datamobilex.core.remote.mapper.RemoteToEntityStepResult
import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.InputStreamReader
import kotlinx.coroutines.yield

/**
 * Returns the number of arts processed, counted after each art is saved or removed and before its
 * kit links and barcodes are written.
 */
class SaveArtsFromRemoteUseCase(
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val artKitsRepository: ArtKitsRepository,
    private val saveArtKitLinkFromRemoteUseCase: SaveArtKitLinkFromRemoteUseCase
) : UseCase<Int, SaveArtsFromRemoteUseCase.Params>() {

    /**
     * Items that the mapper turns into null are skipped and not counted, so the result can be
     * lower than the array length.
     */
    override suspend fun run(params: Params): Either<Failure, Int> {
        // Очистка перед загрузкой новых данных
        if (params.isNew) {
            val removeResult = removeArtsBarcodesKits()
            if (removeResult is Either.Left) {
                // A failed clear stops the run before the stream is opened, leaving the tables
                // partly cleared if only a later step failed.
                return removeResult.a.toLeft()
            }
        }

        var counter = 0
        return try {
            val response = params.response
            // A missing stream is thrown here so that the catch below turns it into the same
            // failure as a parse error.
            val inputStream = response.inputStream ?: throw Exception("InputStream is null")
            val mapper = response.mapper
            var parsedList: List<Art>? = null

            // Because use is inline, the early returns inside these blocks leave run directly, and
            // each reader and stream is still closed on the way out.
            inputStream.use { inputStream1 ->
                InputStreamReader(inputStream1).use { inputStreamReader: InputStreamReader ->
                    JsonReader(inputStreamReader).use { jsonReader: JsonReader ->
                        try {
                            jsonReader.beginArray()

                            while (jsonReader.hasNext()) {
                                val art = mapper.itemMapper.map(jsonReader) ?: continue
                                // Удаляем старые параметры
                                barcodesRepository.removeAllBarcodesByArtId(art.id)
                                val deleteKitsResult = artKitsRepository.deleteByParentArtId(art.id)
                                if (deleteKitsResult is Either.Left) {
                                    return deleteKitsResult.a.toLeft()
                                }
                                // Сохраняем основные данные в БД
                                if (params.isNew) {
                                    // При полной замене данных измененные и удаленные
                                    // элементы не удаляем, а вставляем заново или существующие не трогаем
                                    if (!art.isDeleted) artsRepository.insertArt(art.toArtEntity())
                                } else {
                                    // In incremental mode a deleted flag removes the art, and any
                                    // other item is updated or inserted.
                                    if (art.isDeleted) {
                                        val removeArtResult = artsRepository.removeArtEither(art.id)
                                        if (removeArtResult is Either.Left) {
                                            return removeArtResult.a.toLeft()
                                        }
                                    } else artsRepository.updateOrInsert(art)
                                }
                                // Здесь данные уже сохранены в БД
                                counter++
                                if (counter % 1000 == 0) {
                                    params.listener?.onBookProgressChanged(LoadDataListener.Book.Arts, counter)
                                    yield()
                                }

                                // Сохраняем дополнительные процедуры
                                insertKitPartsFromRemoteArt(art)
                                insertBarcodesFromRemoteArt(
                                    art, params.isAllowMultiBarcode, params.isNew
                                )

                                val stepResult = RemoteToEntityStepResult(false)
                                if (stepResult.isNeedBreak) {
                                    break
                                }
                            }
                            jsonReader.endArray()
                        } catch (e: MalformedJsonException) {
                            // Parse errors are rethrown as a plain exception that the outer catch
                            // wraps into the arts failure.
                            throw Exception("Некорректный формат ответа сервера")
                        }
                        parsedList = emptyList()
                    }
                }
            }

            parsedList ?: throw Exception("RemoteMapper is null")
            counter.toRight()
        } catch (e: Exception) {
            Failure.Exchange.GetArts(e).toLeft()
        }
    }

    private fun insertKitPartsFromRemoteArt(art: Art) {
        // Kit links are handed to the kit link use case with this art as the parent kit.
        saveArtKitLinkFromRemoteUseCase.execute(
            SaveArtKitLinkFromRemoteUseCase.Params(
                kitArtId = art.id,
                parts = art.kitParts
            )
        )
    }

    /**
     * Параметр isNeedClearArts - обычная вставка штрихкода в БД или
     * при вставке значения проверять на существование, чтоб не было дублирования
     * очередность вставок и их кол-во зависит от того,
     * стоит ли настройка множественный штрихкод
     */
    private fun insertBarcodesFromRemoteArt(
        art: Art, isAllowMultiBarcode: Boolean, isNeedClearArts: Boolean
    ) {
        for (barcode in art.barcodes) {
            // Only in single-barcode mode during an incremental update does the art's stored
            // barcode list decide the outcome: if it is not empty, the first stored barcode is
            // replaced or, for a marked barcode, removed.
            if (!isAllowMultiBarcode && !isNeedClearArts) {
                barcodesRepository
                    .getBarcodesEither(art.id)
                    .getOrElse(listOf()).run {
                        if (this.size >= 1) {
                            barcode.artId = art.id
                            if (barcode.isMark) {
                                barcodesRepository
                                    .removeBarcode(barcode.artId, barcode.barcode)
                            } else {
                                val updateResult = barcodesRepository.updateByOldBarcodeEither(
                                    this[0].barcode, barcode.toBarcodeEntity()
                                )
                                if (updateResult is Either.Left) {
                                    throw updateResult.a.exception ?: Exception()
                                }
                            }
                            // This return leaves the whole method, so once a stored barcode exists
                            // only the first remote barcode of the art is applied.
                            return
                        }
                    }
            }

            barcode.artId = art.id
            when {
                // In full mode the tables were cleared beforehand, so a plain add is used, and a
                // failed add is thrown to abort the run.
                isNeedClearArts -> {
                    val addResult = barcodesRepository.addBarcodeEither(barcode.toBarcodeEntity())
                    if (addResult is Either.Left) {
                        throw addResult.a.exception ?: Exception()
                    }
                }

                // A marked barcode in incremental mode is removed instead of saved.
                barcode.isMark -> {
                    barcodesRepository.removeBarcode(barcode.artId, barcode.barcode)
                }

                else -> {
                    barcodesRepository.saveOrAddBarcode(barcode.toBarcodeEntity())
                }
            }
        }
    }

    /**
     * Clears arts, then barcodes, then kit links, stopping at the first failure and returning it;
     * later tables are then left as they were.
     */
    private fun removeArtsBarcodesKits(): Either<Failure, None> {
        return when (val artsResult = artsRepository.removeAllEither()) {
            is Either.Left -> Either.Left(artsResult.a)
            is Either.Right -> when (val barcodesResult = barcodesRepository.removeAllEither()) {
                is Either.Left -> Either.Left(barcodesResult.a)
                is Either.Right -> when (val kitsResult = artKitsRepository.removeAll()) {
                    is Either.Left -> Either.Left(kitsResult.a)
                    is Either.Right -> Either.Right(None)
                }
            }
        }
    }

    /**
     * isNew selects full replacement, isAllowMultiBarcode lets an art keep several barcodes, and
     * listener receives progress when it is not null.
     */
    data class Params(
        val response: ListRemoteResponse<Art>,
        val isNew: Boolean,
        val isAllowMultiBarcode: Boolean,
        val listener: LoadDataListener?
    )
}
