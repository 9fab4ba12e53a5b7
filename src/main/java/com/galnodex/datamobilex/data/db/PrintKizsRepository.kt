/*
 * Declares storage operations for PrintKizEntity records looked up by artId or id: fetching,
 * counting, inserting, updating, removing and marking as printed. Methods marked @Throws report
 * errors by throwing DMException, while getKizCountByArtId and updateOrInsert return Either with a
 * Failure instead.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.PrintKizEntity

interface PrintKizsRepository {
    fun getNewPrintKiz(artId: String): PrintKizEntity?

    fun getKizCountByArtId(artId: String): Either<Failure, Int>

    @Throws(DMException::class)
    fun update(printKizEntity: PrintKizEntity): Int
    @Throws(DMException::class)
    fun addPrintKiz(printKizEntity: PrintKizEntity): Long

    fun updateOrInsert(printKizEntity: PrintKizEntity): Either<Failure, Unit>

    fun removePrintKiz(printKizEntity: PrintKizEntity): Int

    @Throws(DMException::class)
    fun savePrintKizAsPrinted(id: Int): Int

    @Throws(DMException::class)
    fun removeAll(): Int

    @Throws(DMException::class)
    fun getTotalCount(): Int
}
