/*
 * Imports articles from an exchange file into the local database. run gets a reader from the local
 * storage repository and hands it to loadFromFile, and the reader is closed after loading. The
 * file layout is fixed: a skipped first line, a line with the upload type code, a line of
 * attribute titles, then one article per line. When the saved attribute source is SERVER, the
 * titles from the file replace the saved ones. A clearing upload empties the table and inserts
 * every row; otherwise each row is deleted or upserted according to its own operation.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import android.database.sqlite.SQLiteConstraintException
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileArtItemToArtMapper
import com.galnodex.datamobilex.data.file.mapper.FileArtToArtAttrsMapper
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import kotlinx.coroutines.yield
import java.io.BufferedReader

class LoadArtsFromFileUseCase(
    private val resourcesProvider: ResourcesProvider,
    private val localStorageRepository: LocalStorageRepository,
    private val artsRepository: ArtsRepository,
    private val settingsManager: SettingsManager
) : UseCase<LoadArtsFromFileUseCase.Result, LoadArtsFromFileUseCase.Params>() {

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int
    )

    override suspend fun run(params: Params): Either<Failure, Result> {
        /**
         * A Left from the storage repository is passed on unchanged; on Right, use closes the
         * reader even if loading throws.
         */
        return when (val contentFileRes =
            localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)) {
            is Either.Left -> Either.Left(contentFileRes.a)
            is Either.Right -> contentFileRes.b.use { loadFromFile(it, params.listener) }
        }
    }


    private suspend fun loadFromFile(
        contentFile: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // The first line is not used
        contentFile.readLine()

        // The upload type must sit on the second line; it decides below whether the table is
        // cleared and how each row is written.
        val uploadTypeStr = contentFile.readLine()
        val uploadType = ExchangeFileType.fromCode(uploadTypeStr!!)

        // This line is read even when its titles are not used, so article rows always start on the
        // fourth line.
        val artAttrsLine = contentFile.readLine()
        if (settingsManager.artAttrs().attrSource == AttributeSource.SERVER) {
            val artAttrsFromFile = FileArtToArtAttrsMapper().map(artAttrsLine!!)
            // copy keeps the other saved settings fields; any title missing from the file falls
            // back to the matching default string resource.
            settingsManager.artAttrs().copy(
                attr1 = artAttrsFromFile.attr1 ?: resourcesProvider.getString(R.string.title_art_attr_1),
                attr2 = artAttrsFromFile.attr2 ?: resourcesProvider.getString(R.string.title_art_attr_2),
                attr3 = artAttrsFromFile.attr3 ?: resourcesProvider.getString(R.string.title_art_attr_3),
                attr4 = artAttrsFromFile.attr4 ?: resourcesProvider.getString(R.string.title_art_attr_4),
                attr5 = artAttrsFromFile.attr5 ?: resourcesProvider.getString(R.string.title_art_attr_5),
                attr6 = artAttrsFromFile.attr6 ?: resourcesProvider.getString(R.string.title_art_attr_6),
                attr7 = artAttrsFromFile.attr7 ?: resourcesProvider.getString(R.string.title_art_attr_7),
                attr8 = artAttrsFromFile.attr8 ?: resourcesProvider.getString(R.string.title_art_attr_8),
                attr9 = artAttrsFromFile.attr9 ?: resourcesProvider.getString(R.string.title_art_attr_9),
                attr10 = artAttrsFromFile.attr10 ?: resourcesProvider.getString(R.string.title_art_attr_10),
                additionalPrice1 = artAttrsFromFile.additionalPrice1 ?: resourcesProvider.getString(R.string.title_art_additional_price_1),
                additionalPrice2 = artAttrsFromFile.additionalPrice2 ?: resourcesProvider.getString(R.string.title_art_additional_price_2),
                additionalPrice3 = artAttrsFromFile.additionalPrice3 ?: resourcesProvider.getString(R.string.title_art_additional_price_3)
            ).let {
                settingsManager.saveArtAttrs(it)
            }
        }

        // Clearing runs before any article row is read, so a file with only the three header lines
        // leaves the table empty.
        if (uploadType == ExchangeFileType.LOAD_WITH_CLEAR) {
            artsRepository.removeAll()
        }

        var artLine = contentFile.readLine()
        var index = 0

        while (artLine != null) {
            // Lets a cancelled coroutine stop between rows instead of after the whole file.
            yield()

            try {
                val artItem = FileArtItemToArtMapper().map(artLine)
                val art = artItem.art
                // In clearing mode the row's own operation is ignored and every row is inserted,
                // because the table was just emptied.
                if (uploadType == ExchangeFileType.LOAD_WITH_CLEAR) {
                    artsRepository.insertArt(art as ArtEntity)
                } else if (artItem.operation == ExchangeItemType.DELETE) {
                    artsRepository.removeArt(art.id)
                } else {
                    artsRepository.updateOrInsert(art as ArtEntity)
                }

                // index grows only after a row is written without throwing, so it counts
                // successful rows; progress is reported at 1000, 2000 and so on.
                if (++index % 1000 == 0) {
                    listener?.onBookProgressChanged(LoadDataListener.Book.Arts, index)
                }
            } catch (e: SQLiteConstraintException) {
                // A constraint violation is reported with the count so far, and the loop moves on
                // to the next line.
                listener?.onBookLoadError(
                    LoadDataListener.Book.Arts,
                    Failure.MainFailure.Dictionary.WriteRowDb(e.message),
                    index
                )
                e.printStackTrace()
            } catch (e: Exception) {
                // Any other failure, such as a line the mapper cannot parse, reports the raw line,
                // and loading continues.
                listener?.onBookLoadError(
                    LoadDataListener.Book.Arts,
                    Failure.MainFailure.Dictionary.LoadRow(artLine),
                    index
                )
                e.printStackTrace()
            }

            artLine = contentFile.readLine()
        }

        // Reached whenever the loop ends, so per-row failures show up only through the listener
        // and in a qtyLoaded lower than the number of rows.
        return Either.Right(Result(isSuccess = true, qtyLoaded = index))
    }
}
