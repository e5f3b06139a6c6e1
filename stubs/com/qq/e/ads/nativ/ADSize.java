// Stand-in for the GDT ad SDK (com.qq.e): the size asked for a native express ad, in dp
// (or MATCH_PARENT / WRAP_CONTENT). The stand-in loads no ad, so nothing reads it.
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
