/*
 * Collects the arts and barcodes flagged as manually changed and, depending on the exchange
 * settings, either posts them one by one to the remote service or writes them as
 * semicolon-separated text files to local storage, FTP or Yandex Disk, then clears their flags
 * through the repositories. run reads both lists first and then picks a branch. The online branch
 * sends arts before barcodes because each art created on the server gets a new id. updateArtId
 * writes that id into memory and into the database so the barcodes go out with it. The offline
 * branch builds one timestamped file for arts and one for barcodes.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import android.content.Context
import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.extensions.getCurrentTimeAndDate
import com.galnodex.datamobilex.common.extensions.startScanAsFile
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceToExchangeSemicolon
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceToExchangeSpecialSymbols
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.file.FTPRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import java.io.File
import java.nio.charset.Charset

/**
 * Sends the arts and barcodes flagged as manually changed, either to the server or as
 * semicolon-separated .dmU files, then clears their flags. Right(false) means there was nothing to
 * send in that branch, and a Left means the step that failed left the flags in place, except on
 * the arts the server already created.
 */
class UnloadUpdatedArtsUseCase(
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val context: Context,
    private val settingsManager: SettingsManager,
    private val ftpRepository: FTPRepository,
    private val yandexDiskRepository: YandexDiskRepository,
) : UseCase<Boolean, UnloadUpdatedArtsUseCase.Params>() {

    /**
     * Both values are read once, when the use case is built, so this instance does not see a later
     * change of device id or session user. They go with every updateArt and updateBarcode call.
     */
    private val sn = settingsManager.app().deviceId
    private val userName = settingsManager.session().userName

    /**
     * If both lists are empty, Right(false) is returned before the branch is chosen. With type
     * ONLINE and offline mode on, the offline branch runs and its type switch falls to else. The
     * result is then Right(false), and every flag stays set.
     */
    override suspend fun run(params: Params): Either<Failure, Boolean> {
        return when (val artsAndBarcodes = getArtsAndBarcodesToUnload()) {
            is Either.Left -> Either.Left(artsAndBarcodes.a)

            is Either.Right -> {
                val (artsToUnload, barcodesToUnload) = artsAndBarcodes.b

                if (artsToUnload.isEmpty() && barcodesToUnload.isEmpty()) {
                    return false.toRight()
                }

                return if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                    && !params.isOfflineMode
                ) {
                    unloadOnline(artsToUnload, barcodesToUnload)
                } else {
                    unloadOffline(artsToUnload, barcodesToUnload)
                }
            }
        }
    }

    /**
     * isOfflineMode only matters when the accounting type is ONLINE; for the other types the
     * offline branch runs either way.
     */
    data class Params(val isOfflineMode: Boolean)

    /**
     * Takes offline mode from the app settings at call time, unlike sn and userName, which were
     * fixed at construction.
     */
    suspend fun run(): Either<Failure, Boolean> {
        return run(Params(settingsManager.app().isOfflineMode))
    }

    /**
     * Arts are read first; a failure there returns its Left without reading barcodes.
     */
    private fun getArtsAndBarcodesToUnload(): Either<Failure, Pair<List<ArtEntity>, List<BarcodeEntity>>> {
        return when (val artsT = artsRepository.getArtsIsManuallyChangedEither()) {
            is Either.Left -> Either.Left(artsT.a)
            is Either.Right -> when (val barcodesT = barcodesRepository.getBarcodesIsManuallyChangedEither()) {
                is Either.Left -> Either.Left(barcodesT.a)
                is Either.Right -> Either.Right(artsT.b to barcodesT.b)
            }
        }
    }

    private suspend fun unloadOnline(
        artsToUnload: List<ArtEntity>,
        barcodesToUnload: List<BarcodeEntity>,
    ): Either<Failure, Boolean> {
        // Arts go first so that, with barcodes pending, their artId values are already the server
        // ids when unloadBarcodesOnline copies them. An arts failure stops here, and no barcode is
        // sent. When barcodes are sent, their result replaces the arts result.
        when (val unloadArts = unloadArtsOnline(artsToUnload, barcodesToUnload)) {
            is Either.Left -> return Either.Left(unloadArts.a)
            is Either.Right -> if (barcodesToUnload.isEmpty()) return unloadArts
        }

        return unloadBarcodesOnline(barcodesToUnload)
    }

    private suspend fun unloadArtsOnline(
        artsToUnload: List<ArtEntity>,
        barcodesToUnload: List<BarcodeEntity>,
    ): Either<Failure, Boolean> {
        if (artsToUnload.isEmpty()) {
            return false.toRight()
        }

        // Pairs of local id to server id, in the order the arts were sent. Its size is also the
        // number of arts sent so far, which the failure path relies on.
        val oldToNewIdList: MutableList<Pair<String, String>> = mutableListOf()

        artsToUnload.forEach {
            // Only the name is copied into the Art sent, so price, attributes and rest are not
            // part of this request; the server's answer supplies the new id.
            val artForCreate = Art().apply {
                name = it.name
            }
            // A transport failure and a failure carried inside the response body both end up as a
            // Left in either.
            val either = when (val responseT = remoteExchangeProvider.service.updateArt(userName = userName, sn = sn, art = artForCreate)) {
                is Either.Left -> Either.Left(responseT.a)
                is Either.Right -> responseT.b.either
            }

            // The first failed art returns at once, before setAllAsNewEither. The arts already
            // sent lose their flag and, with barcodes pending, take the server's ids, as after a
            // full run, so the next run does not create them again; the rest keep their flag.
            when (either) {
                is Either.Left -> {
                    // With five arts and the third failing, the list holds two pairs, so only the
                    // first two arts are cleared.
                    artsToUnload.take(oldToNewIdList.size).forEach { art ->
                        artsRepository.updateArtEither(art.apply { isUpdated = false; isManuallyChanged = false })
                    }
                    // The result of updateArtId is ignored here; the failed art's own Left is what
                    // gets returned.
                    if (barcodesToUnload.isNotEmpty()) updateArtId(artsToUnload, barcodesToUnload, oldToNewIdList)
                    return either.a.toLeft()
                }

                is Either.Right -> {
                    either.b.isUpdated = true
                    oldToNewIdList.add(it.id to either.b.id)
                }
            }
        }

        // setAllAsNewEither takes no list, so the repository decides which rows it clears. Without
        // barcodes the result is whether its count is above zero: a count of 3 gives Right(true),
        // and 0 gives Right(false).
        return when (val arts = artsRepository.setAllAsNewEither()) {
            is Either.Left -> Either.Left(arts.a)

            is Either.Right -> when (barcodesToUnload.isNotEmpty()) {
                true -> updateArtId(artsToUnload, barcodesToUnload, oldToNewIdList)
                else -> Either.Right(arts.b > 0)
            }
        }
    }

    private suspend fun unloadBarcodesOnline(
        barcodesToUnload: List<BarcodeEntity>,
    ): Either<Failure, Boolean> {
        if (barcodesToUnload.isEmpty()) {
            return false.toRight()
        }

        // By now artId holds the server id for any art created in this run, because updateArtId
        // rewrote it on these same entity objects.
        barcodesToUnload.map {
            Barcode().apply {
                artId = it.artId
                barcode = it.barcode
                name = it.name
                coef = it.coef
            }
        }.apply {
            forEach {
                val either = when (val responseT = remoteExchangeProvider.service.updateBarcode(
                    userName = userName,
                    sn = sn,
                    artId = it.artId,
                    barcode = it
                )
                ) {
                    is Either.Left -> Either.Left(responseT.a)
                    is Either.Right -> responseT.b.either
                }

                // The first failed barcode returns Left before setBarcodesAsNewEither. Every
                // barcode keeps its flag, including those the server already accepted, and the
                // next run sends them again.
                when (either) {
                    is Either.Left -> return either.a.toLeft()
                    is Either.Right -> {
                        either.b.artId = it.artId
                    }
                }
            }
        }

        // Right(true) is returned whatever count the repository reports.
        return when (val barcodes = barcodesRepository.setBarcodesAsNewEither()) {
            is Either.Left -> Either.Left(barcodes.a)
            is Either.Right -> Either.Right(true)
        }
    }

    /**
     * Applies the old-to-new id pairs in two places. First it updates the in-memory arts and
     * barcodes, using a linear search per entity. Then, in the database, each pair renames the art
     * and moves its barcodes to the new id. An entity whose id has no pair keeps its id.
     */
    private fun updateArtId(
        artsToUnload: List<ArtEntity>,
        barcodesToUnload: List<BarcodeEntity>,
        oldToNewIdList: List<Pair<String, String>>
    ): Either<Failure, Boolean> {
        artsToUnload.forEach { art ->
            oldToNewIdList.firstOrNull { it.first == art.id }?.second?.let {
                art.id = it
            }
        }

        barcodesToUnload.forEach { barcode ->
            oldToNewIdList.firstOrNull { it.first == barcode.artId }?.second?.let {
                barcode.artId = it
            }
        }

        var failure: Failure? = null

        return try {
            // Pairs are applied in order, and nothing is undone on failure. With pairs (a1, s1)
            // and (a2, s2) and the second art update failing, a1 and its barcodes already carry s1
            // while a2 keeps its id. A failing barcode update leaves its art already renamed.
            oldToNewIdList.forEach { (oldId, newId) ->
                val result = when (val artResult = artsRepository.updateArtIdEither(oldId, newId)) {
                    is Either.Left -> Either.Left(artResult.a)
                    is Either.Right -> barcodesRepository.setBarcodeNewArtIdEither(oldId, newId)
                }

                // A failure is remembered and aborts the loop through the exception below
                result.fold(
                    {
                        failure = it
                        throw Exception("Не удалось обновить товар")
                    },
                    { Either.Right(it) }
                )
            }
            // Reached only when every pair succeeded in both repositories.
            Either.Right(true)
        } catch (e: Exception) {
            e.printStackTrace()
            return Either.Left(failure!!)
        }
    }

    private fun unloadOffline(
        artsToUnload: List<ArtEntity>,
        barcodesToUnload: List<BarcodeEntity>
    ): Either<Failure, Boolean> {
        // An arts failure is kept; otherwise, with both lists present, the barcodes outcome is the
        // one returned.
        var result: Either<Failure, Boolean> = false.toRight()

        // Выгрузка товаров
        if (artsToUnload.isNotEmpty()) {
            // Barcodes are still processed after an arts failure, so their file can be written and
            // their flags cleared while a Left is returned. If arts give Right(true) and the
            // barcodes file step gives Right(false), Right(true) is returned, because a false file
            // step leaves result alone.
            when (val artsResult = unloadArtsOffline(artsToUnload)) {
                is Either.Left -> result = Either.Left(artsResult.a)

                is Either.Right -> {
                    val artsUnloadResult = artsResult.b

                    // The flags are cleared only after the file step returned Right(true).
                    if (artsUnloadResult) when (val setAllAsNewResult = artsRepository.setAllAsNewEither()) {
                        is Either.Left -> result = Either.Left(setAllAsNewResult.a)
                        is Either.Right -> result = artsUnloadResult.toRight()
                    }
                }
            }
        }

        // Выгрузка штрих-кодов
        if (barcodesToUnload.isNotEmpty()) {
            when (val barcodesResult = unloadBarcodesOffline(barcodesToUnload)) {
                is Either.Left -> result = Either.Left(barcodesResult.a)

                is Either.Right -> {
                    val barcodesUnloadResult = barcodesResult.b

                    // A barcode flag-clearing failure replaces even an earlier Right(true) from
                    // the arts.
                    if (barcodesUnloadResult) when (val setBarcodesNewResult = barcodesRepository.setBarcodesAsNewEither()) {
                        is Either.Left -> result = Either.Left(setBarcodesNewResult.a)
                        is Either.Right -> if (result !is Either.Left) result = barcodesUnloadResult.toRight()
                    }
                }
            }
        }

        return result
    }

    private fun unloadArtsOffline(
        artsToUnload: List<ArtEntity>
    ): Either<Failure, Boolean> {
        if (artsToUnload.isEmpty()) {
            return false.toRight()
        }

        val dataToUnload = getArtsEncodedData(artsToUnload)
        // The name carries the time down to seconds in the pattern ddMMyyyy_HHmmss, so two unloads
        // within the same second get the same name.
        val fileName = "arts_${getCurrentTimeAndDate("ddMMyyyy_HHmmss")}.dmU"

        // ONLINE and any other type fall to else: nothing is written, and Right(false) leaves the
        // flags set.
        return when (settingsManager.exchange().accounting.type) {
            AccountingExchangeType.LOCAL -> unloadArtsToLocal(fileName, dataToUnload)
            AccountingExchangeType.FTP -> unloadArtsToFtp(fileName, dataToUnload)
            AccountingExchangeType.YA_DISK -> unloadArtsToYandexDisk(fileName, dataToUnload)
            else -> false.toRight()
        }
    }

    /**
     * Has no empty check; unloadOffline calls it only with a non-empty list.
     */
    private fun unloadBarcodesOffline(
        barcodesToUnload: List<BarcodeEntity>
    ): Either<Failure, Boolean> {
        val fileName = "barcodes_${getCurrentTimeAndDate("ddMMyyyy_HHmmss")}.dmU"
        val dataToUnload = getBarcodesEncodedData(barcodesToUnload)

        return when (settingsManager.exchange().accounting.type) {
            AccountingExchangeType.LOCAL -> unloadBarcodesToLocal(fileName, dataToUnload)
            AccountingExchangeType.FTP -> unloadBarcodesToFtp(fileName, dataToUnload)
            AccountingExchangeType.YA_DISK -> unloadBarcodesToYandexDisk(fileName, dataToUnload)
            else -> false.toRight()
        }
    }

    /**
     * Writes into outPath with the charset named in the unload encoding setting, and
     * Charset.forName throws for an unknown name. createNewFile returns false for an existing
     * file, and writeText then replaces its content. Exceptions from writing are not turned into a
     * Left; every return is Right(true).
     */
    private fun unloadArtsToLocal(fileName: String, dataToUnload: String): Either<Failure, Boolean> {
        // Файл для записи
        val file = File(localStorageRepository.outPath(), fileName)

        // Формируем файл
        file.createNewFile()

        // Записываем данные в файл
        file.writeText(
            text = dataToUnload,
            charset = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code)
        )

        // Открываем файл для сканера, чтоб начать выгрузку
        file.startScanAsFile(context)

        return true.toRight()
    }

    /**
     * Same steps as unloadArtsToLocal, for the barcodes file.
     */
    private fun unloadBarcodesToLocal(fileName: String, dataToUnload: String): Either<Failure, Boolean> {
        // Файл для записи
        val file = File(localStorageRepository.outPath(), fileName)

        // Формируем файл
        file.createNewFile()

        // Записываем данные в файл
        file.writeText(
            text = dataToUnload,
            charset = Charset.forName(settingsManager.exchange().accounting.encodingUnload.code)
        )

        // Открываем файл для сканера, чтоб начать выгрузку
        file.startScanAsFile(context)

        return true.toRight()
    }

    /**
     * The FTP repository's own result decides whether unloadOffline clears the arts flags.
     */
    private fun unloadArtsToFtp(fileName: String, dataToUnload: String): Either<Failure, Boolean> {
        return ftpRepository.unloadArts(fileName, dataToUnload)
    }

    private fun unloadBarcodesToFtp(fileName: String, dataToUnload: String): Either<Failure, Boolean> {
        return ftpRepository.unloadBarcodes(fileName, dataToUnload)
    }

    /**
     * The file is first written locally, and the result of that step is ignored. The same path is
     * then rebuilt and uploaded, so the local copy stays in outPath. The upload's result is what
     * unloadOffline checks.
     */
    private fun unloadArtsToYandexDisk(fileName: String, dataToUnload: String): Either<Failure, Boolean> {
        unloadArtsToLocal(fileName, dataToUnload)
        val file = File(localStorageRepository.outPath(), fileName)
        return yandexDiskRepository.unloadArts(file)
    }

    /**
     * Same as the arts upload, through unloadBarcodes.
     */
    private fun unloadBarcodesToYandexDisk(fileName: String, dataToUnload: String): Either<Failure, Boolean> {
        unloadBarcodesToLocal(fileName, dataToUnload)
        val file = File(localStorageRepository.outPath(), fileName)
        return yandexDiskRepository.unloadBarcodes(file)
    }

    private fun getArtsEncodedData(artsToUnload: List<ArtEntity>): String {
        return StringBuilder().apply {
            // The BOM is added once, before the first line, and is then encoded in the chosen
            // charset like the rest of the text.
            if (settingsManager.exchange().accounting.isUseEncodingBom) {
                // Добавляем в начало файла BOM
                append("\uFEFF")
            }
            // Each art yields one line of 14 fields, each followed by ';'. The line therefore ends
            // with a semicolon and then '\n', the last line included.
            artsToUnload.forEach { arts ->
                val line = StringBuilder().apply {
                    append(arts.id + ";")
                    // replaceToExchangeSemicolon runs on the name alone, before its separator is
                    // appended. replaceToExchangeSpecialSymbols runs on the whole finished line,
                    // separators included.
                    append(arts.name.replaceToExchangeSemicolon() + ";")
                    append(arts.price.toString() + ";")
                    append(arts.attr1 + ";")
                    append(arts.attr2 + ";")
                    append(arts.attr3 + ";")
                    append(arts.attr4 + ";")
                    append(arts.attr5 + ";")
                    append(arts.attr6 + ";")
                    append(arts.attr7 + ";")
                    append(arts.attr8 + ";")
                    append(arts.attr9 + ";")
                    append(arts.attr10 + ";")
                    append(arts.rest.toString() + ";")
                }.toString().replaceToExchangeSpecialSymbols()

                append(line + '\n')
            }
        }.toString()
    }

    private fun getBarcodesEncodedData(barcodesToUnload: List<BarcodeEntity>): String {
        return StringBuilder().apply {
            if (settingsManager.exchange().accounting.isUseEncodingBom) {
                append("\uFEFF")
            }
            barcodesToUnload.forEach { barcode ->
                val line = StringBuilder().apply {
                    // Four fields in the order barcode, coef, name, artId, each followed by ';'.
                    // If name is null, the safe call yields null, and string concatenation writes
                    // the text null into that field.
                    append(barcode.barcode + ";")
                    append(barcode.coef.toString() + ";")
                    append(barcode.name?.replaceToExchangeSemicolon() + ";")
                    // artId here is the local art id, since the offline branch never calls
                    // updateArtId.
                    append(barcode.artId + ";")
                }.toString().replaceToExchangeSpecialSymbols()

                append(line + '\n')
            }
        }.toString()
    }
}
