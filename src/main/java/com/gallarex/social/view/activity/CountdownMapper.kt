/*
 * Turns each ascending timer tick into the seconds left out of ten, so tick 3 yields 7.
 */
package com.gallarex.social.view.activity

import rx.functions.Func1

/**
 * 将从零开始的累加转换成从10到达零的累减
 *
 */
internal class CountdownMapper private constructor() : Func1<Long, Long> {
    override fun call(time: Long): Long {
        return 10 - time
    }

    companion object {
        val instance: CountdownMapper = CountdownMapper()
    }
}
