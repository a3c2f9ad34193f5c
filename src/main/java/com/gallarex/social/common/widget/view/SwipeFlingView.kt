package com.gallarex.social.common.widget.view

import android.content.Context
import android.database.DataSetObserver
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.Adapter
import android.widget.FrameLayout

/**
 * A stack of cards over an Adapter. The top card follows the finger and leaves to the right (like)
 * or to the left (skip) once dragged past a third of the width; otherwise it springs back.
 * Swiped cards stay in the adapter, so undo brings the last one back.
 */
class SwipeFlingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var listener: OnSwipeFlingListener? = null

    // Position of the top card in the adapter; cards before it have been swiped
    private var cursor = 0

    // Card views of the stack, top first (views flying out are no longer in it)
    private val cards = ArrayList<View>()

    // Side each swiped card left to (+1 right, -1 left), for undo
    private val exits = ArrayList<Int>()

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    /** The card on top; once the stack is empty, the last card shown. */
    lateinit var selectedView: View
        private set

    private val observer = object : DataSetObserver() {
        override fun onChanged() {
            fillStack()
        }

        // New data: start again from the first card
        override fun onInvalidated() {
            cursor = 0
            exits.clear()
            fillStack()
        }
    }

    var adapter: Adapter? = null
        set(value) {
            field?.unregisterDataSetObserver(observer)
            field = value
            value?.registerDataSetObserver(observer)
            cursor = 0
            exits.clear()
            fillStack()
        }

    fun setOnSwipeFlingListener(listener: OnSwipeFlingListener?) {
        this.listener = listener
    }

    /** Brings the last swiped card back on top, sliding in from the side it left to. */
    fun undo(animate: Boolean) {
        if (cursor == 0) return
        cursor -= 1
        val side = exits.removeAt(exits.size - 1)
        fillStack()
        val top = cards.firstOrNull() ?: return
        if (animate) {
            top.translationX = side * width * 1.5f
            top.animate().translationX(0f).setDuration(DURATION).start()
        }
    }

    // Rebuilds the card views from cursor on: at most MAX_VISIBLE, each lower one a bit smaller
    private fun fillStack() {
        cards.forEach { removeView(it) }
        cards.clear()
        dragging = false
        val a = adapter ?: return
        val end = minOf(a.count, cursor + MAX_VISIBLE)
        for (i in end - 1 downTo cursor) {
            val card = a.getView(i, null, this)
            // below the cards still flying out
            addView(card, end - 1 - i)
            cards.add(0, card)
        }
        val step = resources.displayMetrics.density * 10
        cards.forEachIndexed { k, card ->
            card.scaleX = 1 - k * 0.04f
            card.scaleY = 1 - k * 0.04f
            card.translationY = k * step
        }
        cards.firstOrNull()?.let { selectedView = it }
    }

    // Takes the top card off: reports the choice, flies it out, then asks for more when none is left
    private fun swipe(liked: Boolean) {
        val top = cards.removeAt(0)
        cursor += 1
        exits.add(if (liked) 1 else -1)
        val position = cursor
        val count = adapter?.count ?: 0
        val remains = cursor < count
        if (liked) listener?.onCardLiked(top, position, remains)
        else listener?.onCardSelected(top, position, remains)
        top.animate().translationX((if (liked) 1 else -1) * width * 1.5f).setDuration(DURATION)
                .withEndAction {
                    removeView(top)
                    listener?.onCardRemoved(top, position, remains)
                }.start()
        fillStack()
        listener?.loadRecommendations()
        if (!remains) {
            listener?.showEmptyState()
            listener?.onLoadMore(cursor)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                dragging = false
            }
            // A move past the slop is a drag of the card, not a tap on it
            MotionEvent.ACTION_MOVE -> return cards.isNotEmpty() && Math.abs(ev.x - downX) > touchSlop &&
                    listener?.isSwipeEnabled() != false
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val top = cards.firstOrNull() ?: return false
        val dx = event.x - downX
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    if (Math.abs(dx) <= touchSlop || listener?.isSwipeEnabled() == false) return true
                    dragging = true
                    listener?.onSwipeStart()
                }
                top.translationX = dx
                top.translationY = event.y - downY
                top.rotation = 15 * dx / width
                listener?.onCardDragging(top, (2 * dx / width).coerceIn(-1f, 1f))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return true
                dragging = false
                listener?.onSwipeEnd()
                if (event.actionMasked == MotionEvent.ACTION_UP && Math.abs(dx) > width / 3f) {
                    swipe(dx > 0)
                } else {
                    top.animate().translationX(0f).translationY(0f).rotation(0f).setDuration(DURATION).start()
                    listener?.onCardDragging(top, 0f)
                }
            }
        }
        return true
    }

    interface OnSwipeFlingListener {
        /** false keeps the top card in place. */
        fun isSwipeEnabled(): Boolean

        fun onSwipeStart()

        fun onSwipeEnd()

        /** The top card is dragged: to runs from -1 (far left) over 0 (centre) to 1 (far right). */
        fun onCardDragging(selectedView: View, to: Float)

        /** A card left to the left (skipped). data is the number of cards swiped so far, remains whether any card is left. */
        fun onCardSelected(view: View?, data: Any?, remains: Boolean)

        /** A card left to the right (liked); data and remains as in onCardSelected. */
        fun onCardLiked(view: View?, data: Any?, remains: Boolean)

        /** The card's fly-out ended and its view is gone from the stack. */
        fun onCardRemoved(view: View?, data: Any?, remains: Boolean)

        /** After every swipe, with the next card (if any) on top. */
        fun loadRecommendations()

        /** The last card was swiped; skip is the number of cards swiped. */
        fun onLoadMore(skip: Int)

        /** No card is left, before onLoadMore. */
        fun showEmptyState()
    }

    companion object {
        private const val MAX_VISIBLE = 3
        private const val DURATION = 200L
    }
}
