/*
 * Holds the credentials in companion vars that every ApiClient request reads when it is built;
 * they start from the settings faceplus.api.key and faceplus.api.secret.
 */
package com.sollavex.face_plus

class ApiKeys {

    companion object {
        var apiKey: String = System.getProperty("faceplus.api.key", "")
        var apiSecret: String = System.getProperty("faceplus.api.secret", "")

        fun setKeys(apiKey: String, apiSecret: String) {
            Companion.apiKey = apiKey
            Companion.apiSecret = apiSecret
        }
    }
}
