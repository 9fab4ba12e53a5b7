/*
 * Callbacks from GetDocHeadsUseCase. They report the loading stage before the request and the
 * saving stage before parsing and before each save, then make one success or error call for every
 * document whose save finishes.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

interface GetDocHeadsUseCaseListener {

    /**
     * Загрузка документов ТСД
     */
    fun onProgressChanged(book: LoadDataListener.Book.Docs)

    /**
     * Загрузка успешно
     */
    fun onLoadDocSuccess(doc: Doc, result: SaveDocFromRemoteUseCase.Result)

    /**
     * Ошибка загрузки
     */
    fun onLoadDocError(failure: Failure)
}
