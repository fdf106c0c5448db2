/*
 * Builds two Retrofit instances when the object is first accessed, both sharing one OkHttpClient
 * and Gson conversion. buildService creates interfaces against the SMS gateway URL, and
 * buildRazorPayService against the payments URL.
 */
package unnamed

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServiceBuilder {
    // The SMS gateway; the setting "sms.gateway.url" (ending in "/") points it elsewhere.
    val BASE_URL: String = System.getProperty("sms.gateway.url", "https://2factor.in/API/V1/YOUR_2FACTOR_API_KEY/ADDON_SERVICES/SEND/")
    val BASE_URL_RAZORPAY = "https://api.razorpay.com/v1/"

    private val client: OkHttpClient = OkHttpClient.Builder().build()
    /**
     * The base URL is read once, at object initialization, so later changes to the property have
     * no effect; Retrofit rejects a base URL that does not end in "/".
     */
    private val retrofit: Retrofit = Retrofit.Builder().baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()

    private val retrofitRazorPay: Retrofit = Retrofit.Builder().baseUrl(BASE_URL_RAZORPAY)
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()

    fun <T> buildService(service: Class<T>): T {
        return retrofit.create(service)
    }

    fun<T> buildRazorPayService(service: Class<T>): T {
        return retrofitRazorPay.create(service)
    }
}
