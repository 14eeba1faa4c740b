/*
 * Shows a list of TodayPuc records in a RecyclerView, one row per record from the row_todaypuclist
 * layout, with send and share icons that pass the tapped record to the caller's onClick listener.
 * The displayed list and the unfiltered source begin as the same list object given to the
 * constructor. The ItemFilter returned by getFilter builds a new list of records whose vehicle
 * number contains the typed text, ignoring case, and publishResults makes it the displayed list.
 * Binding, item count and clicks all read the displayed list, so they follow the latest published
 * filter result.
 */
package com.dorririo.puc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.comman.TodayPuc;

import java.util.ArrayList;
import java.util.List;

public class AddpucReportAdapter extends RecyclerView.Adapter<AddpucReportAdapter.MyViewHolder> implements Filterable {
    /**
     * List the rows are bound from; publishResults replaces it with each new filter result.
     */
    private ArrayList<TodayPuc> addpucreport_list;
    /**
     * Source every filter pass scans, so clearing the search text brings back all records rather
     * than narrowing the last result further.
     */
    private ArrayList<TodayPuc> orignallist;
    public Activity activity;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Receives send and share taps; it is used on every click, so it must not be null.
     */
    private onClick listener;
    public interface onClick
    {
        void onSendClick(TodayPuc data);
        void onShareClick(TodayPuc data);
    }

    /**
     * Both list fields start pointing at the same list object, so the caller's list is both what
     * is shown and what is filtered until the first filter result is published.
     */
    public AddpucReportAdapter(ArrayList<TodayPuc> addpucreport_list, DrawerActivity activity,onClick listener) {
        this.addpucreport_list = addpucreport_list;
        this.orignallist = addpucreport_list;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_customername,txt_vehiclename,txt_vehicletype,txt_vehicleno,txt_vehiclecompny,txt_pucdate,txt_expiredate;
        ImageView img_send, img_share;

        MyViewHolder(View view) {
            super(view);
            txt_customername = view.findViewById(R.id.Txt_Customername);
            txt_vehiclename = view.findViewById(R.id.Txt_VehicleName);
            txt_vehicletype = view.findViewById(R.id.Txt_VehicleType);
            txt_vehicleno = view.findViewById(R.id.Txt_Vehicleno);
            txt_vehiclecompny = view.findViewById(R.id.Txt_CompnyName);
            txt_pucdate = view.findViewById(R.id.Txt_PucDate);
            txt_expiredate = view.findViewById(R.id.Txt_ExpireDate);
            img_send = view.findViewById(R.id.Img_send);
            img_share = view.findViewById(R.id.Img_share);
        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach and recycle the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todaypuclist, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.txt_customername.setText(addpucreport_list.get(position).getCustomername());
        holder.txt_vehiclename.setText(addpucreport_list.get(position).getVehiclename());
        holder.txt_vehicletype.setText(addpucreport_list.get(position).getVehicletype());
        holder.txt_vehicleno.setText(addpucreport_list.get(position).getVehicleno());
        holder.txt_vehiclecompny.setText(addpucreport_list.get(position).getVehiclecompny());
        holder.txt_pucdate.setText(addpucreport_list.get(position).getPucdate());
        holder.txt_expiredate.setText(addpucreport_list.get(position).getExpiredate());
        // The lambda keeps the position from bind time and looks the record up in the displayed
        // list only when the icon is tapped.
        holder.img_send.setOnClickListener((v)-> listener.onSendClick(addpucreport_list.get(position)));
        holder.img_share.setOnClickListener((v)-> listener.onShareClick(addpucreport_list.get(position)));
    }

    @Override
    public int getItemCount() {
        return addpucreport_list.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing here and on each vehicle number makes the match case-insensitive, e.g.
            // typing "mh12" matches "MH12AB1234"; an empty string is contained in every string, so
            // it matches all records.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            // Reads the unfiltered source, not the displayed list, so each search starts from the
            // full set.
            final List<TodayPuc> list = orignallist;

            int count = list.size();
            final ArrayList<TodayPuc> nlist = new ArrayList<>(count);


            for (int i = 0; i < list.size(); i++) {
                // Each record needs a non-null vehicle number, because toLowerCase is called on it
                // directly.
                if (list.get(i).getVehicleno().toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android runs performFiltering off the main thread and this method on it, so the
            // displayed list is only swapped where the RecyclerView reads it.
            addpucreport_list = (ArrayList<TodayPuc>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes from whichever list is displayed; before any filter has run, that is the same object
     * as the unfiltered source, so the record also leaves later searches.
     */
    private void deleteItem(int position){
        //remove from arraylist

        addpucreport_list.remove(position);
        notifyItemRemoved(position);
        // Makes the rows after the removed one rebind so their click lambdas take their new
        // positions; e.g. removing index 1 from 5 records gives notifyItemRangeChanged(1, 4).
        notifyItemRangeChanged(position, addpucreport_list.size());
    }
}
