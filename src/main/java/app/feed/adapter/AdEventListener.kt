package app.feed.adapter

/**
 * Native ad events need no handling, so the base class's empty callbacks are kept.
 */
class AdEventListener : c.c.b.a.a.b_2()
