/*
 * Checks a lowercase date mask, with null passing: only d, m, y and dots may appear, y letters
 * form a single run of two or four, m of two, d of one or two, so dd.mm.yyyy passes and dd.mm.yyy
 * fails.
 */
package com.galnodex.datamobilex.data.validator

class SNRegExpDataMaskValidator(errorMessage: String): Validator<String?>(errorMessage) {

    override fun validate(value: String?): ValidateResult {
        val isValid =  if(value!= null){
            when {
                "[^dmy.]+".toRegex().containsMatchIn(value) -> false
                !"^[^y]*([y]{2}|[y]{4}|[y]{0})[^y]*$".toRegex().matches(value) -> false
                !"^[^m]*([m]{2}|[m]{0})[^m]*$".toRegex().matches(value) -> false
                !"^[^d]*([d]|[d]{2}|[d]{0})[^d]*$".toRegex().matches(value) -> false
                else -> true
            }
        }else true

        return prepareResult(
            isValid = isValid
        )
    }
}
