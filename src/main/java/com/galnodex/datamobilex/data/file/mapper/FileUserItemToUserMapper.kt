/*
 * Parses one semicolon-separated user line into line number, operation and a UserEntity. Fields
 * are filled only as far as the line reaches, so on shorter lines the later user fields keep their
 * UserEntity defaults. Every line needs at least two fields.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.ext.StringExtensions.replaceFromExchangeSpecialSymbols
import com.galnodex.datamobilex.domain.entities.UserEntity
import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileUserItemToUserMapper : Mapper<String, FileUserItemToUserMapper.Result> {

    data class Result(val lineNumber: String, val operation: ExchangeItemType?, val user: UserEntity)

    override fun map(from: String): Result {
        val map = from.split(";")

        val lineNumber = map[0]

        val operation = ExchangeItemType.fromCode(map[1])

        val user = UserEntity()
        if (map.size >= 6) { // Shorter lines carry fewer fields
            user.userName = map[2].replaceFromExchangeSpecialSymbols()
            user.login = map[3]
            user.password = map[4]
            // Only the exact value "1" counts as true; any other text gives false.
            user.isAdmin = map[5] == "1"
            user.isCanEditArts = false
        }

        /**
         * Edit-arts permission is set from a seventh field only; a six-field line keeps the false
         * assigned above.
         */
        if (map.size >= 7) {
            user.isCanEditArts = map[6] == "1"
        }

        if (map.size >= 8) {
            // A blank eighth field leaves the id null.
            user.id = map[7].ifBlank { null }
        }

        return Result(lineNumber, operation, user)
    }
}
