package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

/**
 * Обработчик прогресса загрузки ролей.
 * Передаёт прогресс в [listener].
 */
class RolesProgressHandler(private val listener: LoadDataListener) : (Int) -> Unit {
    /**
     * Forwards pcs unchanged under Book.Roles, with no clamping or range check.
     */
    override fun invoke(pcs: Int) {
        listener.onBookProgressChanged(LoadDataListener.Book.Roles, pcs)
    }
}
