/*
 * Three-way result of compareVersionName, seen from the installed version.
 */
package com.galnodex.datamobilex.data.update

enum class VersionsCompareResult(resultCode: Int) {
    CURRENT_LOWER(-1),
    EQUAL(0),
    CURRENT_HIGHER(1)
}
