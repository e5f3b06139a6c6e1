// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the layout
// interface its listeners receive, with the members the callers use.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore(boolean success);
}
