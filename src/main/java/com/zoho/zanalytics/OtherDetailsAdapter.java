/*
 * A RecyclerView adapter in which every row uses the single_diagnostic_info layout, and the row
 * count and content come from the SupportModel singleton according to a mode. In LOGS mode it
 * counts and binds from the log list, and in DIAGNOSTIC_INFO mode from the diagnostic list.
 * setMode has to run before the list is shown, because the initial mode gives zero items.
 */
package com.zoho.zanalytics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zanalytics.databinding.SingleDiagnosticInfoBinding;

class OtherDetailsAdapter extends RecyclerView.Adapter<OtherDetailsAdapter.OtherDetailsViewHolder> {

    static final int LOGS = 1;
    static final int DIAGNOSTIC_INFO = 2;
    /**
     * -1 matches neither constant, so until setMode runs getItemCount returns 0 and
     * onBindViewHolder binds nothing.
     */
    private int mode = -1;

    /**
     * This does not call notifyDataSetChanged, so changing the mode on an adapter that is already
     * attached needs a separate refresh before the rows change.
     */
    void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public OtherDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SingleDiagnosticInfoBinding otherDetailBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.single_diagnostic_info, parent, false);
        return new OtherDetailsViewHolder(otherDetailBinding);
    }

    @Override
    public void onBindViewHolder(OtherDetailsViewHolder otherDetailsViewHolder, int i) {
        switch (mode) {
            case LOGS:
                // The position is passed through unchanged, so it indexes the same list that
                // getItemCount measured.
                SupportModel.getInstance().setUpLogList(otherDetailsViewHolder.binding, i);
                break;
            case DIAGNOSTIC_INFO:
                SupportModel.getInstance().setUpDiagnosticItemPair(otherDetailsViewHolder.binding, i);
                break;
        }
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case LOGS:
                return SupportModel.getInstance().getLogList().size();
            case DIAGNOSTIC_INFO:
                return SupportModel.getInstance().getDiagnosticList().size();
            default:
                return 0;
        }
    }

    static class OtherDetailsViewHolder extends RecyclerView.ViewHolder {
        private SingleDiagnosticInfoBinding binding;

        OtherDetailsViewHolder(SingleDiagnosticInfoBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Evaluates any pending bindings right away instead of waiting for the next frame.
            binding.executePendingBindings();
        }

        public SingleDiagnosticInfoBinding getBinding() {
            return binding;
        }
    }
}
