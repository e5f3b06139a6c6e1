/*
 * Shows a page of three chip flow layouts: the first two are filled at once from
 * ChipData.pageNames and an empty array, the third after an HTTP request to the URL in the 配置链接
 * string resource returns. PageLoadCallback2 writes the public config, rows and flowLayout3
 * fields, so flowLayout3 is bound before the request starts.
 */
package app.ui.main.page;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.romainpiel.shimmer.ShimmerTextView;
import com.ralverel.tool.widget.AutoFlowLayout;
import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.ui.main.data.ChipData;
import app.net.http.HttpRequest;

public class PageTwoFragment extends Fragment {
    public AutoFlowLayout flowLayout1, flowLayout2, flowLayout3;
    public HashMap<String, Object> config = new HashMap<>();
    public ArrayList<HashMap<String, Object>> rows = new ArrayList<>();
    /**
     * final fixes only the reference; this is the same array object as ChipData.pageNames, so
     * changes to either show in both.
     */
    public final String[] names =  ChipData.pageNames;
    public final String[] noNames = new String[0];
    /** The same arrays under the names MenuItemClickListener and PaymentDialogListener read. */
    public final String[] titles = names;
    public final String[] labels = noNames;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.page3_fragment, container, false);
        ShimmerTextView stv1 = view.findViewById(R.id.stv1);
        ShimmerTextView stv2 = view.findViewById(R.id.stv2);
        ShimmerTextView stv3 = view.findViewById(R.id.stv3);
        flowLayout1 = view.findViewById(R.id.flow1);   
        flowLayout2 = view.findViewById(R.id.flow2);
        flowLayout3 = view.findViewById(R.id.flow3);
        flowLayout1.setAdapter(new ChipAdapter7(this, Arrays.asList(names)));
        flowLayout2.setAdapter(new ChipAdapter9(this, Arrays.asList(noNames)));    

        

        HttpRequest request = HttpRequest.create(getContext(),getString(R.string.配置链接));
        request.setHeader("Charset", "UTF-8");
        // The callback holds this fragment and, on a response, replaces config and rows and sets
        // flowLayout3's adapter.
        request.callback = new PageLoadCallback2(PageTwoFragment.this);
        request.execute();
        return view;
    }
}
