/*
 * Defers a subclass's data load until its view has been inflated and setUserVisibleHint has
 * reported the page visible, whichever happens last. Subclasses supply the layout, the view setup
 * and the load. The three public flags hold the shared state, and dataLoaded keeps the load to a
 * single call unless it is cleared.
 */
package app.more;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class LazyLoadFragment extends Fragment {

    public boolean viewCreated = false;
    public boolean userVisible = false;
    public boolean dataLoaded = false;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract void loadData();

    protected abstract void initView(View rootView);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returning the cached view keeps initView and the load from running again when the
        // fragment's view is recreated.
        if (rootView != null) return rootView;
        rootView = inflater.inflate(getLayoutId(), container, false);
        initView(rootView);
        viewCreated = true;
        tryLoadData();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            tryLoadData();
        } else {
            userVisible = false;
        }
    }

    // Loads data once, after the view exists and the page is visible
    private void tryLoadData() {
        if (viewCreated && userVisible && !dataLoaded) {
            loadData();
            dataLoaded = true;
        }
    }
}
