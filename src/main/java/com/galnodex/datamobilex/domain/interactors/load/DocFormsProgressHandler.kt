package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

/**
 * Обработчик прогресса загрузки форм документов.
 * Передаёт прогресс в [listener].
 */
class DocFormsProgressHandler(private val listener: LoadDataListener) : (Int) -> Unit {
    /**
     * pcs is forwarded unchanged under Book.DocForms, with no range check here.
     */
    override fun invoke(pcs: Int) {
        listener.onBookProgressChanged(LoadDataListener.Book.DocForms, pcs)
    }
}
