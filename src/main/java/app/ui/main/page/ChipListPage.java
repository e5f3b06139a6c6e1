/*
 * Builds the tools page. onCreateView inflates the layout, fills eight AutoFlowLayouts with chip
 * adapters over ChipData arrays, restores each section's expanded or collapsed look from shared
 * preferences, and wires the eight header rows to TabClickListener and the floating button to
 * HistoryOpenListener. The public view and preference fields are the state this page shares with
 * those listeners and adapters, and onCreateView sets them before it returns the view that can be
 * tapped. ItemAdapter is a RecyclerView adapter that shows maps holding a "name" value, each as a
 * button with its own click and long-click listeners.
 */
package app.ui.main.page;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.romainpiel.shimmer.ShimmerTextView;
import com.ralverel.tool.widget.AutoFlowLayout;
import com.dorralin.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import app.ui.main.data.ChipData;
import app.util.core.core.AppUtils;

/**
 * The second page: eight collapsible chip sections of tools, and the saved favourites. Each section's expanded state is kept in the "sp"
 * preferences under the keys "1" to "8". The view fields stay null until onCreateView has run.
 */
public class ChipListPage extends Fragment {
	
	/**
	 * Section arrays are referenced from ChipData, not copied, and Arrays.asList in onCreateView
	 * wraps them without copying, so every adapter reads these same array objects.
	 */
	public final String[] flowItems1 = ChipData.items;
	public final String[] flowItems2 = ChipData.flowItems2;
	public final String[] flowItems3 = ChipData.flowItems3;
	public final String[] flowItems4 = ChipData.flowItems4;
	public final String[] flowItems5 = ChipData.flowItems5;
	public final String[] flowItems6 = ChipData.flowItems6;
	public final String[] flowItems7 = ChipData.flowItems7;
	public final String[] flowItems8 = ChipData.flowItems8;
	/** The names ChipAdapter and ChipAdapter1-8 read, paired with the sections as onCreateView pairs them. */
	public final String[] titles = flowItems1;
	public final String[] chips1 = flowItems2;
	public final String[] chips2 = flowItems3;
	public final String[] chips3 = flowItems4;
	/**
	 * chips6 is bound to flowItems5 because flowLayout5 gets ChipAdapter6; in the same way chips4
	 * follows flowLayout6 and chips5 follows flowLayout7.
	 */
	public final String[] chips6 = flowItems5;
	public final String[] chips4 = flowItems6;
	public final String[] chips5 = flowItems7;
	public final String[] chips8 = flowItems8;
	
	/**
	 * Collapsible bodies of sections 1 to 8: VISIBLE means the section is expanded, GONE means it
	 * is collapsed.
	 */
	public AutoFlowLayout flowLayout1;
	public AutoFlowLayout flowLayout2;
	public AutoFlowLayout flowLayout3;
	public AutoFlowLayout flowLayout4;
	public AutoFlowLayout flowLayout5;
	public AutoFlowLayout flowLayout6;
	public AutoFlowLayout flowLayout7;
	public AutoFlowLayout flowLayout8;
	
	public SharedPreferences prefs;
	
	/**
	 * Arrow icons of the sections; onCreateView rotates one to 90 degrees when its section is
	 * expanded and to 0 when it is collapsed.
	 */
	public ImageView icon1;
	public ImageView icon2;
	public ImageView icon3;
	public ImageView icon4;
	public ImageView icon5;
	public ImageView icon6;
	public ImageView icon7;
	public ImageView icon8;
	
	/**
	 * Header rows that take the taps; the listener of each one carries the same number as its
	 * section and preference key.
	 */
	public LinearLayout tabButton1;
	public LinearLayout tabButton2;
	public LinearLayout tabButton3;
	public LinearLayout tabButton4;
	public LinearLayout tabButton5;
	public LinearLayout tabButton6;
	public LinearLayout tabButton7;
	public LinearLayout tabButton8;
	
	public ExtendedFloatingActionButton floatingButton;
	
	/*
 * RecyclerView Related Code
*/
	
	public RecyclerView recyclerView;
	/** The favourites sheet and its list (HistoryOpenListener fills them). */
	public BottomSheetDialog favoritesDialog;
	public RecyclerView favoritesList;
		
	/**
	 * Adapts a list of maps, each of which must hold a CharSequence under "name", into button rows
	 * built from item_sc.
	 */
	public class ItemAdapter extends RecyclerView.Adapter {
			
			/**
			 * The adapter keeps this list rather than a copy, so a change to it shows only after
			 * the adapter is notified.
			 */
			public ArrayList<HashMap<String, Object>> items;
			/**
			 * The enclosing page, reachable by code that holds only the adapter.
			 */
			public final ChipListPage owner = ChipListPage.this;
			
