/*
 * Robolectric tests that open MainActivity with intent extras and drive the sheet it shows. They
 * cover the link sheet's copy, open and cancel actions, and the pinned sheet's title, rows,
 * height, edit mode, taps by message type and unpinning. The helpers find views through the
 * dialog, advance the clock one second after a click, and answer the latest alert dialog. A local
 * Python chat server script, started once for the class, answers the network calls. StartApp
 * prints the visible texts of a sheet built from system properties.
 */
package com.chat.app

import android.content.*
import android.content.DialogInterface.*
import android.os.*
import android.view.*
import android.view.View.*
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.base.data.session.*
import app.common.android.util.*
import com.bus.imclient.model.body.wx.WxTopMsgGetResp.DataBean
import com.google.android.material.bottomsheet.*
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.*
import org.robolectric.shadows.*

lateinit var screen: ActivityController<MainActivity>

/**
 * Builds and starts the activity, runs the queued main-thread work and returns the single fragment
 * as the sheet; screen keeps the controller for the lifecycle steps in unpinAll.
 */
fun openSheet(intent: Intent): DialogFragment {
    screen = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    idle()
    return screen.get().supportFragmentManager.fragments.single() as DialogFragment
}

/**
 * Runs every main-looper task that is due now, without moving the clock forward.
 */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

