/*
 * Adapter for a RecyclerView whose rows inflate the single_attachment data-binding layout. Both
 * the item count and each row's content come from the SupportModel singleton: binding is handed to
 * its addAttachmentItem with the row's binding, position and holder.
 */
package com.zoho.zanalytics;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

class AttachmentAdapter extends RecyclerView.Adapter<AttachmentAdapter.AttachmentHolder> {

    @NonNull
    @Override
    public AttachmentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        SingleAttachmentBinding itemBinding= DataBindingUtil.inflate(inflater, R.layout.single_attachment,parent,false);
        return new AttachmentHolder(itemBinding);
    }

    @Override
    public void onBindViewHolder(@NonNull AttachmentHolder holder, int position) {
        // All per-row setup lives in SupportModel; the holder is passed along with its binding.
        SupportModel.getInstance().addAttachmentItem(holder.binding,position,holder);
    }

    @Override
    public int getItemCount() {
        // Read from the shared list on every call, so the count follows that list and no copy is
        // kept.
        return SupportModel.getInstance().getAttachmentList().size();
    }

    static class AttachmentHolder extends RecyclerView.ViewHolder{
        private SingleAttachmentBinding binding;
        AttachmentHolder(@NonNull SingleAttachmentBinding itemView){
            super(itemView.getRoot());
            binding=itemView;
            // Runs any pending bindings at once, so the row view is up to date before first use.
            binding.executePendingBindings();
        }
    }
}
