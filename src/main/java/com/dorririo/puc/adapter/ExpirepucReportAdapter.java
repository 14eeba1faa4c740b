/*
 * Shows TodayPuc records as read-only rows from the row_todaypuclist layout, with no click
 * handling. The constructor stores one list as both the displayed list and the unfiltered source.
 * The ItemFilter from getFilter keeps records whose vehicle number, ignoring case, or mobile
 * number contains the typed text, and publishResults makes that new list the one that binding and
 * item count read. deleteItem removes a row from the displayed list and notifies RecyclerView.
 */
package com.dorririo.puc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.comman.TodayPuc;

import java.util.ArrayList;
import java.util.List;

public class ExpirepucReportAdapter extends RecyclerView.Adapter<ExpirepucReportAdapter.MyViewHolder> implements Filterable {
    /**
     * Rows are bound from this list; each published filter result replaces it.
     */
    private ArrayList<TodayPuc> expirepucreport_list;
    /**
     * Unfiltered records scanned on every filter pass.
     */
    private ArrayList<TodayPuc> orignallist;
    public Activity activity;
    private ItemFilter mFilter = new ItemFilter();

    /**
     * Both list fields refer to the caller's list object until a filter result replaces the
     * displayed one.
     */
    public ExpirepucReportAdapter(ArrayList<TodayPuc> expirepucreport_list, DrawerActivity activity) {
        this.expirepucreport_list = expirepucreport_list;
        this.orignallist = expirepucreport_list;
        this.activity = activity;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_customername,txt_vehiclename,txt_vehicletype,txt_vehicleno,txt_vehiclecompny,txt_pucdate,txt_expiredate;

        MyViewHolder(View view) {
            super(view);
            txt_customername = view.findViewById(R.id.Txt_Customername);
            txt_vehiclename = view.findViewById(R.id.Txt_VehicleName);
            txt_vehicletype = view.findViewById(R.id.Txt_VehicleType);
            txt_vehicleno = view.findViewById(R.id.Txt_Vehicleno);
            txt_vehiclecompny = view.findViewById(R.id.Txt_CompnyName);
            txt_pucdate = view.findViewById(R.id.Txt_PucDate);
            txt_expiredate = view.findViewById(R.id.Txt_ExpireDate);

        }
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Shares its row layout with the TodayPuc report list; only the text fields are looked up
        // here.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todaypuclist, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.txt_customername.setText(expirepucreport_list.get(position).getCustomername());
        holder.txt_vehiclename.setText(expirepucreport_list.get(position).getVehiclename());
        holder.txt_vehicletype.setText(expirepucreport_list.get(position).getVehicletype());
        holder.txt_vehicleno.setText(expirepucreport_list.get(position).getVehicleno());
        holder.txt_vehiclecompny.setText(expirepucreport_list.get(position).getVehiclecompny());
        holder.txt_pucdate.setText(expirepucreport_list.get(position).getPucdate());
        holder.txt_expiredate.setText(expirepucreport_list.get(position).getExpiredate());
    }

    @Override
    public int getItemCount() {
        return expirepucreport_list.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercased so vehicle numbers match regardless of case; an empty query keeps every
            // record.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final List<TodayPuc> list = orignallist;

            int count = list.size();
            final ArrayList<TodayPuc> nlist = new ArrayList<>(count);

            for (int i = 0; i < list.size(); i++) {
                String vehicleno = list.get(i).getVehicleno();
                String mobile = list.get(i).getMobile();
                // Vehicle number and mobile must both be non-null; e.g. "up32" matches
                // "UP32XY0001", and digits match any mobile containing them.
                if (vehicleno.toLowerCase().contains(filterString) || mobile.contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Swapped on the main thread after background filtering, followed by a full redraw.
            expirepucreport_list = (ArrayList<TodayPuc>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Removes from the displayed list; before any filter result is published, that is also the
     * unfiltered source, so the record leaves later searches as well.
     */
    private void deleteItem(int position) {
        //remove from arraylist

        expirepucreport_list.remove(position);
        notifyItemRemoved(position);
        // Asks the rows from the removed position onward to rebind; e.g. removing index 2 from 6
        // records calls notifyItemRangeChanged(2, 5).
        notifyItemRangeChanged(position, expirepucreport_list.size());
    }
}
