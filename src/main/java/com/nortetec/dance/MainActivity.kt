package com.nortetec.dance

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.nortetec.dance.ui.fragment.DiscoverFragment

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, DiscoverFragment.newInstance()).commit()
        }
    }
}
