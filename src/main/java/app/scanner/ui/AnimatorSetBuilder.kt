package app.scanner.ui

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator

/**
 * Builds an AnimatorSet step by step: [play] the first animator, [with] (or [playWith]) the ones that run beside it;
 * duration, repeat count and listener apply to what is added so far. [build] starts the set and returns it.
 */
class AnimatorSetBuilder private constructor() {
    private val set = AnimatorSet()
    private val animators = mutableListOf<Animator>()
    private var builder: AnimatorSet.Builder? = null

    fun play(animator: Animator) = apply {
        animators.add(animator)
        builder = set.play(animator)
    }

    fun with(animator: Animator) = apply {
        animators.add(animator)
        builder?.with(animator) ?: play(animator)
    }

    fun playWith(animator: Animator) = with(animator)

    fun setDuration(duration: Long) = apply { set.duration = duration }

    fun duration(ms: Long) = setDuration(ms)

    /** Repeats each animator added so far ([ValueAnimator.INFINITE] = -1 without end). */
    fun setRepeatCount(count: Int) = apply { animators.forEach { (it as? ValueAnimator)?.repeatCount = count } }

    fun repeatCount(count: Int) = setRepeatCount(count)

    fun addListener(listener: Animator.AnimatorListener) = apply { set.addListener(listener) }

    fun build(): AnimatorSet = set.also { it.start() }

    fun start(): AnimatorSet = build()

    fun cancel() = set.cancel()

    companion object {
        @JvmStatic
        fun create() = AnimatorSetBuilder()
    }
}
