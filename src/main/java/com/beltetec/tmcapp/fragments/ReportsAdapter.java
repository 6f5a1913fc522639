/*
 * Backs the report list. ReportFragment hands it a list once through setData and then replaces
 * that list's contents through updateData, and each row shows one report as a single line of text
 * built in onBindViewHolder.
 */
package com.beltetec.tmcapp.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fourtix.tmcapp.R;
import com.beltetec.tmcapp.Utils.TimeUtil;
import com.beltetec.tmcapp.objects.Report;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReportsAdapter extends RecyclerView.Adapter<ReportsAdapter.ViewHolder> {

    /**
     * Holds the row's only text view, looked up once per inflated row.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView info;

        ViewHolder(View itemView) {
            super(itemView);
            info = itemView.findViewById(R.id.report_text);
        }
    }

    private List<Report> items;
    private Context context;

    /**
     * Keeps the given list object itself; updateData later clears and refills this same list, so
     * the caller's list changes too.
     */
    public void setData(Context context, List<Report> items) {
        this.items = items;
        this.context = context;
    }

    /**
     * Requires setData first, since it clears the stored list. It copies the new items in before
     * notifyDataSetChanged redraws every row. Passing the stored list itself would empty it before
     * the copy.
     */
    public void updateData(List<Report> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The row is looked up by the holder's current adapter position, not by the position
        // argument.
        int adapterPosition = holder.getAdapterPosition();
        Report report = items.get(adapterPosition);

        // The price has two decimals. The id is formatted as epoch milliseconds.
        String codes = report.getValue() + " "
                + String.format(Locale.US, "%.2f", report.getPrice()) + ", "
                + TimeUtil.getDateString(new Date(report.getId())) + ", "
                + report.getCode();
        holder.info.setText(codes);
    }

    @Override
    public int getItemCount() {
        // Zero rows until setData has supplied a list.
        return items == null ? 0 : items.size();
    }

    public Report getItemAtPosition(int position) {
        return items.get(position);
    }
    
}
