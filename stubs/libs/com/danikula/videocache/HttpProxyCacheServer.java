/*
 * Stand-in for AndroidVideoCache's proxy server (com.danikula.videocache): the library is not
 * served. Only the builder the app calls; nothing is proxied.
 */
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    private final long maxCacheSize;
    private final int maxCacheFilesCount;

    private HttpProxyCacheServer(Builder builder) {
        maxCacheSize = builder.maxCacheSize;
        maxCacheFilesCount = builder.maxCacheFilesCount;
    }

    public static final class Builder {
        private long maxCacheSize;
        private int maxCacheFilesCount;

        public Builder(Context context) {
        }

        public Builder maxCacheSize(long size) {
            maxCacheSize = size;
            return this;
        }

        public Builder maxCacheFilesCount(int count) {
            maxCacheFilesCount = count;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