@RunWith(RobolectricTestRunner::class)
class SheetsTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun link(url: String) = openSheet(Intent().putExtra("url", url))

    // Item i gets id i and msgid m followed by i.
    private fun pinned(chat: String, vararg contents: Pair<Int, String>) = openSheet(Intent().putExtra("chatlinkid", chat).putParcelableArrayListExtra(
        "msgTopList", contents.mapIndexedTo(ArrayList()) { i, (type, content) -> DataBean(i.toLong(), "m$i", type, content) }))

    // Looks views up through the dialog, where the sheet's content lives.
    private fun DialogFragment.view(id: Int): View = dialog!!.findViewById(id)

    private fun DialogFragment.text(id: Int) = (view(id) as TextView).text

    // Moving the clock one second past the 500 ms click filter means the next click on the same
    // view also counts.
    private fun DialogFragment.click(id: Int) = view(id).performClick().also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }

    // Scrolls first, because findViewHolderForAdapterPosition returns null for rows that are not
    // bound.
    private fun DialogFragment.row(position: Int) = (view(R.id.chatTopRv) as RecyclerView).run {
        scrollToPosition(position)
        idle()
        findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun DialogFragment.tap(position: Int) = row(position).performClick().also { idle() }

    // Visibilities of the edit, cancel and delete-all buttons, in that order.
    private fun DialogFragment.buttons() = listOf(R.id.chatTopEdit, R.id.chatTopCancel, R.id.chatTopDelAll).map { view(it).visibility }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    // Presses a button on the latest alert dialog, runs the tasks that follow, and returns that
    // dialog's message.
    private fun answer(button: Int) = ShadowAlertDialog.getLatestAlertDialog().let {
        it.getButton(button).performClick()
        idle()
        shadowOf(it).message
    }

    @Test
    fun linkSheetCopiesOnce() = link("a.test").run {
        assertEquals("a.test", text(R.id.linkUrl))
        view(R.id.linkCopy).run { performClick(); performClick() }
        idle()
        assertEquals("a.test", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功" to 1, toast() to ShadowToast.shownToastCount())
        assertFalse(isAdded)
    }

    @Test
    fun linkOpensAsNewTaskOrToasts() {
        link("a.test").click(R.id.linkJump)
        shadowOf(app).nextStartedActivity.run { assertEquals(listOf(Intent.ACTION_VIEW, "http://a.test", Intent.FLAG_ACTIVITY_NEW_TASK), listOf(action, dataString, flags)) }
        shadowOf(app).checkActivities(true)
        link("a.test").run {
            click(R.id.linkJump)
            assertEquals("错误的链接地址!", toast())
            assertFalse(isAdded)
        }
    }

    @Test
    fun linkSheetOpensFullyAndCancelCloses() = link("a.test").run {
        // The link sheet must open expanded, not peeking.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, (dialog as BottomSheetDialog).behavior.state)
        click(R.id.linkCancel)
        assertFalse(isAdded)
    }

    @Test
    fun pinnedListFillsThreeQuartersOfScreen() = pinned("c1", 1 to "你好", 2 to "{}").run {
        assertEquals("2条置顶消息", text(R.id.chatTopTitle))
        assertEquals(listOf("你好", "[图片]"), (0..1).map { row(it).findViewById<TextView>(R.id.chatTopContent).text })
        // For example, a screen 1000 px tall gives 750.
        val height = (ScreenUtil.screenHeight() * 0.75).toInt()
        assertEquals(height to height, view(com.base.social.R.id.design_bottom_sheet).height to (dialog as BottomSheetDialog).behavior.peekHeight)
        assertEquals("0条置顶消息", openSheet(Intent()).text(R.id.chatTopTitle))
    }

    @Test
    fun editShowsBySession() {
        // Sessions s0 to s4 get the listed (type, status) pairs and s5 has no session. The edit
        // button is visible for type 1 and for type 2 with status 1 or 3, invisible for status 2,
        // and gone for status 4 or no session.
        listOf(1 to 2, 2 to 1, 2 to 2, 2 to 3, 2 to 4).forEachIndexed { i, (type, status) -> ChatSessionManager.saveSession(ChatSession("s$i", type, status)) }
        assertEquals(listOf(VISIBLE, VISIBLE, INVISIBLE, VISIBLE, GONE, GONE), (0..5).map { pinned("s$it").view(R.id.chatTopEdit).visibility })
    }

    @Test
    fun tapOpensMessageByType() = pinned("c1", 1 to "a", 2 to """{"url":"i"}""", 3 to """{"url":"f","name":"a.PDF"}""", 5 to """{"url":"http://x.test/v"}""",
        6 to """{"fileList":[{"url":"m1"},{"url":"m2"}]}""", 4 to """{"url":"v"}""").run {
        // Rows 0 to 4 are text, image, file, video and mix. Text starts nothing, and each other
        // row starts a viewer with resolved URLs. The mix opens its first file as an image and
        // sends every file in the urls extra.
        val intents = (0..4).map { tap(it); shadowOf(requireActivity()).nextStartedActivity }
        // The base that UrlUtil adds when chat.server is not set.
        val server = "http://localhost:8086/"
        assertEquals(listOf(null, "${server}i image/*", "${server}f application/pdf", "http://x.test/v video/*", "${server}m1 image/*"),
            intents.map { it?.run { "$dataString $type" } })
        assertEquals(listOf(server + "m1", server + "m2"), intents[4].getStringArrayExtra("urls")!!.asList())
        // Gives every media source a 60-second duration and no preparation delay, so the first tap
        // on the voice row must start the icon animation and the second must stop it.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60000, 0) }
        val voice = row(5).findViewById<View>(R.id.audioImageView)
        tap(5)
        assertNotNull(voice.animation)
        tap(5)
        assertNull(voice.animation)
    }

    @Test
    fun editSelectsAndCancelAsksBeforeClearing() = pinned("c1", 1 to "a", 1 to "b").run {
        click(R.id.chatTopEdit)
        tap(1)
        assertTrue(row(1).findViewById<View>(R.id.chatTopDeleteCheck).run { isShown && isSelected })
        assertEquals(listOf(GONE, VISIBLE, VISIBLE), buttons())
        click(R.id.chatTopCancel)
        assertEquals("请确认是否取消1条置顶消息", answer(BUTTON_NEGATIVE))
        click(R.id.chatTopCancel)
        answer(BUTTON_POSITIVE)
        assertEquals(listOf(VISIBLE, GONE, GONE), buttons())
        click(R.id.chatTopEdit)
        assertFalse(row(1).findViewById<View>(R.id.chatTopDeleteCheck).isSelected)
        click(R.id.chatTopCancel)
        assertEquals(3, ShadowAlertDialog.getShownDialogs().size) // the sheet and 2 questions
        assertEquals(listOf(VISIBLE, GONE, GONE), buttons())
    }

    // Checks that delete-all with nothing selected only toasts, then selects both rows and
    // confirms. leave, if given, runs on the controller after pause, stop and saving state, and
    // before the answer. The toast count is reset first so the polling waits for the reply's own
    // toast.
    private fun unpinAll(chat: String = "c1", leave: (ActivityController<*>.() -> Any)? = null) = pinned(chat, 1 to "a", 1 to "b").apply {
        click(R.id.chatTopEdit)
        click(R.id.chatTopDelAll)
        assertEquals("请选择需要删除的置顶消息", toast())
        tap(0)
        tap(1)
        click(R.id.chatTopDelAll)
        ShadowToast.reset()
        leave?.invoke(screen.pause().stop().saveInstanceState(Bundle()))
        assertEquals("请确认是否删除2条置顶消息", answer(BUTTON_POSITIVE))
        // Each sleep gives the request thread real time to finish, and idle then delivers the
        // callback it posted.
        repeat(100) { if (ShadowToast.shownToastCount() == 0) Thread.sleep(50).also { idle() } }
    }

    @Test
    fun unpinClosesSheetAndRepeatIsRefused() {
        assertFalse(unpinAll().isAdded)
        assertEquals("取消置顶成功", toast())
        assertTrue(unpinAll().isAdded)
        assertEquals("消息已取消置顶", toast())
        // Answers after the user left: state saved, or screen gone.
        assertFalse(unpinAll("c2") {}.isAdded)
        // Once the activity is destroyed, only the success toast can still be checked.
        unpinAll("c3") { destroy() }
        assertEquals("取消置顶成功", toast())
    }

    @Test
    fun closeDismissesPinnedSheet() = pinned("c1").run {
        click(R.id.chatTopClose)
        assertFalse(isAdded)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startServer() {
            // Stops the server when the JVM exits, and waits for its first line of output, taken
            // as the sign that it is ready.
            val server = ProcessBuilder("python3", "stubs/chat_server.py").start()
            Runtime.getRuntime().addShutdownHook(Thread(server::destroy))
            server.inputStream.bufferedReader().readLine()
        }
    }
}

/** The README's start (not a test by name). */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Builds the intent from the chatlinkid, url and msgTopList system properties, where
        // msgTopList is a JSON array of DataBean.
        val intent = Intent().putExtra("chatlinkid", System.getProperty("chatlinkid"))
        System.getProperty("url")?.let { intent.putExtra("url", it) }
        System.getProperty("msgTopList")?.let { intent.putParcelableArrayListExtra("msgTopList", ArrayList(JsonUtil.fromJson(it, Array<DataBean>::class.java).asList())) }
        printTexts(openSheet(intent).dialog!!.window!!.decorView)
    }

    /**
     * Walks the view tree depth-first, printing each shown TextView before its children.
     */
    private fun printTexts(v: View) {
        if (v is TextView && v.isShown) println(v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
