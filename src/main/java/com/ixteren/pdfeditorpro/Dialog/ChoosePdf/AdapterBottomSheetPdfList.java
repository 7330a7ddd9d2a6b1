/*
 * RecyclerView adapter that shows each PDF row with only its icon and name and reports a tapped
 * row to a PDFSelectListener. The owner supplies the rows through setList and the listener through
 * setListener. Each bind hides the size, date, favourite and more views of the shared row layout.
 * The click handler reads the listener when the row is tapped, so the listener can be set before
 * or after the list.
 */
package com.ixteren.pdfeditorpro.Dialog.ChoosePdf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteren.pdfeditorpro.ChoosePDF.AdapterPDFList;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.R;

import java.util.ArrayList;

public class AdapterBottomSheetPdfList extends RecyclerView.Adapter<AdapterBottomSheetPdfList.viewHolder> {
    private Context context;
    private AdapterPDFList.PDFSelectListener listener;
    /**
     * Starts empty so that getItemCount returns 0 until setList is called.
     */
    private ArrayList<PDFModel> pdfList = new ArrayList<>();
    private String TAG=getClass().getSimpleName();

    public AdapterBottomSheetPdfList(Context context) {
        this.context = context;
    }

    public void setListener(AdapterPDFList.PDFSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, then asks every visible row to
     * rebind.
     */
    public void setList(ArrayList<PDFModel> pdfList) {
        this.pdfList = pdfList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pdf_list, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // The image is set only when the model has a bitmap; otherwise the ImageView keeps
        // whatever it already shows.
        PDFModel model = pdfList.get(position);
        if (model.getBitmap() != null)
            holder.ivPdfIcon.setImageBitmap(model.getBitmap());
        holder.tvPdfName.setText(model.getPdfname());
        // This sheet shows only the icon and name, so the other views in the shared layout are
        // hidden on every bind.
        holder.tvPdfSize.setVisibility(View.GONE);
        holder.tvPdfDate.setVisibility(View.GONE);
        holder.ivFavourite.setVisibility(View.GONE);
        holder.llMore.setVisibility(View.GONE);
        // The position and model are the ones captured at bind time; a null listener turns a tap
        // into a no-op.
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onPdfSelect(position, model);
            }
        });
    }


    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlMain;
        ImageView ivPdfIcon, ivFavourite, ivMore;
        TextView tvPdfName, tvPdfSize, tvPdfDate;
        LinearLayout llMore;

        /**
         * Looks each child view up once per inflated row so that binding does not search the view
         * tree again.
         */
        public viewHolder(@NonNull View itemView) {
            super(itemView);
            rlMain= itemView.findViewById(R.id.rlMain);
            ivPdfIcon = itemView.findViewById(R.id.ivIcon);
            ivFavourite = itemView.findViewById(R.id.ivFav);
            ivMore = itemView.findViewById(R.id.ivMore);
            tvPdfName = itemView.findViewById(R.id.tvPdfName);
            tvPdfSize = itemView.findViewById(R.id.tvPdfSize);
            tvPdfDate = itemView.findViewById(R.id.tvPdfTime);
            llMore = itemView.findViewById(R.id.llMore);
        }
    }
}
