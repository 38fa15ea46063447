/*
 * Declares the Retrofit calls for gold price data. Each method returns an unsent Call that the
 * caller must execute or enqueue, and the response is parsed into the model type shown.
 */
package com.branedex.goldprice.API_Engine

import com.branedex.goldprice.Models.RequestCommonModel
import com.branedex.goldprice.Models.ResponseGoldPriceChartModel
import com.branedex.goldprice.Models.ResponseGoldPriceModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Url

interface API_Engine_Interface {

    @GET("getprice.aspx")
    @JvmSuppressWildcards
    fun GetPriceText(): Call<ResponseGoldPriceModel>

    /**
     * The url argument gives the full or relative address, and a relative one is resolved against
     * the client's base URL.
     */
    @GET
    @JvmSuppressWildcards
    fun GetPriceGraph(@Url url: String): Call<ResponseGoldPriceChartModel>

    @POST("Credential/Login")
    @JvmSuppressWildcards
    fun GetPrice(@Body m: RequestCommonModel): Call<ResponseGoldPriceModel>

}
