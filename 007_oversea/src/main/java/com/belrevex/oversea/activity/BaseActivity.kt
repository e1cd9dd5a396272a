/*
 * Base activity that builds each screen in a fixed order on create: optional immersive full-screen
 * setup, then setContentView with the subclass layout, then initView and initData. Every created
 * instance is pushed onto a shared companion stack and removed again in onDestroy, so
 * finishAllActivity can finish each live one. Click and bundle helpers are routed to the
 * ClickHandler and BundleAction defaults. getBundle feeds BundleAction from the launching intent's
 * extras.
 */
package com.belrevex.oversea.activity

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

import com.belrevex.access.open.fastaccess.channel.AbsActivityManager
import com.belrevex.oversea.handler.BundleAction
import com.belrevex.oversea.handler.ClickHandler

import java.util.Stack

abstract class BaseActivity : AppCompatActivity(), ClickHandler, BundleAction {

    companion object {
        /**
         * Shared by all subclasses in the process; it holds strong references to activities until
         * their onDestroy removes them.
         */
        private val activityStack = Stack<Activity>()
    }

    /**
     * 绘制布局
     */
    protected abstract fun getLayoutId(): Int


    protected abstract fun initView()

    open fun getFullScreen() = true

    protected abstract fun initData()

    private fun hideSystemUI() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)

        controller.hide(WindowInsetsCompat.Type.systemBars())

        // Bars stay hidden; a swipe shows them briefly over the content instead of bringing them
        // back for good.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE

        // Cutout mode exists only from API 28; short-edges lets the layout extend into the cutout
        // on the short edges of the screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addActivity(this)
        initActivity()
    }

    private fun addActivity(activity: Activity) {
       AbsActivityManager.getInstance().popActivity(activity)
        activityStack.add(activity)
    }

    private fun initActivity() {
        setSystemUI()
        // setContentView inflates the layout before initView runs, so subclasses can look up views
        // there; initData runs last.
        setContentView(getLayoutId())
        initView()
        initData()
    }

    private fun setSystemUI() {
        if (getFullScreen()) {
            hideSystemUI()
        }
    }

    /**
     * 设置状态栏
     */
    private fun setStatusBarUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //decorView会随着activity销毁
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        }
    }

    /**
     * 获取状态栏高度
     */
    open fun getStatusBarHeight(): Int {
        var height = 0
        // Looks up the platform dimen by name; an identifier of 0 means it was not found, and the
        // method then returns 0.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId)
        }
        return height
    }

    override fun getString(name: String): String? {
        return super<BundleAction>.getString(name)
    }

    /**
     * Supplies BundleAction with the launch intent's extras, which is null when the intent carries
     * none.
     */
    override fun getBundle(): Bundle? {
        return intent.extras
    }

    override fun setOnClickListener(@IdRes vararg ids: Int) {
        super<ClickHandler>.setOnClickListener(*ids)
    }

    override fun setOnClickListener(vararg views: View?) {
        super<ClickHandler>.setOnClickListener(*views)
    }

    override fun setOnClickListener(listener: View.OnClickListener, @IdRes vararg ids: Int) {
        super<ClickHandler>.setOnClickListener(listener, *ids)
    }

    override fun setClickListener(listener: View.OnClickListener?, vararg views: View?) {
        super<ClickHandler>.setClickListener(listener, *views)
    }

    override fun onClick(v: View) {
        super<ClickHandler>.onClick(v)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops this instance from the shared stack so that finished activities are not retained.
        activityStack.remove(this)
    }

    /**
     * 关闭Activity
     */
    fun finishAllActivity() {
        // finish() does not remove entries right away; each one leaves the stack later in its own
        // onDestroy, so the loop does not change the stack while iterating it.
        for (activity in activityStack) {
            if (!activity.isFinishing) {
                activity.finish()
            }
        }
    }
}
