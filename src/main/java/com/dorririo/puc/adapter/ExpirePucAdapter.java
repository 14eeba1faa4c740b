/*
 * Shows ExpirePuc records in a RecyclerView using the row_expirepuc layout, with send and share
 * icons that pass the tapped record to the caller's onClick listener. The constructor stores one
 * list as both the displayed list and the unfiltered source. The ItemFilter from getFilter keeps
 * records whose vehicle number contains the typed text, ignoring case, or whose mobile number
 * contains it, and publishResults makes that new list the one that binding, item count and clicks
 * read.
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
import com.dorririo.puc.comman.ExpirePuc;

import java.util.ArrayList;
import java.util.List;

public class ExpirePucAdapter extends RecyclerView.Adapter<ExpirePucAdapter.MyViewHolder> implements Filterable {
    /**
     * Displayed list; each published filter result replaces it with a new ArrayList.
     */
    private ArrayList<ExpirePuc> expirepuc_list;
    /**
     * Full list that filtering always scans, so a shorter query widens the result again.
     */
    private ArrayList<ExpirePuc> orignallist;
    public Activity activity;
    private ItemFilter mFilter = new ItemFilter();
    /**
     * Called on every send or share tap, so it must be set before rows are clicked.
     */
    private onClick listener;
    public interface onClick{
        void onSendClick(ExpirePuc data);
        void onShareClick(ExpirePuc data);
    }

    /**
     * Both list fields refer to the caller's list object until a filter result is published.
     */
    public ExpirePucAdapter(ArrayList<ExpirePuc> expirepuc_list, DrawerActivity activity,onClick listener) {
        this.expirepuc_list = expirepuc_list;
        this.orignallist = expirepuc_list;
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
        // The layout is inflated without attaching it, because RecyclerView adds the row to the
        // parent itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_expirepuc, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, @SuppressLint("RecyclerView") int position) {

        holder.txt_customername.setText(expirepuc_list.get(position).getCustomername());
        holder.txt_vehiclename.setText(expirepuc_list.get(position).getVehiclename());
        holder.txt_vehicletype.setText(expirepuc_list.get(position).getVehicletype());
        holder.txt_vehicleno.setText(expirepuc_list.get(position).getVehicleno());
        holder.txt_vehiclecompny.setText(expirepuc_list.get(position).getVehiclecompny());
        holder.txt_pucdate.setText(expirepuc_list.get(position).getPucdate());
        holder.txt_expiredate.setText(expirepuc_list.get(position).getExpiredate());
        // The position is captured when the row is bound; the record is fetched from the displayed
        // list at tap time.
        holder.img_send.setOnClickListener((v)-> listener.onSendClick(expirepuc_list.get(position)));
        holder.img_share.setOnClickListener((v)-> listener.onShareClick(expirepuc_list.get(position)));
    }

    @Override
    public int getItemCount() {
        return expirepuc_list.size();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercased once so vehicle numbers can be matched without regard to case; an empty
            // query is contained in every string and keeps all records.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();

            final List<ExpirePuc> list = orignallist;

            int count = list.size();
            final ArrayList<ExpirePuc> nlist = new ArrayList<>(count);


            for (int i = 0; i < list.size(); i++) {
                String vehicleno = list.get(i).getVehicleno();
                // Mobile number is the second field searched; both it and the vehicle number must
                // be non-null for the checks below.
                String mobile = list.get(i).getMobile();
                // The mobile is not lowercased, which makes no difference for digits; e.g. "98"
                // matches mobile "9876543210" even when no vehicle number contains it.
                if (vehicleno.toLowerCase().contains(filterString)|| mobile.contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter results are published on the main thread, where swapping the list and calling
            // notifyDataSetChanged redraws every row.
            expirepuc_list = (ArrayList<ExpirePuc>) results.values;
            notifyDataSetChanged();
        }
    }

}
