/*
 * Holds the credentials in companion vars that every ApiClient request reads when it is built.
 */
package com.sollavex.face_plus

class ApiKeys {

    companion object {
        var apiKey: String = ""
        var apiSecret: String = ""

        fun setKeys(apiKey: String, apiSecret: String) {
            Companion.apiKey = apiKey
            Companion.apiSecret = apiSecret
        }
    }
}
