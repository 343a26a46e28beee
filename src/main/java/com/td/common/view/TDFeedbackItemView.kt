/*
 * A feedback option row whose name and initial checked state come from the TDFeedbackItemView
 * styled attributes. All constructors chain to the three-argument one, which reads the attributes,
 * inflates td_item_feedback into this view and loads the icon matching the state. setChecked later
 * updates the state and reloads the icon, and getIsChecked reads it.
 */
package com.td.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.td.common.glide.ImageLoader
import com.td.pack.R

/**
 * Feedback option item showing a name and a checked state icon.
 */
class TDFeedbackItemView : FrameLayout {

    private lateinit var ivItemCheck: ImageView
    private var checked: Boolean = false

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Because every constructor ends here, ivItemCheck is always initialized before setChecked can
     * be called.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        parseAttributes(context, attrs)
    }

    private fun parseAttributes(context: Context, attrs: AttributeSet?) {
        // Views created without attributes are inflated too, with the attributes' defaults.
        attrs.let { attributeSet ->
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TDFeedbackItemView)
            val itemName = typedArray.getString(R.styleable.TDFeedbackItemView_td_item_name)
            checked = typedArray.getBoolean(R.styleable.TDFeedbackItemView_td_item_checked, false)
            // Both attribute values are read before recycle, since the TypedArray must not be used
            // afterwards.
            typedArray.recycle()
            LayoutInflater.from(context).inflate(R.layout.td_item_feedback, this)

            val tvItemName = findViewById<TextView>(R.id.td_tv_item_feedback)
            tvItemName.text = itemName
            ivItemCheck = findViewById(R.id.td_iv_item_feedback_check)
            ImageLoader.with(ivItemCheck)
                .load(if (checked) R.drawable.td_icon_feedback_checked else R.drawable.td_icon_feedback_unchecked)
                .into(ivItemCheck)
        }
    }

    fun getIsChecked(): Boolean {
        return checked
    }

    fun setChecked(checked: Boolean) {
        this.checked = checked
        // The icon is loaded again through ImageLoader on every call; calling with the current
        // value reloads the same drawable.
        ImageLoader.with(this)
            .load(if (checked) R.drawable.td_icon_feedback_checked else R.drawable.td_icon_feedback_unchecked)
            .into(ivItemCheck)
    }

}
