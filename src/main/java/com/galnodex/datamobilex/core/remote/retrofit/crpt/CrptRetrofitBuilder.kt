/*
 * Supplies a ready CrptApi, which the service builds once when it is constructed.
 */
package com.galnodex.datamobilex.core.remote.retrofit.crpt

interface CrptRetrofitBuilder {
    fun build(): CrptApi
}
