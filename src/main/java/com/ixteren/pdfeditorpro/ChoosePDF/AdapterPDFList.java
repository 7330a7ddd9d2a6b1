/*
 * Shows PDF entries in a RecyclerView, either as list rows or as two-column grid cells depending
 * on isList, and marks each entry's favourite state from FavDB. The owner hands data in through
 * setList and receives row taps, favourite toggles and more-button taps through PDFSelectListener.
 * Because isList is read when a holder is created, the owner must call setIsList before the
 * RecyclerView creates holders, and must attach the adapter again after changing it.
 */
package com.ixteren.pdfeditorpro.ChoosePDF;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixteren.pdfeditorpro.Favourite.FavDB;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.R;

import java.util.ArrayList;

public class AdapterPDFList extends RecyclerView.Adapter<AdapterPDFList.viewHolder> {


    private Context context;
    private PDFSelectListener listener;
    private int screenWidth = 0;
    private ArrayList<PDFModel> pdfList = new ArrayList<>();
    private boolean isList = true;
    FavDB favDB;

    private String TAG= this.getClass().getSimpleName();
    /**
     * The context must be an Activity, since it is cast to read the display size; any other
     * Context throws ClassCastException here.
     */
    public AdapterPDFList(Context context) {
        this.context = context;
        favDB = new FavDB(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Grid cells take half of the screen width
        screenWidth = displayMetrics.widthPixels /2;



    }

    public void setListener(PDFSelectListener listener) {
        this.listener = listener;
    }

    public void setIsList(boolean isList){
        this.isList = isList;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it show on the next
     * rebind; a null list throws at the log call.
     */
    public void setList(ArrayList<PDFModel> list) {
        this.pdfList = list;
        Log.e(TAG, "setList: "+list.size() );

        notifyDataSetChanged();
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The layout is chosen from isList at creation time only, so existing holders keep their
        // layout until the adapter is attached again.
        if (isList)
            return new viewHolder(LayoutInflater.from(context).inflate(R.layout.item_pdf_list, parent, false));
        else
            return new viewHolder(LayoutInflater.from(context).inflate(R.layout.item_pdf_list_grid, parent, false));
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        final PDFModel model = pdfList.get(position);

        if(model.getBitmap()!=null) {

            holder.ivPdfIcon.setImageBitmap(model.getBitmap());
        }

        // The favourite flag is looked up by the model's id turned into a string, and the same key
        // is used when setting and clearing it.
        if (favDB.checkPdfIsFav(String.valueOf(model.getId()))) {
            holder.ivFavourite.setSelected(true);
        } else {
            holder.ivFavourite.setSelected(false);
        }

        holder.tvPdfName.setText(model.getPdfname());
        holder.tvPdfSize.setText(model.getSize());


        holder.tvPdfDate.setText(model.getDate());

        holder.ivFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state, then rebinds every row so each star re-reads FavDB, and
                // only then tells the listener.
                if (favDB.checkPdfIsFav(String.valueOf(model.getId()))) {
                    favDB.setPdfUnFav(String.valueOf(model.getId()));
                } else {
                    favDB.setPdfFavourite(model);
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onFavClick(position, model);
                }

            }
        });

        holder.ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (listener != null) {
                    listener.onMoreClick(view, position, model);
                }

            }
        });
        holder.rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPdfSelect(position, model);
                }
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
        LinearLayout llMore, linearMain;

        public viewHolder(View itemView) {
            super(itemView);
            rlMain = itemView.findViewById(R.id.rlMain);
            ivPdfIcon = itemView.findViewById(R.id.ivIcon);
            ivFavourite = itemView.findViewById(R.id.ivFav);
            ivMore = itemView.findViewById(R.id.ivMore);
            tvPdfName = itemView.findViewById(R.id.tvPdfName);
            tvPdfSize = itemView.findViewById(R.id.tvPdfSize);
            tvPdfDate = itemView.findViewById(R.id.tvPdfTime);
            llMore = itemView.findViewById(R.id.llMore);
            linearMain = itemView.findViewById(R.id.linearMain);
            // Grid cells are sized here because isList is fixed once the holder is built. On a
            // 1080 px wide screen, screenWidth is 540, which gives a 530 by 540 cell whose 5 px
            // margins on each side make it 540 wide.
            if (!isList){
                int width = screenWidth - 10;
                int height = screenWidth ;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                layoutParams.setMargins(5, 5, 5, 5);
                linearMain.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Only onPdfSelect must be implemented; the favourite and more callbacks default to doing
     * nothing.
     */
    public interface PDFSelectListener {
        void onPdfSelect(int selectedPostion, PDFModel model);

        default void onFavClick(int selectedPostion, PDFModel model) {

        }

        default void onMoreClick(View view, int selectedPosition, PDFModel pdfModel) {

        }
    }

}