			public ItemAdapter(ArrayList<HashMap<String, Object>> items) {
				this.items = items;
			
		}
			
		
			@Override
			public int getItemCount() {
				// The row count is the list size; an empty list shows no rows.
				return items.size();
			}
			
			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
				// The button is looked up again on every bind, because ItemViewHolder keeps no
				// reference to it.
				Button btn = (Button)((ItemViewHolder) holder).itemView.findViewById(R.id.button1);
				btn.setText((CharSequence)items.get(position).get("name"));
				// Each bind attaches new listeners carrying this row's position, so a recycled
				// view never keeps listeners from the row it showed before.
				btn.setOnClickListener(new ItemClickListener(this, position));
				btn.setOnLongClickListener(new ItemLongClickListener(this, position));
			}
			
			@Override
			public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
				LayoutInflater inflater = (LayoutInflater) AppUtils.getSystemService(parent, Context.LAYOUT_INFLATER_SERVICE);
				// The row is inflated with no parent, so the layout parameters of its root are
				// dropped; the next two lines set them again.
				View _v = inflater.inflate(R.layout.item_sc, null);
				// Full width and content height give one button per row across the list.
				RecyclerView.LayoutParams _lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
				_v.setLayoutParams(_lp);
				return new ItemViewHolder(_v);
				
			}
			
			/**
			 * Plain holder: it stores only the item view.
			 */
			public class ItemViewHolder extends RecyclerView.ViewHolder {
				
				public ItemViewHolder(View v) {
					super(v);
				}
			}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment adds the returned view to the container
		// itself; attaching it here as well would add it twice.
		View view = inflater.inflate(R.layout.page2_fragment, container, false);
			
		ShimmerTextView stv1 = view.findViewById(R.id.stv1);
		ShimmerTextView stv2 = view.findViewById(R.id.stv2);
		ShimmerTextView stv3 = view.findViewById(R.id.stv3);
		ShimmerTextView stv4 = view.findViewById(R.id.stv4);
		ShimmerTextView stv5 = view.findViewById(R.id.stv5);
		ShimmerTextView stv6 = view.findViewById(R.id.stv6);
		ShimmerTextView stv7 = view.findViewById(R.id.stv7);
		ShimmerTextView stv8 = view.findViewById(R.id.stv8);
		
		
		// The flow layouts must be found first, because the adapters below and the restored state
		// further down both use them.
		flowLayout1 = view.findViewById(R.id.flow1);
		flowLayout2 = view.findViewById(R.id.flow2);
		flowLayout3 = view.findViewById(R.id.flow3);
		flowLayout4 = view.findViewById(R.id.flow4);
		flowLayout5 = view.findViewById(R.id.flow5);
		flowLayout6 = view.findViewById(R.id.flow6);
		flowLayout7 = view.findViewById(R.id.flow7);
		flowLayout8 = view.findViewById(R.id.flow8);
		
		// Each section gets its own adapter class, in the pairing the chips fields mirror:
		// flowLayout5 takes ChipAdapter6, flowLayout6 takes ChipAdapter4, flowLayout7 takes
		// ChipAdapter5.
		flowLayout1.setAdapter(new ChipAdapter(this, Arrays.asList(flowItems1)));
		flowLayout2.setAdapter(new ChipAdapter1(this, Arrays.asList(flowItems2)));
		flowLayout3.setAdapter(new ChipAdapter2(this, Arrays.asList(flowItems3)));
		flowLayout4.setAdapter(new ChipAdapter3(this, Arrays.asList(flowItems4)));
		flowLayout5.setAdapter(new ChipAdapter6(this, Arrays.asList(flowItems5)));
		flowLayout6.setAdapter(new ChipAdapter4(this, Arrays.asList(flowItems6)));
		flowLayout7.setAdapter(new ChipAdapter5(this, Arrays.asList(flowItems7)));
		flowLayout8.setAdapter(new ChipAdapter8(this, Arrays.asList(flowItems8)));
		
		// getContext is usable here because onCreateView runs only while the fragment is attached;
		// the preferences must be open before the state blocks read them.
		prefs = getContext().getSharedPreferences("sp", Context.MODE_PRIVATE);
    		
    		icon1 = view.findViewById(R.id.img1);
		icon2 = view.findViewById(R.id.img2);
		icon3 = view.findViewById(R.id.img3);
		icon4 = view.findViewById(R.id.img4);
		icon5 = view.findViewById(R.id.img5);
		icon6 = view.findViewById(R.id.img6);
		icon7 = view.findViewById(R.id.img7);
		icon8 = view.findViewById(R.id.img8);
		
		// icon1 initial state
		if (prefs.getBoolean("1", true)) {
			flowLayout1.setVisibility(View.VISIBLE);
			// A duration of 0 sets the rotation at once, with no visible turn: 90 degrees for an
			// expanded section.
			AppUtils.animate(icon1, "rotation", new float[]{ 0f, 90f }, 0);
			// This writes back the value just read; its only effect is to store the key when it
			// was missing.
			AppUtils.saveBoolean(prefs, "1", true);
		}else {
			flowLayout1.setVisibility(View.GONE);
			// A collapsed section rests at 0 degrees; the 90 to 0 range only fixes the end value
			// because the duration is 0.
			AppUtils.animate(icon1, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "1", false);
		}
		
		// icon2 initial state
		if (prefs.getBoolean("2", true)) {
			flowLayout2.setVisibility(View.VISIBLE);
			AppUtils.animate(icon2, "rotation", new float[]{ 0f, 90f }, 0);
			AppUtils.saveBoolean(prefs, "2", true);
		}else {
			flowLayout2.setVisibility(View.GONE);
			AppUtils.animate(icon2, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "2", false);
		}
		
		// icon3 initial state
		if (prefs.getBoolean("3", true)) {
			flowLayout3.setVisibility(View.VISIBLE);
			AppUtils.animate(icon3, "rotation", new float[]{ 0f, 90f }, 0);
			AppUtils.saveBoolean(prefs, "3", true);
		}else {
			flowLayout3.setVisibility(View.GONE);
			AppUtils.animate(icon3, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "3", false);
		}
		
		// icon4 initial state
		if (prefs.getBoolean("4", true)) {
			flowLayout4.setVisibility(View.VISIBLE);
			AppUtils.animate(icon4, "rotation", new float[]{ 0f, 90f }, 0);
			AppUtils.saveBoolean(prefs, "4", true);
		}else {
			flowLayout4.setVisibility(View.GONE);
			AppUtils.animate(icon4, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "4", false);
		}
		
		// icon5 initial state
		if (prefs.getBoolean("5", true)) {
			flowLayout5.setVisibility(View.VISIBLE);
			AppUtils.animate(icon5, "rotation", new float[]{ 0f, 90f }, 0);
			AppUtils.saveBoolean(prefs, "5", true);
		}else {
			flowLayout5.setVisibility(View.GONE);
			AppUtils.animate(icon5, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "5", false);
		}
		
		// icon6 initial state
		if (prefs.getBoolean("6", true)) {
			flowLayout6.setVisibility(View.VISIBLE);
			AppUtils.animate(icon6, "rotation", new float[]{ 0f, 90f }, 0);
			AppUtils.saveBoolean(prefs, "6", true);
		}else {
			flowLayout6.setVisibility(View.GONE);
			AppUtils.animate(icon6, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "6", false);
		}
		
		// icon7 initial state
		if (prefs.getBoolean("7", true)) {
			flowLayout7.setVisibility(View.VISIBLE);
			AppUtils.animate(icon7, "rotation", new float[]{ 0f, 90f }, 0);
			AppUtils.saveBoolean(prefs, "7", true);
		}else {
			flowLayout7.setVisibility(View.GONE);
			AppUtils.animate(icon7, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "7", false);
		}
		
		// icon8 initial state
		if (prefs.getBoolean("8", true)) {
			flowLayout8.setVisibility(View.VISIBLE);
			AppUtils.animate(icon8, "rotation", new float[]{ 0f, 90f }, 0);
			AppUtils.saveBoolean(prefs, "8", true);
		}else {
			flowLayout8.setVisibility(View.GONE);
			AppUtils.animate(icon8, "rotation", new float[]{ 90f, 0f }, 0);
			AppUtils.saveBoolean(prefs, "8", false);
		}
		
		// The header rows are looked up after the state is restored; they take no part in it.
		tabButton1 = (LinearLayout)view.findViewById(R.id.bt1);
		tabButton2 = (LinearLayout)view.findViewById(R.id.bt2);
		tabButton3 = (LinearLayout)view.findViewById(R.id.bt3);
		tabButton4 = (LinearLayout)view.findViewById(R.id.bt4);
		tabButton5 = (LinearLayout)view.findViewById(R.id.bt5);
		tabButton6 = (LinearLayout)view.findViewById(R.id.bt6);
		tabButton7 = (LinearLayout)view.findViewById(R.id.bt7);
		tabButton8 = (LinearLayout)view.findViewById(R.id.bt8);
		
		// tabButton1 Onclick
		tabButton1.setOnClickListener(new TabClickListener(this, 1));
		// tabButton2 Onclick
		tabButton2.setOnClickListener(new TabClickListener(this, 2));
		// tabButton3 Onclick
		tabButton3.setOnClickListener(new TabClickListener(this, 3));
		// tabButton4 Onclick
		tabButton4.setOnClickListener(new TabClickListener(this, 4));
		// tabButton5 Onclick
		tabButton5.setOnClickListener(new TabClickListener(this, 5));
		// tabButton6 Onclick
		tabButton6.setOnClickListener(new TabClickListener(this, 6));
		// tabButton7 Onclick
		tabButton7.setOnClickListener(new TabClickListener(this, 7));
		// tabButton8 Onclick
		tabButton8.setOnClickListener(new TabClickListener(this, 8));
		
		// The floating button opens the favourites, through HistoryOpenListener, which gets this
		// page.
		floatingButton = (ExtendedFloatingActionButton)view.findViewById(R.id.fab);
		floatingButton.setOnClickListener(new HistoryOpenListener(this));
		
		// Every view field is set by this point, before the view can receive a tap.
		return view;
	}
	
	
}
