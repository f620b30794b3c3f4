package com.nortetec.dance

import android.content.Intent
import android.os.Looper
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.nortetec.dance.ui.activity.GoodProductActivity
import com.nortetec.dance.ui.activity.GoodVideoActivity
import com.lz.base.c.c_2
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rx.plugins.RxJavaHooks
import rx.schedulers.Schedulers

@RunWith(RobolectricTestRunner::class)
class DiscoverTest {
    companion object {
        // The server's answers by path; other paths get 404.
        val answers = HashMap<String, String>()
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) =
                        answers[request.path]?.let { MockResponse().setBody(it) } ?: MockResponse().setResponseCode(404)
            }
            System.setProperty("dance.server", url("/").toString())
        }
    }

    @Before
    fun setUp() {
        // Requests run at once, so each answer is waiting on the main looper.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        answers.clear()
        answers["/banner?type=2"] = """[{"linkType":1,"resource":"http://web/","title":"Web"},{"linkType":2,"resource":"7"},{"linkType":3,"resource":"0"}]"""
        answers["/products"] = """[{"id":1,"title":"P1"},{"id":2,"title":"P2"}]"""
        answers["/videos"] = """[{"id":3,"title":"V1"},{"id":4},{"id":5}]"""
        answers["/categories"] = """[{"channelId":1,"channelName":"C1"},{"channelId":2,"channelName":"C2"}]"""
        answers["/articles?channelId=1"] = """[{"id":8,"title":"A1"}]"""
        answers["/articles?channelId=2"] = """[{"id":9,"title":"A2"}]"""
    }

    private lateinit var activity: MainActivity

    private fun start() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)

    private fun dp(dp: Int) = c_2.a(dp.toFloat()).toInt()

    /** Taps [v] and returns what it starts, or null. */
    private fun open(v: View): Intent? {
        v.performClick()
        return shadowOf(activity).nextStartedActivity
    }

    private val Intent?.url get() = this?.getStringExtra("url")

    private fun article(id: Int) = server.url("/article/$id").toString()

    private fun pullToRefresh() {
        val refresh = view<SwipeRefreshLayout>(R.id.refresh)
        refresh.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    private fun pages() = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments.map { texts(it.view!!) }

    @Test
    fun startShowsDiscoverWithTitleBar() {
        start()
        assertEquals(com.nortetec.dance.b.a_2.j() + dp(54), view<View>(R.id.title_bar).height)
    }

    @Test
    fun bannerHasADotPerAdAndTheSelectedOneIsWide() {
        start()
        val points = view<LinearLayout>(R.id.points)
        val widths = { (0 until points.childCount).map { points.getChildAt(it).layoutParams.width } }
        assertEquals(listOf(dp(20), dp(6), dp(6)), widths())
        view<ViewPager>(R.id.banner).currentItem += 1
        assertEquals(listOf(dp(6), dp(20), dp(6)), widths())
    }

    @Test
    fun bannerTapOpensByLinkType() {
        answers["/banner?type=2"] = """[{"linkType":1,"resource":"http://web/","title":"Web"},{"linkType":1},""" +
                """{"linkType":2,"resource":"7"},{"linkType":3,"resource":"0"},{"linkType":3,"resource":"5"}]"""
        start()
        val banner = view<ViewPager>(R.id.banner)
        val first = banner.currentItem
        val tap = { ad: Int ->
            banner.setCurrentItem(first + ad, false)
            idle()
            open((0 until banner.childCount).map(banner::getChildAt).first { it.left == banner.scrollX })
        }
        val web = tap(0)
        assertEquals("http://web/", web.url)
        assertEquals("Web", web!!.getStringExtra("title"))
        assertNull(tap(1))
        assertEquals(article(7), tap(2).url)
        assertNull(tap(3))
        assertEquals(server.url("/course/5").toString(), tap(4).url)
    }
}

fun texts(v: View): List<String> = when {
    !v.isShown -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}
