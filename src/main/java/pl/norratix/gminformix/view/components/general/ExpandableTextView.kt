package pl.norratix.gminformix.view.components.general

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import norratix.groups_only.R
import pl.norratix.gminformix.utils.extensions.hide
import pl.norratix.gminformix.utils.extensions.isVisible
import pl.norratix.gminformix.utils.extensions.show

/**
 * A text view that can be expanded and collapsed with a 'Show More' / 'Show Less' toggle via button and icon.
 */

open class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var tv: TextView? = null // TextView for the text content

    private var expandDrawable: Drawable? = null
    var button: TextView? = null
    var icon: ImageView? = null
    var listener: OnExpandStateChangeListener? = null

    private var relayout = false
    private var collapsed = false
    private var collapsedHeight = 0
    private var marginBetweenTxtAndBottom = 0
    private var maxCollapsedLines = 0
    private var textHeightWithMaxLines = 0
    private var animationDuration: Long = 0 // expand/collapse animation duration
    private var animAlphaStart = 0f
    private var animating = false

    private var collapsedStatus: SparseBooleanArray? = null
    private var position = 0 // Position of the text in a list

    init {
        init(attrs)
        // by default the content is collapsed; the button displays 'Show More'
        collapsed = true
    }

    /**
     * Listener interface for getting notified when the text is expanded or collapsed.
     */
    interface OnExpandStateChangeListener {
        /**
         * Called when the text gets expanded or collapsed.
         *
         * @param textView  The TextView that was expanded or collapsed.
         * @param isExpanded The current state of the TextView.
         */
        fun onExpandStateChanged(textView: TextView?, isExpanded: Boolean)
    }

    private val expandText by lazy { context.getString(R.string.show_more) }

    private val collapseText by lazy { context.getString(R.string.show_less) }

    /**
     * Returns the text content of the TextView, or an empty string if there is none.
     */
    val text: CharSequence
        get() = tv?.text ?: ""

    /**
     * Toggles between the expanded and collapsed state.
     */
    override fun onClick(view: View) {
        // Clicks are ignored while the button is hidden, which onMeasure leaves that way when the
        // text fits within maxCollapsedLines.
        if (button?.isVisible() != true) {
            return
        }
        collapsed = !collapsed
        val arrowEndAngle: Float
        val arrowStartAngle: Float
        // The icon turns from 0 to 180 degrees on expand and back on collapse. Its 500 ms is fixed
        // and separate from animationDuration.
        if (collapsed) {
            arrowStartAngle = 180f
            arrowEndAngle = 0f
        } else {
            arrowStartAngle = 0f
            arrowEndAngle = 180f
        }
        ObjectAnimator.ofFloat(icon, "rotation", arrowStartAngle, arrowEndAngle)
            .apply {
                duration = 500L
            }.start()
        button?.text = if (collapsed) expandText else collapseText
        // Stores the new state per list position so a recycled row restores it through
        // setText(text, collapsedStatus, position).
        collapsedStatus?.put(position, collapsed)
        animating = true
        val animation: Animation = if (collapsed) {
            ExpandCollapseAnimation(this, height, collapsedHeight)
        } else {
            // Expanded target is the current height plus the full text height minus the text's
            // current height, e.g. 300 + 600 - 200 = 700.
            ExpandCollapseAnimation(
                this,
                height,
                height + marginBetweenTxtAndBottom - tv!!.height
            )
        }
        animation.let {
            // Keeps the final height until onAnimationEnd clears the animation.
            it.fillAfter = true
            it.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    clearAnimation()
                    animating = false
                    // Notify listener.
                    listener?.let { listener ->
                        listener.onExpandStateChanged(tv, !collapsed)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }

        // Drops any running animation so two height animations never compete.
        clearAnimation()
        startAnimation(animation)
    }

    /**
     * Initializes the ExpandableTextView
     *
     * @param attrs AttributeSet from the XML layout
     */
    private fun init(attrs: AttributeSet?) {
        if (attrs == null) {
            expandDrawable = ContextCompat.getDrawable(context, R.drawable.dropdown)
        } else {
            val typedArray =
                context.theme.obtainStyledAttributes(
                    attrs,
                    R.styleable.ExpandableTextView, 0, 0
                )
            try {
                // Indexes into R.styleable.ExpandableTextView. Defaults of 8 lines, 300 ms and 0.7
                // alpha apply when an attribute is absent.
                maxCollapsedLines = typedArray.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, 8)
                animationDuration = typedArray.getInt(R.styleable.ExpandableTextView_animDuration, 300).toLong()
                animAlphaStart = typedArray.getFloat(R.styleable.ExpandableTextView_animAlphaStart, 0.7f)
                expandDrawable = typedArray.getDrawable(R.styleable.ExpandableTextView_expandDrawable)
            } finally {
                typedArray.recycle()
            }
        }
        orientation = VERTICAL
        // Stays hidden until setText receives non-empty text.
        visibility = GONE
    }

    private inner class ExpandCollapseAnimation(
        private val targetView: View,
        private val startHeight: Int,
        private val endHeight: Int
    ) : Animation() {

        init {
            duration = animationDuration
        }

        public override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
            // Calculate the new height based on animation progress.
            val newHeight = ((endHeight - startHeight) * interpolatedTime + startHeight).toInt()
            // Set the maximum height for the TextView: the new height less the space around the
            // text (the collapsed height less its text's height).
            tv!!.maxHeight = newHeight - (collapsedHeight - textHeightWithMaxLines)
            // The alpha rises from animAlphaStart to 1 in both directions. It is skipped at 1,
            // where it would stay constant.
            if (animAlphaStart != 1.0f) {
                // Apply alpha transition.
                tv?.alpha = animAlphaStart + interpolatedTime * (1.0f - animAlphaStart)
            }
            // Update the layout parameters of the target view.
            val layoutParams = targetView.layoutParams
            // Apply the new height.
            layoutParams.height = newHeight
            targetView.requestLayout()
        }

        /**
         * Adds nothing beyond the base Animation setup.
         */
        override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
            super.initialize(width, height, parentWidth, parentHeight)
        }

        /**
         * The animation changes the view's height, not just how it is drawn.
         */
        override fun willChangeBounds(): Boolean {
            return true
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViews()
    }

    /**
     * Override onMeasure, called during measurement and layout phase, if relayout is true,
     * then this method will set maxLine for TextView
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Whether re-layout is needed and the widget is not set to View.GONE.
        if (!relayout || visibility == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        // Set only by setText, so the full text is measured once per new text rather than on every
        // pass.
        relayout = false
        // Hide the button and icon while measuring the full text.
        button?.hide()
        icon?.hide()
        tv?.let {
            // Set TextView to have as many lines as possible for measurement.
            it.maxLines = Int.MAX_VALUE
        }
        // Measure the size again with the original specifications.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Check if text exceeds the maximum collapsed lines.
        if (tv!!.lineCount <= maxCollapsedLines) {
            // The text fits, so the button and icon stay hidden and no toggle is offered.
            return
        }
        // Despite its name, this holds the full text height including padding, measured while
        // maxLines is unlimited.
        marginBetweenTxtAndBottom = getRealTextViewHeight(tv!!)
        // Collapse text if the widget is in a collapsed state.
        if (collapsed) {
            tv!!.maxLines = maxCollapsedLines
        }
        button?.show()
        icon?.show()
        // Re-measure the widget with updated text and max lines.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (collapsed) {
            // Record the text height once layout completes.
            tv!!.post {
                // Read after layout, when the collapsed maxLines is in effect. Reassigning
                // layoutParams fixes the height at the measured value.
                textHeightWithMaxLines = getRealTextViewHeight(tv!!)
                layoutParams.height = measuredHeight
                layoutParams = layoutParams
            }
            // Set the collapsed height to match the current measured height.
            collapsedHeight = measuredHeight
        }
    }

    override fun setOrientation(orientation: Int) {
        if (LinearLayout.HORIZONTAL == orientation) {
            // Throws for horizontal because expand and collapse only animate height.
            throw IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.")
        }
        super.setOrientation(orientation)
    }

    /**
     * Sets the text and hides the whole view when the text is empty.
     *
     * @param text The text content to set to the TextView.
     */
    fun setText(text: CharSequence) {
        relayout = true
        tv?.text = text
        if (TextUtils.isEmpty(text)) {
            hide()
        } else {
            show()
        }
    }

    /**
     * Sets the text for an item of a list, restoring its collapsed state.
     *
     * @param text  The text content to set to the TextView.
     * @param collapsedStatus The collapsed state of every position in the list.
     * @param position The position in the list to determine the collapsed state.
     */
    fun setText(text: CharSequence, collapsedStatus: SparseBooleanArray, position: Int) {
        this.collapsedStatus = collapsedStatus
        this.position = position
        clearAnimation()
        // Read before setText so the relayout measures with this position's state. Positions not
        // yet seen default to collapsed.
        collapsed = collapsedStatus.get(position, true)
        setText(text)
        // Clears a fixed height left by an animation or the post in onMeasure on a recycled view.
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        requestLayout()
    }

    /**
     * Returns the height of a TextView's content, which is the height of the text and its padding.
     *
     * @param textView The TextView whose height is calculated.
     * @return The height of the content including padding.
     */

    private fun getRealTextViewHeight(textView: TextView): Int {
        // The top of line lineCount is the bottom of the last line, e.g. 10 lines of 20 px plus 16
        // px padding gives 216. The TextView must already be laid out.
        val textHeight = textView.layout.getLineTop(textView.lineCount)
        val padding = textView.compoundPaddingTop + textView.compoundPaddingBottom
        return textHeight + padding
    }

    /**
     * Initializes internal variables and references to views.
     */
    private fun findViews() {
        // Children exist only after inflation. Tapping the text toggles just like the button does.
        tv = findViewById<TextView>(R.id.expandable_text).apply {
            setOnClickListener(this@ExpandableTextView)
        }

        button = findViewById<TextView>(R.id.expand_collapse).apply {
            setOnClickListener(this@ExpandableTextView)
            text = expandText
        }

        icon = findViewById<ImageView>(R.id.expand_collapse_icon).apply {
            setImageDrawable(expandDrawable)
            setOnClickListener(this@ExpandableTextView)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercept touch events if the view is animating.
        return animating
    }

    companion object {

        private val TAG = ExpandableTextView::class.java.simpleName
    }
}
