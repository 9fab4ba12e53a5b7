/*
 * Takes the key from a file line: the text before the first semicolon, or the whole line if it has
 * none.
 */
package com.galnodex.datamobilex.data.file.mapper

import com.galnodex.datamobilex.domain.entities.mappers.Mapper

class FileCrptKeyItemToCrptKeyMapper : Mapper<String, FileCrptKeyItemToCrptKeyMapper.Result> {

    data class Result(
        val crptKey: String
    )

    override fun map(from: String): Result {
        val crptKey = from.split(";")[0]

        return Result(crptKey)
    }
}
