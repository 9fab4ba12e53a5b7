/*
 * Records a successful sign-in: it logs the action, copies the user's name, login and admin and
 * art-editing flags into the saved session, then sets isHasNewData from the book-load check.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.domain.entities.UserEntity
import kotlin.jvm.internal.Ref

internal suspend fun SignInViewModelImpl.loginSuccessCoroutine(
    user: UserEntity,
    isHasNewData: Ref.BooleanRef
) {
    logger.writeActionIfEnabled(
        "Успешная авторизация",
        user.userName
    )
    val entity = settingsManager.session()
    entity.userName = user.userName
    entity.lastSignedUserLogin = user.login
    entity.userIsAdmin = user.isAdmin
    entity.userCanEditArts = user.isCanEditArts
    settingsManager.saveSession(entity)
    // checkLoadBooks runs only when autoload is not NOT_USE and accounting exchange is ONLINE; in
    // either other case the flag becomes false without calling it.
    isHasNewData.element =
        if (settingsManager.general().autoloadBooksType == AutoloadBooksType.NOT_USE ||
            settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE
        ) {
            false
        } else {
            checkLoadBooks()
        }
}
