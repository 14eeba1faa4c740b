/*
 * Shows insurance reports in a RecyclerView, where each row fills nine text fields from one
 * InsuranceReport and offers send and share icons that hand that report to the onClick listener.
 * The adapter holds two list references: orignallist, the full data given to the constructor, and
 * insurance_list, the rows currently displayed. ItemFilter, returned by getFilter, builds a new
 * list from orignallist of reports whose vehicle number or mobile number contains the query. It
 * then installs that list as insurance_list and refreshes every row. Binding, item counting and
 * clicks all read insurance_list, so they follow the latest filter result.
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
import com.dorririo.puc.comman.InsuranceReport;

import java.util.ArrayList;
import java.util.List;

public class InsuranceListAdapter extends RecyclerView.Adapter<InsuranceListAdapter.MyViewHolder> implements Filterable {
    public Activity activity;
    private ArrayList<InsuranceReport> insurance_list;
    private ArrayList<InsuranceReport>orignallist;
    private onClick listener;
    /**
     * A single filter instance is created with the adapter, and every getFilter call returns it.
     */
    private ItemFilter mFilter = new ItemFilter();

    public InsuranceListAdapter(ArrayList<InsuranceReport> insurance_list, DrawerActivity activity, onClick listener) {
        this.insurance_list = insurance_list;
        // Both fields start as the same list. Filtering always searches orignallist and replaces
        // only insurance_list, so a broader later query can bring back rows an earlier query
        // hid.
        this.orignallist=insurance_list;
        this.activity = activity;
        this.listener=listener;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @NonNull
    @Override
    public InsuranceListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_insurancelist, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull InsuranceListAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        // Every field is read from insurance_list at the bound position, so after filtering a row
        // shows the filtered list's entry rather than the original entry at that index.
        holder.txt_customername.setText(insurance_list.get(position).getCustomername());
        holder.txt_vehiclename.setText(insurance_list.get(position).getVehiclename());
        holder.txt_vehicletype.setText(insurance_list.get(position).getVehicletype());
        holder.txt_vehicleno.setText(insurance_list.get(position).getVehicleno());
        holder.txt_vehiclecompny.setText(insurance_list.get(position).getVehiclecompny());
        holder.txt_pucdate.setText(insurance_list.get(position).getPucdate());
        holder.txt_expiredate.setText(insurance_list.get(position).getExpiredate());
        holder.txt_insurancename.setText(insurance_list.get(position).getInsurancecompany());
        holder.txt_insurancenumber.setText(insurance_list.get(position).getInsurancenumber());

        // The lambda reads insurance_list at tap time, so after filtering the listener
        // receives the row from the filtered list at this bound position.
        holder.img_send.setOnClickListener(view -> listener.onSendoneClick(insurance_list.get(position)));
        holder.img_share.setOnClickListener(view -> listener.onShareoneClick(insurance_list.get(position)));
    }


    public int getItemCount() {
        return insurance_list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView img_send, img_share;
        TextView txt_customername, txt_vehiclename, txt_vehicletype, txt_vehicleno, txt_vehiclecompny, txt_pucdate, txt_expiredate, txt_insurancename, txt_insurancenumber;


        MyViewHolder(View itemview) {
            super(itemview);
            txt_customername = itemview.findViewById(R.id.Txt_Customername);
            txt_vehiclename = itemview.findViewById(R.id.Txt_VehicleName);
            txt_vehicletype = itemview.findViewById(R.id.Txt_VehicleType);
            txt_vehicleno = itemview.findViewById(R.id.Txt_Vehicleno);
            txt_vehiclecompny = itemview.findViewById(R.id.Txt_CompnyName);
            txt_pucdate = itemview.findViewById(R.id.Txt_PucDate);
            txt_expiredate = itemview.findViewById(R.id.Txt_ExpireDate);
            txt_insurancename = itemview.findViewById(R.id.Txt_InsuranceCompany);
            txt_insurancenumber = itemview.findViewById(R.id.Txt_InsuranceNumber);
            img_send = itemview.findViewById(R.id.Img_send);
            img_share = itemview.findViewById(R.id.Img_share);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lowercasing the query lets vehicle numbers match regardless of case: "GJ01" becomes
            // "gj01", which is found in "GJ01AB1234" once that value is lowercased too. An empty
            // query is contained in every string, so it keeps every report.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            final List<InsuranceReport> list = orignallist;

            int count = list.size();
            // The capacity equals the full count because at most every report can match.
            final ArrayList<InsuranceReport> nlist = new ArrayList<InsuranceReport>(count);


            for (int i = 0; i < list.size(); i++) {
                String filterableString = list.get(i).getVehicleno();
                String filterablemobile=list.get(i).getMobile();
                // The mobile number is compared as stored, without lowercasing; a report is kept
                // if either field contains the query.
                if (filterableString.toLowerCase().contains(filterString)||filterablemobile.contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android's Filter calls this on the main thread after performFiltering finishes on a
            // worker thread. Only the displayed reference is replaced, and notifyDataSetChanged is
            // used because rows may have been both added and removed.
            insurance_list = (ArrayList<InsuranceReport>) results.values;
            notifyDataSetChanged();
        }

    }

    /**
     * While no filter has run, removing from insurance_list also removes from orignallist, since
     * both point at the same list; after a filter, it only affects the filtered copy.
     * notifyItemRangeChanged rebinds the rows after the removed one so the positions captured by
     * their click lambdas match the list again.
     */
    private void deleteItem(int position) {
        insurance_list.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, insurance_list.size());
    }

    /**
     * Implemented by the host to act on the report whose send or share icon was tapped.
     */
    public interface onClick {
        void onSendoneClick(InsuranceReport insurancereport);
        void onShareoneClick(InsuranceReport insurancereport);
    }
}
