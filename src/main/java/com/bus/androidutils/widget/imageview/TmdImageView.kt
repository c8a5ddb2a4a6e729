/*
 * Image view that sets a drawable and, when animated is true, fades it between full and 20%
 * opacity every 400 ms, back and forth without end; otherwise it clears any running animation.
 */
package com.bus.androidutils.widget.imageview

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatImageView

class TmdImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    fun loadDrawable(resId: Int, animated: Boolean) {
        setImageResource(resId)
        if (!animated) return clearAnimation()
        startAnimation(AlphaAnimation(1f, 0.2f).apply { duration = 400; repeatCount = Animation.INFINITE; repeatMode = Animation.REVERSE })
    }
}
