/*
 * Wraps cached news text as a Runnable that passes it to handleNewsResponse.
 */
package com.sample.app.ui.news

class NewsUpdateTask(private val data: String, private val fragment: NewsFragment) : Runnable {

    override fun run() {
        NewsFragment.handleNewsResponse(fragment, data)
    }
}
