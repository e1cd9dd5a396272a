/*
 * A composite rounded button: init inflates a layout, reads styled attributes for the text color,
 * side icons and background color, then builds a two-state pill background whose pressed shade
 * scales each RGB channel to 80%. Taps on the inner layout go to a registered listener only while
 * this outer view is clickable. The setters change the text, icons and colors after construction,
 * and setBackground rebuilds the size, top margin and both state drawables from a color resource.
 */
package com.belrevex.oversea.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.access.hlbase.R
import com.belrevex.access.open.fastaccess.utils.ScreenUtils

class HLButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr){


    /**
     * Stays null until setBtnClickListener is called, so taps before then are ignored by the safe
     * call in the click handler.
     */
    private var clickListener: OnButtonClickListener? = null
    private var textView: TextView
    private var parentLayout: RelativeLayout? = null
    private var leftImageView: ImageView
    private var rightImageView: ImageView

    private var titleText: String? = null
    private var titleColor: Int = Color.BLACK
    private var leftImg: Drawable? = null
    private var rightImg: Drawable? = null
    private var bgColor: Int = Color.WHITE
    /**
     * Top margin in dp, converted to pixels through ScreenUtils.dp2px when init builds the layout
     * params.
     */
    private var marginTop = 10f

    init {
        View.inflate(context, R.layout.hl_button, this)
        textView = this.findViewById(R.id.hl_button_tv)
        parentLayout = this.findViewById<RelativeLayout>(R.id.hl_button_layout)
        leftImageView = this.findViewById(R.id.hl_button_left)
        rightImageView = this.findViewById(R.id.hl_button_right)


        val attrArr = context.theme.obtainStyledAttributes(
            attrs, R.styleable.HLButton, 0, 0
        )
        // The finally block recycles the TypedArray even if one of the reads throws.
        try {
            titleText = attrArr.getString(R.styleable.HLButton_titleText)
            // Falls back to a near-black color when the attribute is absent, so the property's
            // Color.BLACK default is always replaced here.
            titleColor = attrArr.getColor(R.styleable.HLButton_titleTextColor, Color.parseColor("#111111"))
            leftImg = attrArr.getDrawable(R.styleable.HLButton_icon_left)
            rightImg = attrArr.getDrawable(R.styleable.HLButton_icon_right)

            bgColor = attrArr.getColor(R.styleable.HLButton_background_color, Color.parseColor("#ffffff"))
        } finally {
            attrArr.recycle()
        }
        var lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        //设定上下左右的间距
        lp.setMargins(0, ScreenUtils.dp2px(context, marginTop), 0, 0)
        // Replaces the MATCH_PARENT height with a fixed 50dp, while the width still fills the
        // parent.
        lp.height = ScreenUtils.dp2px(context, 50f)
        parentLayout?.layoutParams = lp

        // Darkens each channel by integer truncation for the pressed state; for example, white
        // (255, 255, 255) becomes (204, 204, 204). Color.rgb makes the result opaque, so any alpha
        // in bgColor is lost in the pressed shade.
        val red: Int = (Color.red(bgColor) * 0.8).toInt()
        val green: Int = (Color.green(bgColor) * 0.8).toInt()
        val blue: Int = (Color.blue(bgColor) * 0.8).toInt()

        //正常状态的 Drawable
        val drawable = GradientDrawable().apply {
            // Uses the same 50dp as the layout height, which rounds the ends into a pill.
            cornerRadius = ScreenUtils.dp2px(context, 50f).toFloat() // 圆角半径 50dp
            setColor(bgColor)  // 设置背景颜色
        }
        //当按钮被按下时，创建一个对应的 Drawable。
        val pressedDrawable = GradientDrawable().apply {
            cornerRadius = ScreenUtils.dp2px(context, 50f).toFloat() // 圆角半径 50dp
            setColor(Color.rgb(red, green, blue))  // 设置背景颜色
        }

        val stateListDrawable = StateListDrawable().apply {
            // StateListDrawable uses the first entry that matches, and the empty state set matches
            // everything, so the pressed entry must come first or it would never show.
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable) // 按下状态
            addState(intArrayOf(), drawable)  //正常状态
        }
        //设置按模块背景
        parentLayout?.background = stateListDrawable


        textView.text = titleText
        textView.setTextColor(titleColor)
        // Both icons are made visible even when the attribute gave no drawable, in which case the
        // view shows nothing.
        leftImageView.visibility = View.VISIBLE
        leftImageView.setImageDrawable(leftImg)
        rightImageView.visibility = View.VISIBLE
        rightImageView.setImageDrawable(rightImg)
        parentLayout?.let { view->
            view.setOnClickListener {
                // Checks the clickable flag of HLButton itself, not the inner layout, so setting
                // isClickable to false on the button stops callbacks while touches still reach the
                // layout.
                if (isClickable){
                    clickListener?.click()
                }
            }
        }
        // Starts the button enabled for the check in the click handler.
        this.isClickable = true

    }


    fun setBtnClickListener(listener: OnButtonClickListener) {
        clickListener = listener
    }

    interface OnButtonClickListener {
        fun click()
    }

    fun setTitle(text: String) {
        this.textView.text = text
    }
    fun setTitleSize(value: Float) {
        this.textView.textSize = value
    }

    /**
     * Takes a color resource id, not a color int, and resolves it through ContextCompat.
     */
    fun setTitleColor(colorId: Int) {
        this.textView.setTextColor(ContextCompat.getColor(context,colorId))
    }

    fun setLeftImg(resId: Int) {
        this.leftImageView.apply {
            visibility = View.VISIBLE
            setImageResource(resId)
        }
    }

    fun setRightImg(resId: Int) {
        this.rightImageView.apply {
            visibility = View.VISIBLE
            setImageResource(resId)
        }
    }

    /**
     * colorId is a color resource, while height and marginValue are in dp; for example,
     * (R.color.x, 40f, 8f) gives a 40dp-tall layout 8dp below the top with a 40dp corner radius.
     */
    fun setBackground(colorId: Int , height: Float , marginValue: Float ) {
        this.marginTop = marginValue
        var lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
        //设定上下左右的间距
        lp.setMargins(0, ScreenUtils.dp2px(context, marginValue), 0, 0)
        lp.height = ScreenUtils.dp2px(context, height)
        parentLayout?.layoutParams = lp

        val originColor = ContextCompat.getColor(context,colorId)
        // Same 80% darkening as in init; for example, (100, 150, 200) becomes (80, 120, 160).
        val red: Int = (Color.red(originColor) * 0.8).toInt()
        val green: Int = (Color.green(originColor) * 0.8).toInt()
        val blue: Int = (Color.blue(originColor) * 0.8).toInt()

        //正常状态的 Drawable
        val drawable = GradientDrawable().apply {
            cornerRadius = ScreenUtils.dp2px(context, height).toFloat() // 圆角半径与高度相同
            setColor(originColor)  // 设置背景颜色
        }
        //当按钮被按下时，创建一个对应的 Drawable。
        val pressedDrawable = GradientDrawable().apply {
            cornerRadius = ScreenUtils.dp2px(context, height).toFloat() // 圆角半径与高度相同
            setColor(Color.rgb(red, green, blue))  // 设置背景颜色
        }

        // The pressed entry goes first here too, for the same first-match reason as in init.
        val stateListDrawable = StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable) // 按下状态
            addState(intArrayOf(), drawable)  //正常状态
        }
        //设置按模块背景
        parentLayout?.background = stateListDrawable
    }
}
