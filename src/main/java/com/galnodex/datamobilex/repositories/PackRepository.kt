/*
 * Declares pack operations for an outbound document: getting a new pack, pallet or box identifier,
 * and listing a pack's contents by barcode.
 */
package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.domain.entities.BaseTaskEntity

interface PackRepository {

    suspend fun getNewPack(
        docOutId: String, isRemote: Boolean
    ): String

    fun getNewPalletOrBox(docOutId: String): String

    suspend fun getPackContent(
        packBarcode: String, docOutId: String
    ): List<BaseTaskEntity>

}
