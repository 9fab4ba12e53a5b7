/*
 * Registers a cloud account and, on success, stores the account details in the local license
 * settings. run chains the steps with flatMap: a network check, a non-empty check on login, name,
 * company and password, the registration request, extraction of merchantId from a 200 response,
 * and finally saveSettings. Phone is the only optional input, and both the request and the saved
 * settings replace a null phone with an empty string. Settings are written only in the last step,
 * after the cloud has returned a merchantId. The result carries no value beyond None.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseWorkMode
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.data.request.cloud.RegistrationCloudRequestEntity
import com.galnodex.datamobilex.core.remote.data.response.cloud.RegistrationCloudResponseEntity
import com.galnodex.datamobilex.data.cloud.CloudRepository
import com.galnodex.datamobilex.domain.entities.settings.LicenseSettingsEntity

/**
 * Обработчик регистрации облачного аккаунта
 */
class RegisterCloudAccountUseCase(
    private val settingsManager: SettingsManager,
    private val networkManager: NetworkManager,
    private val cloudRepository: CloudRepository
) : UseCase<None, RegisterCloudAccountUseCase.Params>() {

    private fun getLicenseSettings(): LicenseSettingsEntity {
        return this.settingsManager.license()
    }

    /**
     * The merchantId produced by handleResponse is the only value taken from the response. Every
     * other saved field comes from params.
     */
    override suspend fun run(params: Params): Either<Failure, None> {
        return checkInternetConnection().flatMap {
            checkCloudFields(params.login, params.name, params.company, params.password)
        }.flatMap {
            register(params.login, params.name, params.company, params.phone, params.password)
        }.flatMap { returnedMerchantId ->
            handleResponse(returnedMerchantId)
        }.flatMap { merchantId ->
            saveSettings(merchantId, params.login, params.name, params.company, params.phone, params.password)
        }
    }

    private fun checkInternetConnection(): Either<Failure, None> {
        return if (networkManager.isNetworkConnected())
            None.toRight()
        else 
            Failure.License.Cloud.NoInternet.toLeft()
    }

    private fun checkCloudFields(
        login: String,
        name: String,
        company: String,
        password: String
    ): Either<Failure, None> {
        // Phone is left out of this check, so a null or empty phone is accepted. Whitespace-only
        // values pass, because only emptiness is tested.
        return if (login.isNotEmpty() && name.isNotEmpty() && company.isNotEmpty() && password.isNotEmpty())
            None.toRight()
        else
            Failure.License.Cloud.EmptyFields.toLeft()
    }

    private suspend fun register(
        login: String,
        name: String,
        company: String,
        phone: String?,
        password: String
    ): Either<Failure, RegistrationCloudResponseEntity> {
        // A null phone is sent as an empty string, matching what saveSettings stores.
        val request = RegistrationCloudRequestEntity(login, name, company, phone ?: "", password)
        return cloudRepository.registration(request)
    }

    /**
     * Any status other than 200 becomes a Left. For example, 409 with message m becomes
     * ResponseError(m, 409) instead of a merchantId.
     */
    private fun handleResponse(response: RegistrationCloudResponseEntity): Either<Failure, String> {
        if(response.status == 200) {
            return response.merchantId.toRight()
        } else {
            return Failure.License.Cloud.ResponseError(response.message, response.status).toLeft()
        }
    }

    private fun saveSettings(
        merchantId: String,
        login: String,
        name: String,
        company: String,
        phone: String?,
        password: String
    ): Either<Failure, None> {
        // Mutates the settings returned by getLicenseSettings, copying login into email and
        // switching workMode to LicenseWorkMode.License. saveLicense then receives the result of a
        // second getLicenseSettings() call.
        getLicenseSettings().apply {
            this.merchantId = merchantId
            email = login
            nameSurname = name
            this.company = company
            this.phone = phone ?: ""
            this.password = password
            workMode = LicenseWorkMode.License
        }
        this.settingsManager.saveLicense(getLicenseSettings())
        return None.toRight()
    }

    class Params(
        val login: String,
        val name: String,
        val company: String,
        val phone: String?,
        val password: String)
}
