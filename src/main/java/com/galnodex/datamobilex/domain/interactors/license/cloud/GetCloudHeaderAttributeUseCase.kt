/*
 * Chooses a device-specific value to send as a cloud header attribute. Only devices that pass the
 * device provider's model check supply one, their firmware number. Every other device, and a
 * firmware number that is null or empty, ends in the HeaderAttributeNotFound failure.
 */
package com.galnodex.datamobilex.domain.interactors.license.cloud

import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.DeviceProvider

/**
 *  [UseCase] for cloud header attribute extraction.
 */
class GetCloudHeaderAttributeUseCase(
    private val deviceProvider: DeviceProvider
) : UseCase<String, GetCloudHeaderAttributeUseCase.Params>() {

    object Params

    /**
     * Convenience overload that supplies the Params singleton, which carries no data.
     */
    suspend fun run(): Either<Failure, String> {
        return run(Params)
    }

    override suspend fun run(params: Params): Either<Failure, String> {
        // New device checks would go here as extra branches; anything unmatched falls through to
        // null.
        val attribute = when {
            deviceProvider.isUrovoDt40() -> deviceProvider.urovoDt40FirmwareNumber
            else -> null // Other devices
        }
        // Null and empty are treated alike, so a matched device whose firmware number is empty
        // still fails, and the smart cast makes attribute non-null in the else branch.
        return if (attribute.isNullOrEmpty()) {
            Failure.License.Cloud.HeaderAttributeNotFound.toLeft()
        } else {
            attribute.toRight()
        }
    }
}
