/*
 * Adds a custom empty-state message, hidden input and profile controls, and fixed-format
 * timestamps to the chat view. It also follows changes to the chat session and to chat visibility.
 * bind sets the empty message, disables input, then observes the session and visibility streams
 * and stores their handles. reset disposes those handles and clears the session, so a later bind
 * starts without the earlier observers.
 */
package com.renrovo.divaandroidlib.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divaandroidlib.ResourceIds
import com.renrovo.divaandroidlib.events.Disposable
import com.renrovo.divaandroidlib.services.ChatContext
import logging.MetadataLogger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatView(context: Context, attrs: AttributeSet?) : com.melmetix.engagementsdk.chat.ChatView(
    context,
    attrs
) {
    /**
     * Entries may be null because observe is only reached through a non-null chatService.
     */
    private var disposables: List<Disposable?> = emptyList()
    private val emptyView = EmptyChatView(context)

    private fun disableInput() {
        isAllowMediaFromKeyboard = false
        isChatInputVisible = false
        isDisplayUserProfile = false
    }

    private fun setEmptyMessage(emptyChatBackgroundViewText: String, useExistingMessagesColor: Boolean) {
        emptyView.setMessage(emptyChatBackgroundViewText, useExistingMessagesColor)
        emptyChatBackgroundView = emptyView
    }

    fun reset() {
        for (d in disposables) {
            d?.dispose()
        }
        disposables = emptyList()
        clearSession()
    }

    fun scrollToBottom() {
        val id = ResourceIds.IdRes.chatdisplay
        val rv = findViewById<RecyclerView>(id)
        val itemCount = rv.adapter?.itemCount
        // If the adapter is missing, itemCount is null and no scroll happens.
        itemCount?.let { findViewById<RecyclerView>(id).scrollToPosition(it - 1) }

    }

    override fun formatMessageDateTime(timetoken: Long?): String {
        if (timetoken != null) {

            val date = Date(timetoken)
            // Locale.ROOT gives English month abbreviations and a 12-hour clock with an AM/PM
            // marker whatever the device language. The timetoken is read as epoch milliseconds.
            val formatter = SimpleDateFormat("MMM dd, hh:mm aaa", Locale.ROOT)
            return formatter.format(date)
        }
        return super.formatMessageDateTime(timetoken)
    }

    fun bind(chatService: ChatContext?, emptyMessage: String, showFullDateInMessages: Boolean) {
        setEmptyMessage(emptyMessage, showFullDateInMessages)
        disableInput()
        // A null session is logged but not applied, so the current session stays in place.
        disposables = disposables + chatService?.melmeTixService?.chatSessionChange?.observe(true) {
            MetadataLogger.log("New chat session")
            it?.let {
                setSession(it)
            }
        }
        disposables = disposables + chatService?.melmeTixService?.chatVisibilityChange?.observe(true) {
            // GONE removes the chat view from layout instead of only making it invisible.
            this.visibility = if (it) View.VISIBLE else View.GONE
        }
    }
}
