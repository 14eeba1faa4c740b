/*
 * Lists sent SMS records, with each RecyclerView row showing a record's expiry date, recipient
 * number and message text. The constructor's list is kept as orignallist and is also displayed as
 * smshistorie_list. ItemFilter searches orignallist for records whose recipient number contains
 * the query and installs the matches as the displayed list. Rows only bind text and set no click
 * listeners.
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
import com.dorririo.puc.comman.SmsHistory;

import java.util.ArrayList;
import java.util.List;

public class SmsHistoryAdapter extends RecyclerView.Adapter<SmsHistoryAdapter.MyViewHolder> implements Filterable {
    private ArrayList<SmsHistory> smshistorie_list;
    public Activity activity;
    private ArrayList<SmsHistory>orignallist;
    private ItemFilter mFilter = new ItemFilter();

    public SmsHistoryAdapter(ArrayList<SmsHistory> smshistorie_list, DrawerActivity activity) {
        this.smshistorie_list = smshistorie_list;
        // Because both fields share one list, filtering always starts from the full data, and the
        // filter later replaces only smshistorie_list.
        this.orignallist=smshistorie_list;
        this.activity=activity;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    @NonNull
    @Override
    public SmsHistoryAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sms_history, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull SmsHistoryAdapter.MyViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.txt_expiredate.setText(smshistorie_list.get(position).getPuc_expiry_date());
        holder.txt_mobileno.setText(smshistorie_list.get(position).getSend_sms_number());
        holder.txt_smscontant.setText(smshistorie_list.get(position).getSms_content());

    }

    public int getItemCount() {
        return smshistorie_list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txt_expiredate,txt_mobileno,txt_smscontant;


        MyViewHolder(View itemview) {
            super(itemview);
            txt_expiredate=itemview.findViewById(R.id.Txt_PucExpireDate);
            txt_mobileno=itemview.findViewById(R.id.Txt_Mobileno);
            txt_smscontant=itemview.findViewById(R.id.Txt_SmsContent);
        }
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is lowercased, but the recipient number is compared as stored, so a query
            // "98" keeps a record sent to "9876543210". An empty query keeps all records.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();
            final List<SmsHistory> list = orignallist;

            int count = list.size();
            // The capacity is the full size because every record might match.
            final ArrayList<SmsHistory> nlist = new ArrayList<SmsHistory>(count);


            for (int i = 0; i < list.size(); i++) {
                String filterableString = list.get(i).getSend_sms_number();
                if (filterableString.contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread after filtering. getItemCount and onBindViewHolder both read
            // smshistorie_list, so they follow the new result once notifyDataSetChanged refreshes
            // the view.
            smshistorie_list = (ArrayList<SmsHistory>) results.values;
            notifyDataSetChanged();
        }

    }
}
