/*
 * Bottom sheet that finds every PDF under external storage and lists it newest first; a tapped
 * file goes to the PDFSelectListener given through setListener. onCreateView inflates the layout
 * and finds the views, then onViewCreated builds the adapter and starts LoadBottomSheetData. That
 * task clears the shared pdfList on the main thread and fills it through getPdfFiles on a worker
 * thread. It then sorts the list, reverses it and hands it to the adapter through setAdapter.
 * setListener has to be called before onViewCreated, because that is the only place the listener
 * is passed to the adapter.
 */
package com.ixteren.pdfeditorpro.Dialog.ChoosePdf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ixteren.pdfeditorpro.ChoosePDF.AdapterPDFList;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DialogPdfChoose extends BottomSheetDialogFragment {

    private RecyclerView rcvList;
    AdapterBottomSheetPdfList adapterBottomSheetPdfList;
    ProgressBar progressBar;
    private ArrayList<PDFModel> pdfList = new ArrayList<>();
    private String TAG = getClass().getSimpleName();
    /**
     * Copied into the adapter in onViewCreated; a value set after that point does not reach the
     * adapter.
     */
    AdapterPDFList.PDFSelectListener listener=null;

    public void setListener(AdapterPDFList.PDFSelectListener listener){
        this.listener=listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.bottom_sheet_choose_pdf, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created here because the task started on the next line ends in setAdapter, which needs
        // this adapter and the views found in initView.
        adapterBottomSheetPdfList = new AdapterBottomSheetPdfList(getContext());
        adapterBottomSheetPdfList.setListener(listener);
        new LoadBottomSheetData().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so views are touched only in the first and last steps.
     */
    public class LoadBottomSheetData extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing here lets a repeated run start from an empty list instead of appending the
            // same files again.
            pdfList.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(Void... voids) {
            // The scan reports its results by adding to pdfList, not through the return value,
            // which is why null is returned.
            getPdfFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "onPostExecute: " + pdfList.size());
            // Orders by modification time, oldest first; a pair where either date is null compares
            // as equal. For example, files modified at times 10, 30 and 20 sort to 10, 20, 30.
            Collections.sort(pdfList, new Comparator<PDFModel>() {
                @Override
                public int compare(PDFModel t1, PDFModel t2) {
                    return t1.getDateModify() != null && t2.getDateModify() != null ?
                            t1.getDateModify().compareTo(t2.getDateModify()) : 0;
                }
            });
            // Reversing the ascending order gives newest first: 10, 20, 30 becomes 30, 20, 10.
            Collections.reverse(pdfList);
            setAdapter(pdfList);
        }
    }

    /**
     * Walks the tree depth-first, recursing into each subdirectory as it is met. listFiles returns
     * null for a path that cannot be listed, and both that case and an empty folder add nothing.
     */
    public void getPdfFiles(File dir) {
        File[] listFile = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getPdfFiles(listFile[i]);
                } else {
                    // The filter lives in isListed so that it can be overridden; by default it
                    // matches names ending in ".pdf".
                    if (isListed(listFile[i].getName())) {
                        PDFModel pdfModel = new PDFModel();
                        Log.e(TAG, "getPdfFiles: " + listFile[i].getAbsolutePath());
                        pdfModel.setPdffile(listFile[i]);
                        pdfModel.setPdfname(listFile[i].getName());
                        Date lastModDate = new Date(listFile[i].lastModified());
                        // Formats as day/month/year with a 12-hour clock and an AM/PM marker,
                        // using the default locale.
                        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                        String date_modify = formatter.format(lastModDate);
                        pdfModel.setDate(date_modify);
                        pdfModel.setDateModify(lastModDate);
                        Long fileSizeInBytes = listFile[i].length();
                        // Turns the byte count into a short, human-readable size string for the
                        // given context.
                        String size = Formatter.formatShortFileSize(getContext(), fileSizeInBytes);
                        pdfModel.setSize(size);
                        try {
                            // Reads the _ID of the MediaStore row whose DATA equals the absolute
                            // path. If there is no row, a null cursor or any other failure, the
                            // error is only logged and the id is not set.
                            Uri contentUri = MediaStore.Files.getContentUri("external");
                            String[] projection = new String[]{MediaStore.Files.FileColumns._ID};
                            ContentResolver cr = getContext().getContentResolver();
                            String selection = MediaStore.MediaColumns.DATA + " = ?";
                            String[] selectionArgs = {listFile[i].getAbsolutePath()};
                            try (Cursor cursor = cr.query(contentUri, projection, selection, selectionArgs, null)) {
                                cursor.moveToFirst();
                                int idCol = cursor.getColumnIndex(projection[0]);
                                long id = cursor.getLong(idCol);
                                // The MediaStore id is a long and is narrowed to int for the
                                // model.
                                pdfModel.setId((int) id);
                                Log.e(TAG, "PDF Id: " + id);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getPdfFiles asd: ", e);
                        }

                        //adding a PDF file in pdfList.
                        if (!pdfModel.getPdffile().getParentFile().getName().contains(".")) {
                            // Reached only when the name of the file's direct parent folder has no
                            // dot, so a PDF inside a folder such as ".thumbs" is left out. Only
                            // that one parent is checked, so folders higher up the path can
                            // contain dots.
                            pdfList.add(pdfModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * The files this chooser lists.
     */
    protected boolean isListed(String name) {
        // The match is case-sensitive: "report.pdf" is listed but "REPORT.PDF" is not.
        return name.endsWith(".pdf");
    }

    /**
     * Attaches the adapter only once the data is ready, then hides the progress bar shown in
     * onPreExecute; it runs from onPostExecute on the main thread.
     */
    private void setAdapter(ArrayList<PDFModel> list) {
        adapterBottomSheetPdfList.setList(list);
        rcvList.setAdapter(adapterBottomSheetPdfList);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs from onCreateView, so progressBar is found before onPreExecute makes it visible.
     */
    private void initView(View view) {
        rcvList = view.findViewById(R.id.rcvList);
        progressBar = view.findViewById(R.id.progressbar);
    }
}
