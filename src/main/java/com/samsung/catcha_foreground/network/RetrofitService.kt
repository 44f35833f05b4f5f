/*
 * Builds a Retrofit client for one base URL and hands out RetrofitInterface implementations from
 * it. The interceptor, OkHttp client and Retrofit instance are all lazy, so nothing is built until
 * getInterface is first called, and later calls reuse that instance.
 */
package com.samsung.catcha_foreground.network

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitService(private val baseUrl :String) {

    private val interceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor()
    }

    private val client: OkHttpClient by lazy {
        // With level NONE the interceptor stays attached but logs nothing.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE)

        OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
    }




    private val retrofit: Retrofit by lazy {
        // Maps camelCase properties to snake_case JSON keys, e.g. userName to user_name.
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

       Retrofit.Builder()
           .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }

    fun getInterface() : RetrofitInterface{
        return retrofit.create(RetrofitInterface::class.java)

    }


}
