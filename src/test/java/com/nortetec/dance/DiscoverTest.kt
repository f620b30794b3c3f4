/*
 * Robolectric tests of the Discover screen and the good-list activities, run against a
 * MockWebServer that answers from the answers map by request path. The IO scheduler hook makes
 * each request run as soon as it is subscribed, while observeOn still queues the results on the
 * main looper, so idle() is where answers reach the views. Helpers tap views and read the started
 * intent, fire a pull-to-refresh and collect visible texts. Each test starts from fresh answers
 * and a fresh MainActivity.
 */
package com.nortetec.dance

import android.os.Looper
import android.support.design.widget.*
import android.support.v4.view.ViewPager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.view.*
import android.widget.TextView
import com.lz.base.c.c_2
import com.nortetec.dance.ui.activity.GoodProductActivity
import okhttp3.mockwebserver.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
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
            // This must run before ApiManager first reads SERVER, which happens only once; start()
            // touches answers before restart(), so this init comes first. url("/") ends with the
            // slash that Retrofit needs.
            System.setProperty("dance.server", url("/").toString())
        }
    }

    private lateinit var activity: AppCompatActivity

    @Before
    fun start() {
        // Requests run at once, so their answers wait on the main looper.
        RxJavaHooks.setOnIOScheduler { Schedulers.immediate() }
        // Five ads, one per case of the link-type test: a web link with a title, type 1 with no
        // resource, article 7, course 0 and course 5.
        answers["/banner?type=2"] = """[{"linkType":1,"resource":"http://web/","title":"Web"},{"linkType":1},""" +
                """{"linkType":2,"resource":"7"},{"linkType":3,"resource":"0"},{"linkType":3,"resource":"5"}]"""
        // P1 has no id, so its id defaults to 0; the product test opens P2, whose id is 2.
        answers["/products"] = """[{"title":"P1"},{"id":2,"title":"P2"}]"""
        // V1 is shown large and the strip holds the other two, so child 1 of the strip is the
        // video with id 5.
        answers["/videos"] = """[{"id":3,"title":"V1"},{},{"id":5}]"""
        answers["/categories"] = """[{"channelId":1,"channelName":"C1"},{"channelId":2,"channelName":"C2"}]"""
        answers["/articles?channelId=1"] = """[{"id":8,"title":"A1"}]"""
        // Keys include the query string, because dispatch matches the full request path.
        answers["/articles?channelId=2"] = """[{"title":"A2"}]"""
        restart()
    }

    private fun restart(page: Class<out AppCompatActivity> = MainActivity::class.java) {
        // setup() takes the activity through create, start, resume and visible; the queued answers
        // arrive in idle().
        activity = Robolectric.buildActivity(page).setup().get()
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : View> view(id: Int) = activity.findViewById<T>(id)!!

    /**
     * Truncates the same way as BaseFragment.px, so sizes compare exactly.
     */
    private fun dp(dp: Int) = c_2.a(dp.toFloat()).toInt()

    // Taps v: the url and title of the page it opens, or the activity it starts.
    private fun open(v: View): String? {
        v.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        // Returns "url title" for a web page, the short class name for any other activity, or null
        // when nothing started; nextStartedActivity consumes the intent, so each tap sees only its
        // own.
        return intent?.run { getStringExtra("url")?.plus(" " + getStringExtra("title")) ?: component!!.shortClassName }
    }

    /**
     * The trailing space is the empty title joined by open, e.g. "<server>/article/7 ".
     */
    private fun article(id: Int) = "${server.url("/article/$id")} "

    // Pulls to refresh: true when the indicator has ended once the answers are in.
    private fun refresh(wait: Boolean = true): Boolean {
        val refresh = view<SwipeRefreshLayout>(R.id.refresh)
        // setRefreshing does not call the listener, so the test sets the indicator and then calls
        // the private listener directly; the field name depends on the support library's
        // internals.
        refresh.isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // With wait set to false the answers stay queued, which leavingCancelsPendingRequests
        // relies on.
        if (wait) idle()
        return !refresh.isRefreshing
    }

    /**
     * The child fragments of the first activity fragment are the category pages, and each view is
     * a page's scroll view.
     */
    private fun pages() = activity.supportFragmentManager.fragments[0].childFragmentManager.fragments.map { it.view as ViewGroup }

    @Test
    fun startShowsDiscoverWithTitleBar() {
        // The bar spans the status bar plus 54 dp.
        assertEquals(com.nortetec.dance.b.a_2.j() + dp(54), view<View>(R.id.title_bar).height)
    }

    @Test
    fun bannerHasADotPerAdAndTheSelectedOneIsWide() {
        val points = view<ViewGroup>(R.id.points)
        // A dot counts as selected when its width is 20 dp.
        val wide = { (0 until points.childCount).map { points.getChildAt(it).layoutParams.width == dp(20) } }
        assertEquals(listOf(true, false, false, false, false), wide())
        // Moving ahead one page selects the dot of the next ad.
        view<ViewPager>(R.id.banner).currentItem += 1
        assertEquals(listOf(false, true, false, false, false), wide())
    }

    @Test
    fun bannerTapOpensByLinkType() {
        val banner = view<ViewPager>(R.id.banner)
        // Pages repeat every five positions, and the test treats first as ad 0, so first + n shows
        // ad n.
        val first = banner.currentItem
        val tap = { ad: Int ->
            banner.setCurrentItem(first + ad, false)
            idle()
            open((0 until banner.childCount).map(banner::getChildAt).first { it.left == banner.scrollX })
        }
        // Ad 1 has no resource and ad 3 points to course 0, and neither tap opens anything.
        assertEquals(listOf("http://web/ Web", null, article(7), null, "${server.url("/course/5")} "), (0..4).map(tap))
    }

    @Test
    fun productsFillTheStripAndOpenTheirArticle() {
        val strip = view<ViewGroup>(R.id.hs_product_view)
        assertEquals(listOf("P1", "P2"), texts(strip))
        assertEquals(article(2), open(strip.getChildAt(1)))
    }

    @Test
    fun videosShowTheFirstLargeAndTheRestInTheStrip() {
        assertEquals("V1", view<TextView>(R.id.first_video_title).text)
        assertEquals(article(3), open(view(R.id.first_video_view)))
        // Child 1, because child 0 is the empty video.
        assertEquals(article(5), open(view<ViewGroup>(R.id.hs_video_view).getChildAt(1)))
    }

    @Test
    fun emptyListsHideTheirSectionsAndOneVideoHidesTheStrip() {
        answers["/banner?type=2"] = "[]"
        answers["/products"] = "[]"
        // A single video fills the large slot and leaves the strip empty, which hides the strip.
        answers["/videos"] = "[{}]"
        restart()
        // isShown also needs every ancestor to be visible, so hiding a section hides the views
        // inside it.
        val shown = { listOf(R.id.banner_view, R.id.product_view, R.id.hs_video_view, R.id.video_view).map { view<View>(it).isShown } }
        assertEquals(listOf(false, false, false, true), shown())
        answers["/videos"] = "[]"
        restart()
        assertEquals(listOf(false, false, false, false), shown())
    }

    @Test
    fun tabsShowTheCategoriesAndPagesTheirChannel() {
        val tabs = view<TabLayout>(R.id.tab_layout)
        val selectedMarks = { i: Int ->
            val tab = tabs.getTabAt(i)!!.customView!!
            val name = tab.findViewById<TextView>(R.id.name)
            listOf(tab.findViewById<View>(R.id.line).isShown, name.typeface.style == android.graphics.Typeface.BOLD, name.currentTextColor == 0xFF22242A.toInt()).count { it }
        }
        assertEquals(listOf("C1", "C2"), texts(tabs))
        assertEquals(listOf(3, 0), (0..1).map(selectedMarks))
        // Both pages exist at once, because the pager keeps a neighbouring page alive.
        assertEquals(listOf(listOf("A1"), listOf("A2")), pages().map(::texts))
        assertEquals(article(8), open((pages()[0].getChildAt(0) as ViewGroup).getChildAt(0)))
        tabs.getTabAt(1)!!.select()
        assertEquals(listOf(0, 3), (0..1).map(selectedMarks))
    }

    @Test
    fun moreLinksOpenTheGoodLists() {
        assertEquals(".ui.activity.GoodVideoActivity", open(view(R.id.to_video_list)))
        assertEquals(".ui.activity.GoodProductActivity", open(view(R.id.to_product_list)))
        restart(GoodProductActivity::class.java)
        assertEquals(listOf("P1", "P2"), texts(view(android.R.id.content)))
    }

    @Test
    fun refreshWorksOnlyAtTheTopReloadsTheCurrentPageAndEndsAlsoOnFailure() {
        val enabled = { expanded: Boolean ->
            view<AppBarLayout>(R.id.appbar).setExpanded(expanded, false)
            idle()
            view<View>(R.id.refresh).isEnabled
        }
        assertEquals(listOf(false, true), listOf(false, true).map(enabled))
        answers["/products"] = """[{"title":"P3"}]"""
        answers["/articles?channelId=1"] = """[{"title":"A3"}]"""
        answers["/articles?channelId=2"] = """[{"title":"A4"}]"""
        assertTrue(refresh())
        assertEquals(listOf("P3"), texts(view(R.id.hs_product_view)))
        // Only channel 1, the selected page, reloads, so channel 2 keeps A2.
        assertEquals(listOf(listOf("A3"), listOf("A2")), pages().map(::texts))
        // Every path now gets a 404, so this checks that the indicator also ends on failure.
        answers.clear()
        assertTrue(refresh())
    }

    @Test
    fun leavingCancelsPendingRequests() {
        val banner = view<ViewPager>(R.id.banner)
        refresh(false)
        // The answers wait on the main looper; a late banner answer would clear the ads.
        activity.supportFragmentManager.beginTransaction().remove(activity.supportFragmentManager.fragments[0]).commitNow()
        idle()
        // The adapter still has pages, which shows that no queued banner answer reached it.
        assertTrue(banner.adapter!!.count > 0)
    }
}

/**
 * Collects texts depth-first from shown TextViews; a hidden view hides its whole subtree.
 */
fun texts(v: View): List<String> = when {
    !v.isShown -> emptyList()
    v is TextView -> listOf(v.text.toString())
    v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
    else -> emptyList()
}

/** Starts the app from its launcher against the server and prints what the Discover screen shows. */
@RunWith(RobolectricTestRunner::class)
class Launcher {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Without the scheduler hook, requests run on background threads, so the test waits about
        // three seconds and drains the main looper every 100 ms.
        repeat(30) { Thread.sleep(100); shadowOf(Looper.getMainLooper()).idle() }
        // For each section, prints its child count when shown, or "hidden" otherwise.
        for (id in listOf(R.id.banner_view, R.id.points, R.id.product_view, R.id.video_view, R.id.hs_video_view)) {
            val v = activity.findViewById<ViewGroup>(id)!!
            println(v.resources.getResourceEntryName(id) + if (v.isShown) ": ${v.childCount} shown" else ": hidden")
        }
        println(texts(activity.findViewById(R.id.refresh)!!))
    }
}
