/*
 * Holds one company record parsed from JSON, where Gson fills each field from the JSON key of the
 * same name.
 */
package br.com.zallaza.sfvandroid.data.model

data class CNPJ (val nome:String,val fantasia:String,val inscrisaoEstadual:String,
                 val situacao:String,val telefone:String,val email:String,
                 val logradouro:String,val numero:String,val complemento:String,
                 val municipio:String,val bairro:String,val uf:String,val cep:String)
