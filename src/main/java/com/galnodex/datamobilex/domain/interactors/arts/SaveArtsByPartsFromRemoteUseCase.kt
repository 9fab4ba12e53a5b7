package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.getOrElse
import com.galnodex.datamobilex.core.functional.runBeforeLeft
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtKitsRepository
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.interactors.kit.SaveArtKitLinkFromRemoteUseCase
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import kotlinx.coroutines.yield

class SaveArtsByPartsFromRemoteUseCase(
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val artKitsRepository: ArtKitsRepository,
    private val saveArtKitLinkFromRemoteUseCase: SaveArtKitLinkFromRemoteUseCase,
) : UseCase<Int, SaveArtsByPartsFromRemoteUseCase.Params>() {

    data class Params(
        val arts: List<Art>?,
        val isNew: Boolean,
        val part: Int,
        val isAllowMultiBarcode: Boolean,
        val listener: LoadDataListener? = null,
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        // При загрузке нового справочника первая часть очищает товары, штрихкоды и комплекты
        if (params.isNew && params.part == 1) {
            val removeResult = runBeforeLeft(
                { artsRepository.removeAllEither() },
                { barcodesRepository.removeAllEither() },
                { artKitsRepository.removeAll() },
            )
            // A failed clear returns before any art of this part is written.
            if (removeResult is Either.Left) {
                return toLeft(removeResult.a)
            }
        }

        return try {
            var partArtCount = 0
            params.arts?.forEach { art ->
                // Удаляем все штрихкоды для арта
                barcodesRepository.removeAllBarcodesByArtId(art.id)
                // Удаляем связи комплектов
                val deleteKitsResult = artKitsRepository.deleteByParentArtId(art.id)
                if (deleteKitsResult is Either.Left) {
                    // Repository failures are rethrown so the catch below turns them into
                    // Failure.Exchange.GetArts; a Failure without an exception still throws a
                    // plain Exception.
                    throw deleteKitsResult.a.exception ?: Exception()
                }

                // Если это загрузка нового справочника, то добавляем в базу
                if (params.isNew) {
                    // No existence check is done, since the tables were cleared when part 1 was
                    // saved. Arts flagged as deleted are not added, as in SaveArtsFromRemoteUseCase.
                    if (!art.isDeleted) artsRepository.insertArt(art.toArtEntity())
                } else { // Если это обновление
                    // Удаляем, если помечен на удаление
                    if (art.isDeleted) {
                        val removeArtResult = artsRepository.removeArtEither(art.id)
                        if (removeArtResult is Either.Left) {
                            throw removeArtResult.a.exception ?: Exception()
                        }
                    } else {
                        // Либо обновляем, если уже существует, либо вставляем новый (вдруг которого нет)
                        artsRepository.updateOrInsert(art)
                    }
                }

                // Показываем прогресс вставки каждые 1000 записей
                partArtCount++
                if (partArtCount % 1000 == 0) {
                    params.listener?.onBookProgressChanged(LoadDataListener.Book.Arts, partArtCount)
                    yield()
                }

                // Вставляем комплектующие для комплекта если есть
                insertKitPartsFromRemoteArt(art)
                // Вставляем штрих коды если есть
                insertBarcodesFromRemoteArt(art, params.isAllowMultiBarcode, params.isNew)
            }
            // Null arts give 0.
            partArtCount.toRight()
        } catch (error: Exception) {
            toLeft(Failure.Exchange.GetArts(error))
        }
    }

    private fun insertKitPartsFromRemoteArt(art: Art) {
        saveArtKitLinkFromRemoteUseCase.execute(
            SaveArtKitLinkFromRemoteUseCase.Params(
                kitArtId = art.id, parts = art.kitParts
            )
        )
    }

    /**
     * Добавляет или обновляет штрих кода для товара при загрузке из удаленного источника данных.
     */
    private fun insertBarcodesFromRemoteArt(
        remoteArt: Art,
        isAllowMultiBarcode: Boolean,
        isNeedClearArts: Boolean
    ) {
        remoteArt.barcodes.forEach { br: Barcode ->
            // Если не разрешено несколько штрих кодов на товар, то обновляем по старому штрих коду если он есть
            if (!isAllowMultiBarcode && !isNeedClearArts) {
                // A failed lookup counts as no existing barcodes, so the barcode falls through to
                // the insert or save branch below.
                val barcodes = barcodesRepository.getBarcodesEither(remoteArt.id).getOrElse(listOf())
                if (barcodes.size >= 1) {
                    br.artId = remoteArt.id
                    if (br.isMark) {
                        barcodesRepository.removeBarcode(artId = br.artId, barcode = br.barcode)
                    } else {
                        val updateResult = barcodesRepository.updateByOldBarcodeEither(
                            barcodes[0].barcode,
                            br.toBarcodeEntity()
                        )
                        if (updateResult is Either.Left) {
                            throw updateResult.a.exception ?: Exception()
                        }
                    }
                    // This return leaves insertBarcodesFromRemoteArt, not just the lambda, because
                    // forEach is inline, so the remaining barcodes of this art are not processed.
                    return
                }
            }

            // artId is set before toBarcodeEntity() so the stored barcode is bound to this art.
            br.artId = remoteArt.id
            // Если работа идет по чистым арт, то вставляем строго новый
            if (isNeedClearArts) {
                val addResult = barcodesRepository.addBarcodeEither(
                    br.toBarcodeEntity()
                )
                if (addResult is Either.Left) {
                    throw addResult.a.exception ?: Exception()
                }
            } else {
                // Либо обновляем, если уже существует, либо вставляем новый (вдруг был не указан)
                if (br.isMark) {
                    barcodesRepository.removeBarcode(artId = br.artId, barcode = br.barcode)
                } else {
                    barcodesRepository.saveOrAddBarcode(br.toBarcodeEntity())
                }
            }
        }
    }

}
