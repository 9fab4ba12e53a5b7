/*
 * Produces a TrueApi instance. TrueRetrofitBuilderImpl does this with Retrofit.
 */
package com.galnodex.datamobilex.core.remote.retrofit.trueApi

interface TrueRetrofitBuilder {
    fun build(): TrueApi
}
