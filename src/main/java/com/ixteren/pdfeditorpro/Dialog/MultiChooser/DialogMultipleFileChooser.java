/*
 * Bottom sheet that finds every PDF under external storage and shows it newest first in a
 * multi-select list. Its button returns the chosen files only when at least two are picked.
 * onCreateView inflates the layout without a title and wires the views, including the button.
 * onViewCreated builds AdapterMultiFileChoose and starts LoadBottomSheetData. That task clears
 * pdfList, fills it with getPdfFiles on a worker thread, sorts it newest first and hands it to the
 * adapter. The listener set through setListener is passed to the adapter in onViewCreated and is
 * also called directly by the button.
 */
package com.ixteren.pdfeditorpro.Dialog.MultiChooser;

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
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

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

public class DialogMultipleFileChooser extends BottomSheetDialogFragment {

    private RecyclerView rcvList;
    /**
     * Confirms the selection; its click handler is set in initView.
     */
    TextView btnSelect;
    /**
     * Read by the button at click time; it is also copied into the adapter in onViewCreated, so
     * set it before that point to reach the adapter.
     */
    private AdapterMultiFileChoose.MultiPdfChooseListener listener;
    AdapterMultiFileChoose adapterMultiFileChoose;
    ProgressBar progressBar;
    private ArrayList<PDFModel> pdfList = new ArrayList<>();
    private String TAG = getClass().getSimpleName();

    public void setListener(AdapterMultiFileChoose.MultiPdfChooseListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_multifile_choose, container, false);
        // Removes the dialog's title bar; requestWindowFeature has to run before the window's
        // content is set, which is why it is called during onCreateView.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        initView(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created after initView has wired the button, which is why the button's handler checks
        // this field for null.
        adapterMultiFileChoose = new AdapterMultiFileChoose(getContext());
        adapterMultiFileChoose.setListener(listener);
        new LoadBottomSheetData().execute();
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread,
     * so views change only in the first and last steps.
     */
    public class LoadBottomSheetData extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing first keeps a repeated run from appending the same files twice.
            pdfList.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(Void... voids) {
            // Results come back by additions to pdfList rather than through the return value, so
            // the method returns null.
            getPdfFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath()));
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "onPostExecute: " + pdfList.size());
            // Orders oldest first by modification time; any pair with a null date compares as
            // equal. For example, times 10, 30 and 20 sort to 10, 20, 30.
            Collections.sort(pdfList, new Comparator<PDFModel>() {
                @Override
                public int compare(PDFModel t1, PDFModel t2) {
                    return t1.getDateModify() != null && t2.getDateModify() != null ?
                            t1.getDateModify().compareTo(t2.getDateModify()) : 0;
                }
            });
            // Reversing makes the order newest first, for example 30, 20, 10.
            Collections.reverse(pdfList);
            setAdapter(pdfList);
        }
    }

    /**
     * Depth-first scan that recurses into each subdirectory as it is met. A directory that
     * listFiles cannot read (null) or that is empty adds nothing.
     */
    public void getPdfFiles(File dir) {
        File[] listFile = dir.listFiles();
        if (listFile != null && listFile.length > 0) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {
                    getPdfFiles(listFile[i]);
                } else {
                    // Case-sensitive suffix test: "a.pdf" matches and "A.PDF" does not.
                    if (listFile[i].getName().endsWith(".pdf")) {
                        PDFModel pdfModel = new PDFModel();
                        Log.e(TAG, "getPdfFiles: " + listFile[i].getAbsolutePath());
                        pdfModel.setPdffile(listFile[i]);
                        pdfModel.setPdfname(listFile[i].getName());
                        Date lastModDate = new Date(listFile[i].lastModified());
                        // Day/month/year with a 12-hour clock and an AM/PM marker, in the default
                        // locale.
                        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                        String date_modify = formatter.format(lastModDate);
                        pdfModel.setDate(date_modify);
                        pdfModel.setDateModify(lastModDate);
                        Long fileSizeInBytes = listFile[i].length();
                        // Converts the byte length into a short, readable size string for this
                        // context.
                        String size = Formatter.formatShortFileSize(getContext(), fileSizeInBytes);
                        pdfModel.setSize(size);
                        try {
                            // Looks up the MediaStore _ID of the row whose DATA equals this file's
                            // absolute path. Any failure is only logged and setId is skipped. The
                            // adapter keys its selection on this id.
                            Uri contentUri = MediaStore.Files.getContentUri("external");
                            String[] projection = new String[]{MediaStore.Files.FileColumns._ID};
                            ContentResolver cr = getContext().getContentResolver();
                            String selection = MediaStore.MediaColumns.DATA + " = ?";
                            String[] selectionArgs = {listFile[i].getAbsolutePath()};
                            try (Cursor cursor = cr.query(contentUri, projection, selection, selectionArgs, null)) {
                                cursor.moveToFirst();
                                int idCol = cursor.getColumnIndex(projection[0]);
                                long id = cursor.getLong(idCol);
                                pdfModel.setId((int) id);
                                Log.e(TAG, "PDF Id: " + id);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getPdfFiles asd: ", e);
                        }

                        //adding a PDF file in pdfList.
                        if (!pdfModel.getPdffile().getParentFile().getName().contains(".")) {
                            // Adds the file only when its direct parent folder's name has no dot,
                            // so PDFs in folders such as ".cache" are skipped. Folders further up
                            // the path are not checked.
                            pdfList.add(pdfModel);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs from onPostExecute on the main thread: it gives the adapter its rows, attaches it and
     * hides the progress bar.
     */
    private void setAdapter(ArrayList<PDFModel> list) {
        adapterMultiFileChoose.setList(list);
        rcvList.setAdapter(adapterMultiFileChoose);
        progressBar.setVisibility(View.GONE);
    }

    private void initView(View view) {
        rcvList = view.findViewById(R.id.rcvList);
        progressBar = view.findViewById(R.id.progressbar);
        btnSelect = view.findViewById(R.id.btnSelect);
        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter may still be null here, because it is created in onViewCreated while
                // this handler is wired earlier in initView.
                if (adapterMultiFileChoose != null) {
                    // At least two files are required. With one or none, only a toast is shown.
                    // With two or more, the listener, if set, gets the models in tap order, and
                    // the sheet is dismissed either way.
                    if (adapterMultiFileChoose.getChoosedFileCount() > 1) {
                        if (listener != null)
                            listener.onChoose(adapterMultiFileChoose.getChoosedFiles());
                        dismiss();
                    } else
                        Toast.makeText(getContext(), "Choose 2 or more pdf", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
