/*
 * Holds one shared cached thread pool, which starts threads on demand and reuses idle ones.
 */
package com.belrevex.access.open.fastaccess.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadPoolManager {
    @JvmField
    val CACHED_EXECUTOR: ExecutorService = Executors.newCachedThreadPool()
}
