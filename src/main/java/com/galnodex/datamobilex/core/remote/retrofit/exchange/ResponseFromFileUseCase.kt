/*
 * Picks which recorded emulator response to replay for a function and loads it as a RetrofitLog.
 * run threads an Either through five steps: it checks the key, lists and sorts the matching files,
 * chooses one, remembers its timestamp and parses it. The first Left skips the remaining steps.
 * The shared state is the map of timestamps in sessionRepository.readEmulatorResponses. Each call
 * moves past the last file served for that function, so the files are replayed in time order.
 */
package com.galnodex.datamobilex.core.remote.retrofit.exchange

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.repositories.settings.SessionRepository
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat

class ResponseFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val retrofitLogMapper: Mapper<String, RetrofitLog?>,
    private val sessionRepository: SessionRepository,
) : UseCase<RetrofitLog, ResponseFromFileUseCase.Params>() {

    data class Params(
        val function: String
    )

    override suspend fun run(params: Params): Either<Failure, RetrofitLog> {
        val responseFolder = File(localStorageRepository.emulatorResponsePath())

        val verifiedFunction = verifyParams(params)
        val sortedFiles = when (verifiedFunction) {
            is Left -> Left(verifiedFunction.a)
            is Right -> getSortedResponseFiles(responseFolder, verifiedFunction.b)
        }
        val responseFile = when (sortedFiles) {
            is Left -> Left(sortedFiles.a)
            is Right -> getResponseFileByModificationDate(sortedFiles.b, params)
        }
        val rememberedFile = when (responseFile) {
            is Left -> Left(responseFile.a)
            is Right -> rememberResponseFile(responseFile.b, params)
        }
        return when (rememberedFile) {
            is Left -> Left(rememberedFile.a)
            is Right -> parseResponseFileToRetrofitLog(rememberedFile.b, params)
        }
    }

    @Suppress("RedundantIf")
    private fun verifyParams(
        params: Params
    ): Either<Failure, String> {
        return if (params.function.isNotEmpty()) {
            Right(params.function)
        } else {
            Left(Failure.Exchange.FileNotFound(FileNotFoundException("Функция не должна быть пустой")))
        }
    }

    private fun getSortedResponseFiles(
        responseFolder: File,
        function: String,
    ): Either<Failure, List<File>> {
        if (responseFolder.exists()) {
            // A file belongs to the function when the text before its first underscore equals the
            // key, e.g. "orders-list_01_02_2023_10_20_30.123.json" matches "orders-list".
            val files =
                responseFolder.listFiles { file -> file.name.substringBefore("_") == function }
            // listFiles returns null when the path is not a readable directory, and that case
            // becomes FileNotFound like a missing folder. An existing folder with no matching
            // files gives an empty list instead.
            if (files != null) {
                // The files are sorted oldest first by the date in their names, or by
                // lastModified, and the forward search in getResponseFileByModificationDate relies
                // on that order.
                return files.asSequence()
                    .sortedWith { left, right ->
                        val leftTimestamp = left.getFileModificationDate()
                        val rightTimestamp = right.getFileModificationDate()
                        leftTimestamp.compareTo(rightTimestamp)
                    }
                    .toList()
                    .let { Right(it) }
            }
        }
        return Left(Failure.Exchange.FileNotFound(FileNotFoundException(function)))
    }

    private fun getResponseFileByModificationDate(
        responseFiles: List<File>,
        params: Params,
    ): Either<Failure, File> {
        // This is lazy, so the newest file is only looked up when nothing is newer than the
        // remembered timestamp. An empty list ends up here as FileNotFound.
        val lastResponseFile = lazy {
            responseFiles.maxByOrNull { file -> file.getFileModificationDate() }
                ?.let { Right(it) }
                ?: Left(Failure.Exchange.FileNotFound(FileNotFoundException(params.function)))
        }

        // Takes the oldest file newer than the last one served for this function, using 0 when
        // none has been served yet. E.g. with files at 100, 200 and 300, successive calls return
        // 100, 200 and 300, then 300 again on every later call.
        return responseFiles.find { file ->
            val timestamp = file.getFileModificationDate()
            val lastTimestamp = sessionRepository.readEmulatorResponses
                .getOrElse(params.function) { 0L }
            timestamp > lastTimestamp
        }
            ?.let { Right(it) }
            ?: lastResponseFile.value
    }

    private fun rememberResponseFile(
        responseFile: File,
        params: Params,
    ): Either<Failure, File> {
        val timestamp = responseFile.getFileModificationDate()
        // The timestamp is stored before parsing, so a file that then fails to parse still counts
        // as served, and the next call moves on past it.
        sessionRepository.readEmulatorResponses[params.function] = timestamp
        return responseFile.let { Right(it) }
    }

    private fun parseResponseFileToRetrofitLog(
        responseFile: File,
        params: Params,
    ): Either<Failure, RetrofitLog> {
        // A file that no longer exists, or whose JSON the mapper turns into null, is reported as
        // FileNotFound for the function.
        if (responseFile.exists()) {
            val logJsonString = responseFile.readText(Charsets.UTF_8)
            retrofitLogMapper.map(logJsonString)
                ?.let { return Right(it) }
        }
        return Left(Failure.Exchange.FileNotFound(FileNotFoundException(params.function)))
    }

    private fun File.getFileModificationDate(): Long {
        // Only the final extension is cut, so the ".SSS" milliseconds stay. Trace:
        // "orders-list_01_02_2023_10_20_30.123" gives the first letter-plus-underscore match "t_",
        // and the text after it is "01_02_2023_10_20_30.123". When no such match exists, the
        // fallback takes the last 23 characters, which is the length of the pattern.
        val fileName = name.substringBeforeLast(".")
        // поиск буквы с подчёркиванием перед датой
        val dateAbbr = "[a-z]_".toRegex().find(fileName)?.value
        // отображает текст после последнего вхождения дата аббревиатуры
        val dateText = dateAbbr?.let { fileName.substringAfterLast(it) }
            ?: fileName.takeLast(23)
        // если в тексте нет даты, возвращает дату изменения файла
        return if (isTextMatchDateMask(dateText)) {
            // The text is parsed in the default time zone into epoch milliseconds, the same unit
            // that lastModified returns.
            SimpleDateFormat("dd_MM_yyyy_HH_mm_ss.SSS")
                .parse(dateText)!!
                .time
        } else {
            lastModified()
        }
    }

    private fun isTextMatchDateMask(textWithDate: String): Boolean {
        return try {
            var value = false
            val formatter = SimpleDateFormat("dd_MM_yyyy_HH_mm_ss.SSS")
            // SimpleDateFormat.parse throws ParseException when the text does not begin with the
            // pattern. A mismatch therefore reaches the catch and yields false, after printing a
            // stack trace.
            val isRightDate = formatter.parse(textWithDate) != null
            if (isRightDate) {
                value = true
            }
            value
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
