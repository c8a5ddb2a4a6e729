/*
 * Plays one audio URL at a time with MediaPlayer and tells a listener to animate once playback
 * starts and to go static when it stops. Completion, player errors and setup exceptions all end in
 * stop, which releases the player and clears every field.
 */
package app.base.media

import android.media.MediaPlayer

object ImageLoader {
    private var player: MediaPlayer? = null
    private var playingKey: String? = null
    private var listener: ImageLoadListener? = null

    fun instance() = this

    fun load(listener: ImageLoadListener, url: String, key: String) {
        // Loading the key that is already playing only stops it, so a second tap on the same item
        // turns playback off.
        val again = key == playingKey
        stop()
        if (again) return
        this.listener = listener
        playingKey = key
        try {
            player = MediaPlayer().apply {
                setOnPreparedListener { start(); listener.showAnimatedVoice() }
                setOnCompletionListener { stop() }
                setOnErrorListener { _, _, _ -> stop(); true }
                setDataSource(url)
                prepareAsync()
            }
        } catch (e: Exception) {
            stop()
        }
    }

    private fun stop() {
        player?.release()
        player = null
        playingKey = null
        listener?.showStaticVoice()
        listener = null
    }

    interface ImageLoadListener {
        fun showStaticVoice()
        fun showAnimatedVoice()
    }
}
