/*
 * Payload of an EventBus post: an integer code plus optional data.
 */
package com.lz.base.eventbus

class SystemEvent(val code: Int, val data: Any?)
