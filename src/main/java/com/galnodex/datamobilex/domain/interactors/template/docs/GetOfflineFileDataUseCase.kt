/*
 * Builds the text payload for exporting a document that was worked offline. The payload is one
 * semicolon-separated header line, then one line per logged SELECT operation, then one per logged
 * INSERT operation, and every line ends with CRLF. run loads the offline document data first and
 * then the two log sets, stopping at the first repository failure and returning it as Left. On
 * success it returns the loaded data paired with the assembled text. Header and row lines get a
 * JSON array of filled form attributes only when forms are licensed and the template enables
 * additional forms; otherwise that field is written as "[]".
 */
package com.galnodex.datamobilex.domain.interactors.template.docs

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.ext.StringExtensions.ifNullOrEmpty
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceToExchangeSemicolon
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceToExchangeSpecialSymbols
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.mapper.request.rest.DocFormAttributeToJsonMapper
import com.galnodex.datamobilex.core.remote.mapper.request.rest.ListToJsonArrayMapper
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormHeaderAttributesRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.data.db.DocsRepository
import com.galnodex.datamobilex.domain.entities.LogEntityOfflineArtData
import com.galnodex.datamobilex.domain.entities.OfflineDocData

class GetOfflineFileDataUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val docsRepository: DocsRepository,
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormHeaderAttributesRepository: DocFormHeaderAttributesRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val markingLocator: MarkingLocator
) : UseCase<Pair<OfflineDocData, String>, GetOfflineFileDataUseCase.Params>() {
    data class Params(val doc: Doc)

    /**
     * Each load is nested inside the previous Right branch, so a Left from the document data skips
     * both log queries, and a Left from the SELECT logs skips the INSERT query.
     */
    override suspend fun run(params: Params): Either<Failure, Pair<OfflineDocData, String>> {
        val doc = params.doc
        return when (val docDataResult = docsRepository.getOfflineDocDataEither(doc.outID)) {
            is Either.Left -> Either.Left(docDataResult.a)
            is Either.Right -> {
                val docData = docDataResult.b
                // The EGAIS flag comes from the loaded document data rather than from Doc, so the
                // document data must be loaded before either log query runs.
                when (val selectLogsResult = getLogsData(doc, OperationType.SELECT, docData.isEgaisDoc)) {
                    is Either.Left -> Either.Left(selectLogsResult.a)
                    is Either.Right -> {
                        val selectLogsData = selectLogsResult.b
                        when (val insertLogsResult = getLogsData(doc, OperationType.INSERT, docData.isEgaisDoc)) {
                            is Either.Left -> Either.Left(insertLogsResult.a)
                            is Either.Right -> {
                                val insertLogsData = insertLogsResult.b
                                // Concatenation order fixes the file layout: header first, then
                                // SELECT rows, then INSERT rows. An empty log set adds nothing.
                                Either.Right(Pair(docData, getDocData(doc, docData) + selectLogsData + insertLogsData))
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getDocData(doc: Doc, docData: OfflineDocData): String {
        val result = StringBuilder()
        // When forms are off, or the attribute load fails, the helper returns null and
        // ifNullOrEmpty substitutes "[]", so the field is never blank.
        val hAttrsJson = getHeaderAttributesAsJsonIfNeed(doc).ifNullOrEmpty { "[]" }
        val data = StringBuilder()

        // The BOM goes only into the header line, which is always first, so it lands at the very
        // start of the whole payload.
        if (settingsManager.exchange().accounting.isUseEncodingBom) data.append('\ufeff')
        data.append("${docData.id};")
        data.append("${docData.number};")
        data.append("${docData.comment.replaceToExchangeSemicolon()};")
        data.append("${doc.outID};")
        data.append("${docData.templateName};")
        data.append("${docData.clientId};")
        data.append("${settingsManager.app().deviceId};")
        data.append("${docData.warehouseId};")
        data.append("${docData.inn};")
        data.append("${docData.parentDocOutId};")
        data.append("${docData.priority};")
        data.append("${docData.secondWarehouseId};")
        data.append("$hAttrsJson;")
        // Appending a bare ";" after the attributes field ends the header with ";;", giving an
        // empty final field.
        data.append(";")

        // Special-symbol replacement runs over the finished line, after the comment field has
        // already had its semicolons replaced, so user text cannot add field separators. CRLF is
        // appended afterwards, so the replacement does not touch it.
        result.append(data.toString().replaceToExchangeSpecialSymbols())
        result.append("\r\n")

        return result.toString()
    }

    /**
     * Функция для выгрузки данных выполненных операций в офлайн режиме
     *
     * @param doc - документ
     * @param typeTask - тип операции
     */
    private fun getLogsData(
        doc: Doc,
        typeTask: OperationType,
        isUseEgais: Boolean
    ): Either<Failure, String> {
        return when (val result = docDetailsRepository.getOfflineArtsUnloadEither(typeTask, doc.outID, isUseEgais)) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                // Records are appended in the order the repository returns them; an empty list
                // yields an empty string, not a Left.
                val stringBuilder = StringBuilder()
                result.b.forEach { artData ->
                    stringBuilder.append(getLogData(doc, artData, typeTask))
                }
                Either.Right(stringBuilder.toString())
            }
        }
    }

    /**
     * Formats one log record as a row line with the same field-per-semicolon layout as the header.
     * The operation alias goes first so the reader can tell SELECT rows from INSERT rows.
     */
    private fun getLogData(doc: Doc, offlineData: LogEntityOfflineArtData, typeTask: OperationType): String {
        val rowAttrsJson = getRowAttributesAsJsonIfNeed(doc, offlineData).ifNullOrEmpty { "[]" }
        // Marking is decoded only when a raw barcode exists. A pallet mark is parsed as a KIZ from
        // the raw barcode alone, while other codes are located from the raw and GS1 barcodes
        // together.
        val decodedMarking = if (offlineData.rawBarcode.isNotBlank()) {
            val marking = if (MarkingLocator.isPalletMark(offlineData.boxBarcode, offlineData.rawBarcode, offlineData.marking)) {
                markingLocator.getMarkingInstanceFromKiz(offlineData.rawBarcode)
            } else {
                markingLocator.getMarkingInstanceByBarcode(offlineData.rawBarcode, offlineData.gs1Barcode)
            }
            // If no marking instance is found, decodedMarking stays null and the gtin, sn, MRC and
            // tnved fields are written empty; the field count does not change.
            marking?.let { m -> Kiz(m.parseBarcode())  }
        } else null

        val data = StringBuilder()

        data.append("${typeTask.toFileTaskAlias()};")
        data.append("${offlineData.artBarcode};")
        data.append("${offlineData.barcode.replaceToExchangeSemicolon()};")
        data.append("${offlineData.sn.replaceToExchangeSemicolon()};")
        data.append("${offlineData.cell};")
        data.append("${offlineData.qty};")
        // Pack and its attributes are joined with no separator, so they share one field.
        data.append("${offlineData.pack}${offlineData.packAttrs};")
        data.append("${offlineData.userVisaId};")
        data.append("${offlineData.artName.replaceToExchangeSemicolon()};")
        data.append("${offlineData.timeCreated};")
        data.append("${offlineData.marking.replaceToExchangeSemicolon()};")
        data.append("${offlineData.barcodeDatamatrix.replaceToExchangeSemicolon()};")
        data.append("${offlineData.dateBottling};")
        data.append("${offlineData.blankA};")
        data.append("${offlineData.blankB};")
        data.append("${offlineData.rfidTicked.replaceToExchangeSemicolon()};")
        data.append("${offlineData.changedPrice};")
        data.append("${offlineData.boxBarcode};")
        data.append("$rowAttrsJson;")
        data.append("${offlineData.rawBarcode.replace("\u001D", "").replaceToExchangeSemicolon()};")
        data.append("${decodedMarking?.gtin ?: ""};")
        data.append("${(decodedMarking?.sn ?: "").replaceToExchangeSemicolon()};")
        data.append("${(decodedMarking?.rawMrc ?: "").replaceToExchangeSemicolon()};")
        data.append("${decodedMarking?.decodedMrc ?: ""};")
        data.append("${offlineData.gs1Barcode.replaceToExchangeSemicolon()};")
        data.append("${decodedMarking?.tnved ?: ""};")
        data.append("${offlineData.qtyPack};")

        return data.toString().replaceToExchangeSpecialSymbols() + "\r\n"
    }

    /**
     * Returns null both when forms are disabled and when the repository fails, so the caller
     * cannot tell the two cases apart and writes "[]" either way.
     */
    private fun getHeaderAttributesAsJsonIfNeed(doc: Doc): String? {
        if (licenseProvider.isAllowWorkWithForms() && doc.template.additionalFormsSettings.isUseAdditionalForms) {
            val mapper = ListToJsonArrayMapper(DocFormAttributeToJsonMapper())
            val filledAttrsResult = when (val attrsResult = docFormHeaderAttributesRepository.getHeaderAttributesByDocId(doc.outID)) {
                is Either.Left -> Either.Left(attrsResult.a)
                is Either.Right -> Either.Right(attrsResult.b.values.filter { it.isFilled() })
            }
            val result = when (filledAttrsResult) {
                is Either.Left -> Either.Left(filledAttrsResult.a)
                is Either.Right -> Either.Right(mapper.map(filledAttrsResult.b))
            }

            return when (result) {
                is Either.Right -> result.b.toString()
                is Either.Left -> null
            }
        } else {
            return null
        }
    }

    private fun getRowAttributesAsJsonIfNeed(doc: Doc, offlineArt: LogEntityOfflineArtData): String? {
        if (licenseProvider.isAllowWorkWithForms() && doc.template.additionalFormsSettings.isUseAdditionalForms) {
            val mapper = ListToJsonArrayMapper(DocFormAttributeToJsonMapper())
            // Row attributes are looked up by document id and the record's cellBarcode, which
            // serves here as the log identifier.
            val filledAttrsResult = when (val attrsResult = docFormRowAttributesRepository.getLogAttributesByDocIdAndLogId(doc.outID, offlineArt.cellBarcode)) {
                is Either.Left -> Either.Left(attrsResult.a)
                is Either.Right -> Either.Right(attrsResult.b.values.filter { it.isFilled() })
            }
            val result = when (filledAttrsResult) {
                is Either.Left -> Either.Left(filledAttrsResult.a)
                is Either.Right -> Either.Right(mapper.map(filledAttrsResult.b))
            }

            return when (result) {
                is Either.Right -> result.b.toString()
                is Either.Left -> null
            }
        } else {
            return null
        }
    }
}
