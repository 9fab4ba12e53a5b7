/*
 * Moves the barcode templates from the old XML file into the database. The mapper reads the file
 * into a list of entities, and the repository inserts them. The repository's Either is returned
 * unchanged. Any exception thrown while mapping or inserting becomes an UnknownFailure that
 * carries that exception.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.FromBarcodeTemplateXmlToBarcodeEntityListMapper
import com.galnodex.datamobilex.data.db.BarcodeTemplatesRepository
import java.io.File

/**
 * Переносит шаблоны ШК из старого XML-файла в базу данных.
 */
class MigrateFromXmlBarcodeTemplateToDbUseCase(
    private val barcodeTemplatesRepository: BarcodeTemplatesRepository,
    private val fromXmlMapper: FromBarcodeTemplateXmlToBarcodeEntityListMapper
) : UseCase<Boolean, MigrationFromXmlBarcodeTemplateToDbParams>() {

    override suspend fun run(params: MigrationFromXmlBarcodeTemplateToDbParams): Either<Failure, Boolean> {
        return try {
            val templates = fromXmlMapper.map(params.xmlFile)
            // The Boolean result and any Left come from insertList unchanged.
            barcodeTemplatesRepository.insertList(templates)
        } catch (e: Exception) {
            Either.Left(Failure.MainFailure.UnknownFailure(e))
        }
    }
}

data class MigrationFromXmlBarcodeTemplateToDbParams(val xmlFile: File)
