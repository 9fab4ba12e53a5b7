/*
 * Function object that forwards each email string unchanged to onRegisterInCloud.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.licenses

class RegisterInCloudEmailAction(
    private val onRegisterInCloud: (String) -> Unit,
) : (String) -> Unit {
    override fun invoke(email: String) = onRegisterInCloud(email)
}
