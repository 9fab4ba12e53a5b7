/*
 * Declares lookups of Art records by barcode, by id and by attr1, each returning a Failure on the
 * left or the result on the right.
 */
package com.galnodex.datamobilex.domain.gateways

import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings

interface ArtsGateway {
    /**
     * Only this lookup suspends and takes the exchange and app settings, which decide whether it
     * may reach a remote source.
     */
    suspend fun getArtsByBarcode(
        exchangeSettings: AccountingExchangeSettings,
        appSettings: AppSettingsEntity,
        barcode: String,
    ): Either<Failure, List<Art>>

    fun getArtById(artId: String): Either<Failure, Art>

    fun getArtsByAttr1(attr1: String): Either<Failure, List<Art>>
}
