/*
 * Hands out and checks per-day appointment token numbers stored through AppDataManager, keyed by
 * the date formatted as day_month_year. getToken reads the day's record and either proposes the
 * next free number or validates a number the caller already holds, reporting through the
 * onComplete callback. addToken and updateToken write a record for a date. When a record already
 * exists, getToken saves nothing itself.
 */
package com.lorsalor.patient.firebase

import android.content.Context
import com.lorsalor.patient.AppDataManager.AppDataManager
import com.lorsalor.patient.models.TokenNumber
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class AppointmentToken() {


    /**
     * Reports onComplete(true, token) for a usable token or onComplete(false, currentToken) when
     * the held token is taken; checkToken true needs a non-null currentToken.
     */
    fun getToken(
        forDate: Date,
        checkToken: Boolean,
        currentToken: TokenNumber?,
        context: Context,
        onComplete: (Boolean, TokenNumber?) -> Unit
    ) {
        val df = SimpleDateFormat("dd_MM_yyyy")
        val dateOfApp = df.format(forDate)

        AppDataManager.getTokenByDate(dateOfApp) { it ->
            if (it != null) {
                if (!checkToken) {
                    // Starts one past the stored last token and steps over numbers already
                    // assigned, e.g. last 4 with assigned 5, 6 and 8 ends at 7; the loop stops
                    // because the list is finite.
                    var tokenLast = it.last_token.toInt() + 1
                    var checkNext = true

                    while (checkNext) {

                        if (it.assigned_tokens.isNullOrEmpty()) {
                            checkNext = false
                        } else if (it.assigned_tokens!!.contains(tokenLast.toString())) {
                            tokenLast++
                        } else {
                            checkNext = false
                        }
                    }

                    it.last_token = tokenLast.toString()
                    println("LAST TOKEN : ${it.last_token}")
                    println("ASSIGNED TOKENs : ${it.assigned_tokens}")
                    it.last_token = it.last_token.toInt().toString()
                    onComplete(true, it)
                } else {

                    if (it.assigned_tokens == null) {
                        arrayListOf<String>()
                    }

                    // A token that differs from the stored last one and already sits in the
                    // assigned list is rejected without querying appointments.
                    if (it.last_token != currentToken!!.last_token) {
                        val isAssigned = it.assigned_tokens?.contains(currentToken.last_token)
                            ?: false
                        if (isAssigned && it.assigned_tokens.size != 0) {
                            onComplete(false, currentToken)
                            return@getTokenByDate
                        }
                    }

                    // Builds the span from midnight to 23:59:59.000 of forDate, since milliseconds
                    // stay zero, for the appointment lookup.
                    val calendar = Calendar.getInstance()
                    calendar.time = forDate
                    calendar[Calendar.HOUR_OF_DAY] = 0
                    calendar[Calendar.MINUTE] = 0
                    calendar[Calendar.SECOND] = 0
                    calendar[Calendar.MILLISECOND] = 0
                    val start = calendar.time

// end of the same day
                    calendar[Calendar.HOUR_OF_DAY] = 23
                    calendar[Calendar.MINUTE] = 59
                    calendar[Calendar.SECOND] = 59
                    val endOfDay = calendar.time
                    AppDataManager.checkAppointmentsTokenForDateExits(
                        start,
                        endOfDay,
                        currentToken.last_token
                    ) {
                        // Any appointment already holding this token that day makes it
                        // unavailable; null or empty means it is free.
                        if (it.isNullOrEmpty()) {
                            onComplete(true, currentToken)
                        } else {
                            onComplete(false, currentToken)
                        }
                    }
                }
            } else {
                // No record for the day yet: token 1 is written as a new record and reported as
                // usable right after addToken returns.
                val token = TokenNumber()
                token.last_token = "1"
                token.assigned_tokens = arrayListOf()
                addToken(forDate, token, context)
                onComplete(true, token)
            }
        }
    }

    fun addToken(forDate: Date, currentToken: TokenNumber, context: Context) {
        val df = SimpleDateFormat("dd_MM_yyyy")
        val dateOfApp = df.format(forDate)

        AppDataManager.addToken(currentToken, dateOfApp)
    }

    fun updateToken(
        forDate: Date,
        lastToken: String,
        assignTokens: ArrayList<String>?,
        documentId: String,
        isCreated: Boolean,
        context: Context
    ) {
        // Negative numbers write nothing; a non-numeric lastToken throws NumberFormatException
        // from toInt before any write.
        if (lastToken.toInt() < 0) {
            return
        }

        val newLastToken = TokenNumber()

        newLastToken.documentId = documentId
        newLastToken.last_token = lastToken
        newLastToken.assigned_tokens = assignTokens
        newLastToken.isCreated = isCreated

        AppDataManager.updateToken(newLastToken, documentId)

    }
}
