package app.scanner.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator

/** Builds an AnimatorSet: play() starts it, playWith() runs along; repeat and duration apply to the last animator. */
class AnimatorSetBuilder private constructor() {
    private val set = AnimatorSet()
    private var builder: AnimatorSet.Builder? = null
    private var last: Animator? = null

    fun play(animator: Animator) = apply { builder = set.play(animator); last = animator }

    fun playWith(animator: Animator) = apply { builder?.with(animator); last = animator }

    fun repeatCount(count: Int) = apply { (last as? ValueAnimator)?.repeatCount = count }

    fun setRepeatCount(count: Int) = repeatCount(count)

    fun duration(ms: Long) = apply { last?.duration = ms }

    fun setDuration(ms: Long) = duration(ms)

    fun build(): AnimatorSet = set

    fun start(): AnimatorSet = set.also { it.start() }

    companion object {
        @JvmStatic
        fun create() = AnimatorSetBuilder()
    }
}
