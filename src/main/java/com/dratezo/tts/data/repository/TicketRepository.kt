/*
 * Wraps each feedback-ticket endpoint of ApiService in safeApiCall and maps the raw response into
 * app models. Callers get an ApiResult holding an id, a ticket list, a ticket with its replies, or
 * a message. Missing response fields fall back to defaults instead of failing the result.
 */
package com.dratezo.tts.data.repository

import com.dratezo.tts.data.api.ApiService
import com.dratezo.tts.data.model.FeedbackReply
import com.dratezo.tts.data.model.FeedbackTicket
import com.dratezo.tts.data.model.TicketDetail

class TicketRepository(private val api: ApiService) {

    /**
     * Yields 0 when the response carries no ticketIdField.
     */
    suspend fun createTicket(title: String, content: String): ApiResult<Int> =
        safeApiCall { api.createTicket(mapOf("title" to title, "content" to content)) }
            .map { it.ticketIdField ?: 0 }

    suspend fun myTickets(): ApiResult<List<FeedbackTicket>> =
        safeApiCall { api.myTickets() }.map {
            it.getListFromField(it.tickets, FeedbackTicket::class.java) ?: emptyList()
        }

    /**
     * An absent ticket becomes a default FeedbackTicket and absent replies an empty list, so a
     * detail is built even from a partial response.
     */
    suspend fun ticketDetail(ticketId: Int): ApiResult<TicketDetail> =
        safeApiCall { api.ticketDetail(ticketId) }.map { rsp ->
            TicketDetail(
                rsp.getFromField(rsp.ticket, FeedbackTicket::class.java) ?: FeedbackTicket(),
                rsp.getListFromField(rsp.replies, FeedbackReply::class.java) ?: emptyList()
            )
        }

    suspend fun userReply(ticketId: Int, message: String): ApiResult<String> =
        safeApiCall { api.userReply(ticketId, mapOf("message" to message)) }.map { it.message ?: "已回复" }

    /**
     * The empty-string default is passed to adminTickets unchanged.
     */
    suspend fun adminTickets(status: String = ""): ApiResult<List<FeedbackTicket>> =
        safeApiCall { api.adminTickets(status) }.map {
            it.getListFromField(it.tickets, FeedbackTicket::class.java) ?: emptyList()
        }

    /**
     * Same mapping as ticketDetail, against the admin endpoint.
     */
    suspend fun adminDetail(ticketId: Int): ApiResult<TicketDetail> =
        safeApiCall { api.adminTicketDetail(ticketId) }.map { rsp ->
            TicketDetail(
                rsp.getFromField(rsp.ticket, FeedbackTicket::class.java) ?: FeedbackTicket(),
                rsp.getListFromField(rsp.replies, FeedbackReply::class.java) ?: emptyList()
            )
        }

    /**
     * With no message in the response, a fixed fallback text is returned.
     */
    suspend fun adminReply(ticketId: Int, message: String): ApiResult<String> =
        safeApiCall { api.adminReply(ticketId, mapOf("message" to message)) }.map { it.message ?: "已回复" }

    suspend fun adminClose(ticketId: Int): ApiResult<String> =
        safeApiCall { api.adminCloseTicket(ticketId) }.map { it.message ?: "已关闭" }
}
