/*
 * Takes one print mark for the given article out of local storage on the IO dispatcher. A found
 * mark is removed from the repository before it is returned. When the repository returns null, a
 * plain Exception is thrown instead.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.datamobilex.data.db.PrintKizsRepository
import com.galnodex.datamobilex.domain.entities.PrintKizEntity
import com.galnodex.datamobilex.repositories.settings.SessionRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetNewPrintMarkInteractor(
    private val printKizRepository: PrintKizsRepository,
    private val sessionRepository: SessionRepository,
    private val artId: String
) : NewBaseInteractor() {
    suspend fun exec(): PrintKizEntity {
        // Adding the base interactor's job to the context ties this block to it, so cancelling
        // that job cancels the lookup.
        return withContext(Dispatchers.IO + job) {
            val newPrintKiz = printKizRepository.getNewPrintKiz(artId)
            // Removal happens before the return, so a thrown removal error means the mark is never
            // handed out.
            if (newPrintKiz != null) { // И удаляем из списка
                printKizRepository.removePrintKiz(newPrintKiz)
                return@withContext newPrintKiz
            } else
                throw Exception("КМ для печати отсутствует")
        }
    }
}
