/*
 * Two MainActivity variants that reuse its startup and show only the product list or only the
 * video list.
 */
package com.nortetec.dance.ui.activity

import com.nortetec.dance.MainActivity
import com.nortetec.dance.ui.fragment.ArticleListFragment

class GoodProductActivity : MainActivity() {
    override fun page() = ArticleListFragment.newInstance(ArticleListFragment.PRODUCTS)
}

class GoodVideoActivity : MainActivity() {
    override fun page() = ArticleListFragment.newInstance(ArticleListFragment.VIDEOS)
}
