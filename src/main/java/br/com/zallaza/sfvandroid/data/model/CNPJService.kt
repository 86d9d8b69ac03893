/*
 * Looks up a company by CNPJ on the receitaws v1 API and passes the parsed CNPJ or an error text
 * to a SimpleCallback. The constructor wires Gson with CNPJDeserializer, an OkHttp client with
 * logging, and Retrofit. getCNPJ then enqueues one asynchronous call per request.
 */
package br.com.zallaza.sfvandroid.data.model

import br.com.zallaza.sfvandroid.data.helpers.CNPJDeserializer
import br.com.zallaza.sfvandroid.services.APIRetrofitService
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class CNPJService {
    private var mAPIRetrofitService: APIRetrofitService

    init {
        val gson: Gson = GsonBuilder().registerTypeAdapter(CNPJ::class.java, CNPJDeserializer()).create();
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // BODY level logs headers plus full request and response bodies.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            val okHttpClient: OkHttpClient = OkHttpClient.Builder()
                .connectTimeout(1, TimeUnit.MINUTES)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(httpLoggingInterceptor).build()
            val retrofit: Retrofit = Retrofit.Builder()
                .baseUrl("https://receitaws.com.br/v1/")
                .client(okHttpClient)
                .callbackExecutor { comando -> android.os.Handler(android.os.Looper.getMainLooper()).post(comando) }
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
            mAPIRetrofitService = retrofit.create(APIRetrofitService::class.java)
    }

    fun getCNPJ(cnpj: String, callback: SimpleCallback<CNPJ>){
        mAPIRetrofitService.getCnpj(cnpj).enqueue(object: Callback<CNPJ> {

            override fun onResponse(call: Call<CNPJ>, response: Response<CNPJ>) {
                    // Only a 2xx status with a parsed body reaches onResponse; any other response,
                    // with or without a body, reports the fixed text "erro".
                    if(response.isSuccessful && response.body() != null){
                        callback?.onResponse(response.body())
                    } else {
                        if(response.body() != null){
                            callback?.onError("erro")
                        } else {
                            callback?.onError("erro")
                        }
                    }
                }

                // Network and conversion errors arrive here; t.message may be null and is passed
                // on as is.
                override fun onFailure(call: Call<CNPJ>, t: Throwable) {
                    t.printStackTrace()
                    callback?.onError(t.message)
            }
        })
    }


}
