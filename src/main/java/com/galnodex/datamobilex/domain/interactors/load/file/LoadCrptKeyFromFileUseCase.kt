/*
 * Reads a key file from the exchange input folder, strips BOM characters, maps the text to a key
 * and stores it as trueApiToken in the checkKi settings, then reports progress to the listener.
 * run first loads the file text; only a read failure yields Left, while failures in mapping,
 * saving or the listener yield Right with isSuccess false. qtyLoaded is 0 or 1.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.extensions.makeFilePath
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileCrptKeyItemToCrptKeyMapper
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.FileNotFoundException
import java.nio.charset.Charset

class LoadCrptKeyFromFileUseCase(
    private val settingsManager: SettingsManager,
    private val localStorageRepository: LocalStorageRepository,
) : UseCase<LoadCrptKeyFromFileUseCase.Result, LoadCrptKeyFromFileUseCase.Params>() {

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int
    )

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    override suspend fun run(params: Params): Either<Failure, Result> =
        when (val content = getCrptKeyContentFromFile(
            fileName = params.fileName,
            encoding = params.encoding,
        )) {
            is Either.Left -> Either.Left(content.a)
            is Either.Right -> loadCrptKey(
                crptKeyContent = content.b,
                listener = params.listener,
            )
        }

    private suspend fun loadCrptKey(
        crptKeyContent: String,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // qty becomes 1 only after saveCheckKi returns; if the mapper or the settings calls throw,
        // the result is Result(false, 0).
        var qty = 0

        try {
            // Преобразование содержимого файла в ключ.
            FileCrptKeyItemToCrptKeyMapper().map(crptKeyContent).let { result ->
                val oldSettings = settingsManager.checkKi()
                // copy keeps every other checkKi field and replaces only the token.
                val newSettings = oldSettings.copy(trueApiToken = result.crptKey)
                // Сохранение ключа в настройках.
                settingsManager.saveCheckKi(newSettings)
                // Подсчет загруженных.
                qty = 1
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Mapping or saving errors are not turned into a Failure, so callers must check
            // isSuccess rather than only Left versus Right.
            return Result(false, qty).toRight()
        }

        try {
            // Отчет о загрузке с помощью listener'а.
            listener?.onBookProgressChanged(
                book = LoadDataListener.Book.CrptKeys,
                qtyLoaded = qty
            )
            return Result(true, qty).toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            // A listener exception after a successful save gives Result(false, 1), even though the
            // key is already stored.
            return Result(false, qty).toRight()
        }
    }

    private fun getCrptKeyContentFromFile(fileName: String, encoding: Encoding?): Either<Failure, String> = try {
        val filePath = makeFilePath(
            localStorageRepository.inPath(),
            fileName,
        )
        // With a null encoding, readText uses its default charset, which is UTF-8.
        val result = if (encoding != null) {
            filePath.readText(charset = Charset.forName(encoding.code))
        } else {
            filePath.readText()
        }

        // Удаление BOM.
        result.replace("\uFEFF", "").toRight()

    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        // FileNotFoundException is caught before the general Exception, so a missing file maps to
        // FileNotFound rather than OpenFileError.
        Failure.Exchange.FileNotFound(e).toLeft()
    } catch (e: Exception) {
        e.printStackTrace()
        Failure.Exchange.OpenFileError(e).toLeft()
    }
}
