/*
 * Gson targets; every parameter has a default, so fields absent from the JSON keep it, e.g. {}
 * gives an Article with id 0.
 */
package com.nortetec.dance.data

class Ad(val linkType: Int = 0, val resource: String = "", val title: String = "", val image: String = "")

class Article(val id: Long = 0, val title: String = "", val covers: String = "")

class Category(val channelId: Long = 0, val channelName: String = "")
