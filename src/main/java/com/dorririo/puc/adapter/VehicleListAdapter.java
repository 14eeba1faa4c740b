/*
 * Shows a numbered list of vehicle names in a RecyclerView, with no filtering or click handling.
 * The displayed list is the same object passed to the constructor, so clear and deleteItem change
 * the caller's list as well as the view.
 */
package com.dorririo.puc.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorririo.puc.R;
import com.dorririo.puc.activity.DrawerActivity;
import com.dorririo.puc.comman.Vehicles;

import java.util.ArrayList;

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.MyViewHolder> {
    private ArrayList<Vehicles> vehicle_list;
    public Activity activity;

    public VehicleListAdapter(ArrayList<Vehicles> vehicle_list, DrawerActivity activity) {
        this.vehicle_list = vehicle_list;
        this.activity=activity;
    }

    @NonNull
    @Override
    public VehicleListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_vehiclelist, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull VehicleListAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The number comes from the position, not from the data: position 0 shows "1." and
        // position 4 shows "5.".
        holder.txt_no.setText((position+1)+".");
        holder.txt_vehiclename.setText(vehicle_list.get(position).getName());

    }

    public int getItemCount() {
        return vehicle_list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lin_main;
        TextView txt_no,txt_vehiclename;


        MyViewHolder(View itemview) {
            super(itemview);
            txt_no=itemview.findViewById(R.id.Txt_No);
            txt_vehiclename=itemview.findViewById(R.id.Txt_Name);
            lin_main=itemview.findViewById(R.id.Linear_titles);
        }
    }
    /**
     * Because the numbers derive from positions, notifyItemRangeChanged rebinds every row from the
     * removed one onward, so their labels shift down by one.
     */
    private void deleteItem(int position) {
        vehicle_list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, vehicle_list.size());
    }
    public void clear() {
        // The size is read before clearing because notifyItemRangeRemoved needs the old count;
        // with 5 rows, it reports positions 0 to 4 as removed.
        int size = vehicle_list.size();
        vehicle_list.clear();
        notifyItemRangeRemoved(0, size);
    }
}
