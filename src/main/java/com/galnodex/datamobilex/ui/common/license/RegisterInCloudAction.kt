package com.galnodex.datamobilex.ui.common.license

/**
 * Делегирует клик регистрации в облаке вызывающему компоненту.
 */
internal class RegisterInCloudAction(
    private val onRegisterInCloudClick: (String) -> Unit,
    private val confirmedEmail: String
) : (() -> Unit) {

    /**
     * Запускает обработчик регистрации с подтвержденным email.
     */
    override fun invoke() {
        // Always passes the email captured at construction; later changes do not reach it.
        onRegisterInCloudClick(confirmedEmail)
    }
}
