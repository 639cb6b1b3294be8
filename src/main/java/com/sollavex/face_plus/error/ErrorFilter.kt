/*
 * Decides whether a failed FaceplusResult is worth retrying by comparing its error_message exactly
 * against a fixed list of messages that mean retrying cannot help.
 */
package com.sollavex.face_plus.error

import com.sollavex.face_plus.bean.FaceplusResult

/**
 * Have to filter the error of the result is valid or not
 */
object ErrorFilter {

    /**
     * Matching is exact and case-sensitive, so any other message counts as retryable.
     */
    private val errorMessages = arrayOf("AUTHORIZATION_ERROR:Denied by Client",
        "AUTHORIZATION_ERROR:Denied by Admin",
        "AUTHORIZATION_ERROR:Insufficient Account Balance",
        "API_NOT_FOUND",
        "INTERNAL_ERROR")

    /**
     * If return true. mean : need to retry
     * others: no need or can't retry
     */
    fun isRetryable(result: FaceplusResult): Boolean{
        // A null or empty message skips the loop and also returns true.
        if(!result.error_message.isNullOrEmpty()){
            for (errorMessage in errorMessages){
                if(errorMessage.equals(result.error_message)){
                    return false
                }
            }
        }
        return true
    }
}
