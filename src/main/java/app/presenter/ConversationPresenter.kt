/*
 * Builds the conversation list for a ConversationView from the IM SDK's local conversations and
 * the app's user records. loadConversations drops peers named in the IM config, turns peers into
 * user ids, fetches those users from the backup API, then loadComplete pairs them on a background
 * thread and posts the pairs to the view.
 */
package app.presenter

import app.model.filter.User
import app.presenter.view.ConversationView
import com.gallarex.social.common.network.ApiClient
import com.gallarex.social.common.d.BasePresenter
import com.gallarex.social.common.internal.AppConfigStore
import com.gallarex.social.common.internal.joinNonEmpty
import com.gallarex.social.common.internal.mapResponse
import com.tencent.imsdk.TIMConversation
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.ext.message.TIMConversationExt
import com.tencent.imsdk.ext.message.TIMManagerExt
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class ConversationPresenter : BasePresenter<ConversationView>() {

    fun loadCustomerService() {
        // Fetches the user with fixed id 9999 and hands it to the view as the peer.
        ApiClient.instance.apiServiceBackup.getUser(9999L).mapResponse().subscribe({
            view?.showPeer(it)
        }, {
            view?.showError(it)
        })
    }

    fun loadConversations() {
        // Skip conversations with the accounts listed in the IM config
        val conversationList = TIMManagerExt.getInstance().conversationList.filter {
            // This is a substring test on the config's text form, so any peer appearing inside
            // that text is dropped.
            !AppConfigStore.INSTANCE.readConfig()!!.im.toString().contains(it.peer)
        }
        val contactUsersID = conversationList.map {
            // Example: peer "XY42" becomes "42"; joinNonEmpty merges the ids into one string.
            it.peer.replace("XY", "").trim()
        }.let { joinNonEmpty(it) }
        // With no ids left, the view gets an empty list and no request is sent.
        if (contactUsersID.isBlank()) {
            view?.showConversations(emptyList())
            return
        }
        ApiClient.instance.apiServiceBackup.getUserList(0, 0, null, null, null, null, null, null, null, null, null, 20, null, null, 0.0, 0.0, contactUsersID, null).mapResponse().subscribe({
            loadComplete(conversationList, it)
        }, {
            view?.showError(it)
        })
    }

    private fun loadComplete(timConversationList: List<TIMConversation>, userList: List<User>) {
        doAsync {
            val result = mutableListOf<HashMap<TIMConversation, User>>()
            for (timConversation in timConversationList) {
                try {
                    // Matching re-adds the prefix: user id 42 matches peer "XY42"; the throw sends
                    // a miss to the catch.
                    val matchedIm = userList.firstOrNull {
                        "XY" + it.id == timConversation.peer
                    } ?: throw Exception()

                    // Each entry is a one-pair map, so the list keeps conversation order.
                    val entry = HashMap<TIMConversation, User>()
                    entry[timConversation] = matchedIm
                    result.add(entry)

                } catch (error: Exception) {
                    // No matching user: drop the conversation and its local messages
                    TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(
                        TIMConversationType.C2C, timConversation.peer)
                }
            }

            // The view is updated on the UI thread only after every deletion has run.
            uiThread {
                view?.showConversations(result)
            }
        }
    }

    fun deleteConversation(timConversation: TIMConversation) {
        TIMManagerExt.getInstance().deleteConversationAndLocalMsgs(
                TIMConversationType.C2C, timConversation.peer)
    }

    fun markConversationRead(timConversation: TIMConversation) {
        val conversationExt = TIMConversationExt(timConversation)
        conversationExt.setReadMessage(null, MarkReadCallback())
    }

    fun markAllConversationsRead() {
        val conversationExtList = TIMManagerExt.getInstance().conversationList.filter {
            !AppConfigStore.INSTANCE.readConfig()!!.im.toString().contains(it.peer)
        }.map {
            TIMConversationExt(it)
        }

        for (conversationExt in conversationExtList) {
            // Only conversations with unread messages get a call, so each success posts one update
            // event.
            if (conversationExt.unreadMessageNum != 0L) {
                conversationExt.setReadMessage(null, MarkAllReadCallback())
            }
        }
    }
}
