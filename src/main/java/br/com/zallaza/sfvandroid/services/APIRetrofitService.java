/*
 * Declares two Retrofit GET calls: one turns a postal code into an address, the other fetches
 * company data by CNPJ. Each path placeholder is filled from the method's argument, and the two
 * calls sit under different base URLs.
 */
package br.com.zallaza.sfvandroid.services;

import br.com.zallaza.sfvandroid.data.model.CEP;
import br.com.zallaza.sfvandroid.data.model.CNPJ;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface APIRetrofitService {
    String BASE_URL = "https://viacep.com.br/ws/";
    String BASE_URL_CNPJ = "https://receitaws.com.br/v1/";

    @GET("{CEP}/json/")
    Call<CEP> getEnderecoByCEP(@Path("CEP") String CEP);

    @GET("cnpj/{cnpj}")
    Call<CNPJ> getCnpj(@Path("cnpj") String cnpj);
}
