/*
 * Three constants naming where a load came from: network, disc cache or memory cache.
 */
package app.image;

public enum LoadSource {
    NETWORK, DISC_CACHE, MEMORY_CACHE;
}
