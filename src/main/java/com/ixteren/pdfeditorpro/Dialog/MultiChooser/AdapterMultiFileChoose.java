/*
 * RecyclerView adapter for picking several PDFs. Tapping a row toggles the model's id, held as a
 * string, in multipleListIds. Each bind reads that list to mark its row as selected or not. Rows
 * whose file Utility.isPDFEncrypted reports as protected cannot be toggled and show a toast
 * instead. The owning dialog reads the count and the chosen models through getChoosedFileCount and
 * getChoosedFiles.
 */
package com.ixteren.pdfeditorpro.Dialog.MultiChooser;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.R;
import com.ixteren.pdfeditorpro.Utils.Utility;

import java.util.ArrayList;

public class AdapterMultiFileChoose extends RecyclerView.Adapter<AdapterMultiFileChoose.viewholder> {
    private Context context;
    private MultiPdfChooseListener listener;
    private ArrayList<PDFModel> pdfList = new ArrayList<>();
    private String TAG=getClass().getSimpleName();
    /**
     * The selection state, kept in tap order. setList does not clear it, so it persists when the
     * rows are replaced.
     */
    private ArrayList<String> multipleListIds=new ArrayList<>();

    public int getChoosedFileCount() {
        return multipleListIds.size();
    }
    /**
     * Walks the selected ids in tap order and, for each one, adds every model with that id. The
     * result therefore follows tap order: taps on ids 7 then 3 return the model for 7 first.
     * Models that share an id are all added for it.
     */
    public ArrayList<PDFModel> getChoosedFiles(){
        ArrayList<PDFModel> list=new ArrayList<>();
        for (String s: multipleListIds) {
            for (PDFModel model:pdfList) {
                if (String.valueOf(model.getId()).equals(s))
                {
                    list.add(model);
                }
            }
        }
        return list;
    }

    /**
     * Callback through which a list of chosen PDFs is handed back to the caller.
     */
    public interface MultiPdfChooseListener{
        void onChoose(ArrayList<PDFModel> list);
    }
    public AdapterMultiFileChoose(Context context) {
        this.context = context;
    }

    public void setListener(MultiPdfChooseListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the caller's list object rather than a copy, then rebinds all rows.
     */
    public void setList(ArrayList<PDFModel> pdfList) {
        this.pdfList = pdfList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public viewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pdf_list_multiple, parent, false);
        return new viewholder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewholder holder, int position) {
        PDFModel model=pdfList.get(position);
        if (model.getBitmap()!=null)
            holder.ivPdfIcon.setImageBitmap(model.getBitmap());
        holder.tvPdfName.setText(model.getPdfname());
        holder.tvPdfSize.setVisibility(View.GONE);
        holder.tvPdfDate.setVisibility(View.GONE);

        // The selected state is set on every bind, true or false, so a recycled row shows the
        // selection of the model it now holds.
        if(multipleListIds.contains(String.valueOf(model.getId()))){
            holder.rlMain.setSelected(true);
        }
        else{
            holder.rlMain.setSelected(false);
        }
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap before the toggle, so a password-protected file can be
                // neither added nor removed.
                if (Utility.isPDFEncrypted(context,model.getPdffile().getAbsolutePath())){
                    Toast.makeText(context, "PDF is password protected", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds the id only when it is absent, so each id appears at most once. Otherwise
                // it removes the id by value.
                if (!multipleListIds.contains(String.valueOf(model.getId()))){
                    multipleListIds.add(String.valueOf(model.getId()));
                }
                else
                    multipleListIds.remove(String.valueOf(model.getId()));
                Log.e(TAG, "onClick: "+multipleListIds.size()+"\n : "+multipleListIds.toString() );
                // Rebinds every row so that the selected state on screen follows the updated
                // multipleListIds.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    public class viewholder extends RecyclerView.ViewHolder {
        ImageView ivPdfIcon,ivMore;
        TextView tvPdfName, tvPdfSize, tvPdfDate;
        RelativeLayout rlMain;
        /**
         * Looks up the row's child views once per inflated row for reuse on later binds.
         */
        public viewholder(@NonNull View itemView) {
            super(itemView);
            ivPdfIcon=itemView.findViewById(R.id.ivIcon);
            ivMore=itemView.findViewById(R.id.ivMore);
            tvPdfName = itemView.findViewById(R.id.tvPdfName);
            tvPdfSize = itemView.findViewById(R.id.tvPdfSize);
            tvPdfDate = itemView.findViewById(R.id.tvPdfTime);
            rlMain = itemView.findViewById(R.id.rlMain);
        }
    }
}
