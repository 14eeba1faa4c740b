/*
 * Shows PUC records as RecyclerView rows of customer, vehicle and date fields, with SMS and share
 * icons that pass the row's TodayPuc to the onClick listener. The constructor's list is kept as
 * orignallist and displayed as todaypuc_list. The filter returned by getFilter scans orignallist
 * for records whose vehicle number or mobile number contains the query and installs the matches as
 * todaypuc_list. The constructor takes no activity, so the public activity field stays null unless
 * it is set from outside.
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
import com.dorririo.puc.comman.TodayPuc;

import java.util.ArrayList;
import java.util.List;

public class TodayPucAdapter extends RecyclerView.Adapter<TodayPucAdapter.MyViewHolder> implements Filterable {
    public Activity activity;
    private ArrayList<TodayPuc> todaypuc_list;
    private ArrayList<TodayPuc>orignallist;
    private onClick listener;
    private ItemFilter mFilter = new ItemFilter();

    public TodayPucAdapter(ArrayList<TodayPuc> todaypuc_list,onClick listener) {
        this.todaypuc_list = todaypuc_list;
        // Both fields start as the same list, so a later, broader query can restore rows that an
        // earlier query hid.
        this.orignallist=todaypuc_list;
        this.listener=listener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_todaypuclist, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txt_customername.setText(todaypuc_list.get(position).getCustomername());
        holder.txt_vehiclename.setText(todaypuc_list.get(position).getVehiclename());
        holder.txt_vehicletype.setText(todaypuc_list.get(position).getVehicletype());
        holder.txt_vehicleno.setText(todaypuc_list.get(position).getVehicleno());
        holder.txt_vehiclecompny.setText(todaypuc_list.get(position).getVehiclecompny());
        holder.txt_pucdate.setText(todaypuc_list.get(position).getPucdate());
        holder.txt_expiredate.setText(todaypuc_list.get(position).getExpiredate());
        // Each lambda looks up todaypuc_list when tapped, so after filtering it passes the
        // filtered record at this bound position.
        holder.img_sent.setOnClickListener(view -> listener.onSmsClick(todaypuc_list.get(position)));
        holder.img_share.setOnClickListener(view -> listener.onShareClick(todaypuc_list.get(position)));
    }


    public int getItemCount() {
        return todaypuc_list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_sent,img_share;
        TextView txt_customername,txt_vehiclename,txt_vehicletype,txt_vehicleno,txt_vehiclecompny,txt_pucdate,txt_expiredate;


        MyViewHolder(View itemview) {
            super(itemview);
            txt_customername=itemview.findViewById(R.id.Txt_Customername);
            txt_vehiclename=itemview.findViewById(R.id.Txt_VehicleName);
            txt_vehicletype=itemview.findViewById(R.id.Txt_VehicleType);
            txt_vehicleno=itemview.findViewById(R.id.Txt_Vehicleno);
            txt_vehiclecompny=itemview.findViewById(R.id.Txt_CompnyName);
            txt_pucdate=itemview.findViewById(R.id.Txt_PucDate);
            txt_expiredate=itemview.findViewById(R.id.Txt_ExpireDate);
            img_sent=itemview.findViewById(R.id.Img_send);
            img_share=itemview.findViewById(R.id.Img_share);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // A query "MH12" becomes "mh12" and matches vehicle number "MH12CD5678" once that is
            // lowercased too; an empty query matches every record.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            final List<TodayPuc> list = orignallist;

            int count = list.size();
            // The capacity is the full size because at most every record can match.
            final ArrayList<TodayPuc> nlist = new ArrayList<TodayPuc>(count);


            for (int i = 0; i < list.size(); i++) {
                String filterablevehicleno = list.get(i).getVehicleno();
                String filterablemobile=list.get(i).getMobile();
                // The mobile number is compared without lowercasing; if either field contains the
                // query, the record is kept.
                if (filterablevehicleno.toLowerCase().contains(filterString)||filterablemobile.contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Called on the main thread with the worker's result. Only the displayed reference
            // changes, so orignallist remains available for the next query.
            todaypuc_list = (ArrayList<TodayPuc>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * Implemented by the host to handle a tap on a row's SMS or share icon, receiving that row's
     * record.
     */
    public   interface  onClick
    {
        void onSmsClick(TodayPuc tdpuc);
        void onShareClick(TodayPuc tdpuc);
    }
}
