/*
 * Base activity that applies LocaleHelper's configuration to every screen. On Android 15 and
 * later, it also lays content out edge to edge. onCreate enables edge-to-edge, colours the status
 * bar area and then sets activity_base. Subclasses call applyInsetsTo on a view so that view is
 * kept clear of the system bars.
 */
package com.selvitec.main.screen.activity

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.support.LocaleHelper
import com.selvitec.gujarat.gujarati.R

open class BaseActivity : AppCompatActivity() {

    // Applies the system insets to the view as margins and consumes them
    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // For the combined types, each side takes the largest inset. Example: with a top bar of 24
        // px and a keyboard of 300 px over a navigation bar of 48 px, top is 24 and bottom is 300.
        val insets = windowInsets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
                    or WindowInsetsCompat.Type.ime()
        )
        // The cast needs the view's parent to use margin-capable layout params, or it throws.
        val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
        mlp.leftMargin = insets.left
        mlp.topMargin = insets.top
        mlp.rightMargin = insets.right
        mlp.bottomMargin = insets.bottom
        v.layoutParams = mlp

        // Consuming the insets keeps child views from applying the same insets again.
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * Below Android 15 the window keeps its default layout.
     */
    private fun applyEdgeToEdge() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            enableEdgeToEdge()
        }
    }

    /**
     * The colour is painted on the decor view, which shows behind the status bar and any margins.
     * Passing true sets light-appearance bars, which have dark icons. Below Android 15 this does
     * nothing.
     */
    fun setStatusBar(color: Int, isLightIconColor: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.decorView.setBackgroundColor(color)
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            windowInsetsController.isAppearanceLightStatusBars = isLightIconColor
        }
    }

    fun applyInsetsTo(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
                applyWindowInsets(v, windowInsets)
            }
            // The view is painted white, so only the margin areas show the decor view's colour.
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.appColorWhite))
        }
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        if (overrideConfiguration != null) {
            // The incoming configuration is overwritten with the one from the locale-wrapped
            // context before AppCompat applies it; a null configuration is passed through as is.
            overrideConfiguration.setTo(LocaleHelper.wrap(this).resources.configuration)
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped before any resources are read from it.
        super.attachBaseContext(LocaleHelper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyEdgeToEdge()
        setStatusBar(ContextCompat.getColor(this, R.color.colorPrimary), false)
        setContentView(R.layout.activity_base)
    }
}
