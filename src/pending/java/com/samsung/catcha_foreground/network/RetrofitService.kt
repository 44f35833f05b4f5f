package com.samsung.catcha_foreground.network

import gh.m_2
import ia.d_2
import ia.g_2

/**
 * Each lazy property below is built once, on first use, and then reused by every getInterface
 * call.
 */
class RetrofitService(private val baseUrl :String) {

    private val interceptor: cf.a_2 by lazy {
        cf.a_2()
    }

    private val client: oe.a0_2 by lazy {
        // Level NONE is set on the interceptor before the client that uses it is built.
        interceptor.c(cf.a_2.a_3.NONE)

        oe.a0_2.a_2()
            .a(interceptor)
            .c()
    }




    private val retrofit: m_2 by lazy {
        val gson = g_2().c(d_2.LOWER_CASE_WITH_UNDERSCORES).b()

       m_2.b_2()
           .b(baseUrl)
            .a(hh.a_2.d(gson))
            .f(client)
            .d()
    }

    fun getInterface() : RetrofitInterface{
        return retrofit.d(RetrofitInterface::class.java)

    }


}
