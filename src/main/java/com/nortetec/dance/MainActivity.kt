/*
 * Hosts one fragment filling the content area; subclasses choose which one by overriding page().
 */
package com.nortetec.dance

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.nortetec.dance.ui.fragment.DiscoverFragment

open class MainActivity : AppCompatActivity() {
    open fun page(): Fragment = DiscoverFragment.newInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the fragment manager restores the page itself, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, page()).commit()
        }
    }
}
