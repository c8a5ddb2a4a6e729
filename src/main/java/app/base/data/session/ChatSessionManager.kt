/*
 * Keeps chat sessions in memory, keyed by chatLinkId; a repeated id replaces the old entry, and a
 * null or unknown id finds nothing.
 */
package app.base.data.session

class ChatSession(val chatLinkId: String, val type: Int, val status: Int)

object ChatSessionManager {
    private val sessions = HashMap<String, ChatSession>()

    fun saveSession(session: ChatSession) {
        sessions[session.chatLinkId] = session
    }

    fun findSession(chatLinkId: String?): ChatSession? = sessions[chatLinkId]
}
