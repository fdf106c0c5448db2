package com.lorsalor.patient.api

import com.google.gson.JsonObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import unnamed.ServiceBuilder

/**
 * Sends a template SMS through the gateway at ServiceBuilder.BASE_URL. onResult gets the
 * gateway's JSON answer, or null when the request fails.
 */
class RestApiService {
    fun sendSMS(params: HashMap<String, Any?>, onResult: (JsonObject?) -> Unit) {
        ServiceBuilder.buildService(SmsApi::class.java).sendSMS(params).enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                onResult(null)
            }

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                onResult(response.body())
            }
        })
    }
}

interface SmsApi {
    // Transactional SMS: From, To, TemplateName and VAR1.. go as form fields.
    @FormUrlEncoded
    @POST("TSMS")
    fun sendSMS(@FieldMap params: HashMap<String, Any?>): Call<JsonObject>
}
