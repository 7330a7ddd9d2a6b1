/*
 * Lists files ending in .pdf found under external storage and lets the user share, delete, rename
 * or inspect one from a popup. A chosen file opens in EditActivity after it is copied to
 * Utility.mediaStorageDir with a time stamp. LoadPdfData clears pdfList, walks the storage tree in
 * the background through getPdfFiles, sorts by modification date newest first and hands the list
 * to AdapterPDFList through setAdapter. The loadData flag is true from a load's start until
 * setAdapter ends, and it stops onCreate, onResume and pull-to-refresh from starting a second
 * load. Tapping a row runs copyPdf, which calls copyFile and then openPDF; launchesActivity stops
 * a second EditActivity from starting until a result comes back.
 */
package com.ixteren.pdfeditorpro.ChoosePDF;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixteren.pdfeditorpro.Dialog.DialogAlert;
import com.ixteren.pdfeditorpro.Dialog.DialogProperties;
import com.ixteren.pdfeditorpro.Edit.EditActivity;
import com.ixteren.pdfeditorpro.Favourite.FavDB;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.Prefrence.PreferencesUtils;
import com.ixteren.pdfeditorpro.R;
import com.ixteren.pdfeditorpro.Utils.Utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class ChoosePDFActivity extends AppCompatActivity implements View.OnClickListener {

    ImageView ivBack;
    RecyclerView rcvList;
    SwipeRefreshLayout swipeRefreshLayout;
    AdapterPDFList adapterPDFList;
    ImageView ivChangeList;
    private Activity activity = this;
    public ArrayList<PDFModel> pdfList = new ArrayList<>();
    private String TAG = this.getClass().getSimpleName();
    /**
     * Set by copyFile to the destination of the latest copy and read by copyPdf right after; one
     * field is shared by all copies.
     */
    private String finalPathToSavePDF;
    /**
     * True while an EditActivity launch is pending; cleared in onActivityResult or when starting
     * the activity throws.
     */
    boolean launchesActivity = false;
    /**
     * True from LoadPdfData.onPreExecute until setAdapter finishes; while it is set, a new load
     * from onCreate, onResume or refresh is skipped.
     */
    public boolean loadData = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_pdf);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        activity = this;

        initView();

        adapterPDFList = new AdapterPDFList(activity);
        adapterPDFList.setListener(new AdapterPDFList.PDFSelectListener() {
            @Override
            public void onPdfSelect(int selectedPostion, PDFModel model) {
                // Opening works on a time-stamped copy of the file, so the listed original is not
                // the file EditActivity receives.
                new copyPdf(model).execute();

            }

            @Override
            public void onMoreClick(View view, int selectedPosition, final PDFModel pdfModel) {
                PopupMenu popupMenu = new PopupMenu(activity, view);
                MenuInflater menuInflater = popupMenu.getMenuInflater();
                menuInflater.inflate(R.menu.popup_more, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        switch (menuItem.getItemId()) {
                            case R.id.item_share:
                                Utility.shareFile(activity, pdfModel.getPdffile());
                                break;
                            case R.id.item_delete:

                                // Deletes only after the user confirms. If the file is already
                                // gone, nothing is deleted and its favourite entry is kept, but
                                // the list is reloaded in both cases so it matches the disk.
                                new DialogAlert(activity, "Delete File", "Do you want to delete this file ?", "Delete", "Cancel").setListener(new DialogAlert.OnClick() {
                                    @Override
                                    public void onOkClick() {
                                        if (pdfModel.getPdffile().exists()) {
                                            pdfModel.getPdffile().delete();
                                            // The favourite is cleared by the same string id the
                                            // adapter uses, so the deleted file's entry does not
                                            // stay in the favourites store.
                                            FavDB favDB = new FavDB(activity);
                                            favDB.setPdfUnFav(String.valueOf(pdfModel.getId()));

                                        }
                                        new LoadPdfData().execute();
                                    }

                                    @Override
                                    public void onCancelClick() {

                                    }
                                }).showDialog();


                                break;
                            case R.id.item_properties:
                                new DialogProperties(activity, pdfModel).show();
                                break;

                            case R.id.item_rename:

                                Utility.renameFile(activity, pdfModel, new Utility.RenameFileListener() {
                                    @Override
                                    public void onRename() {
                                        // After a rename the progress dialog stays up for a fixed
                                        // 2000 ms, then the toast shows and the list reloads to
                                        // pick up the new name.
                                        final ProgressDialog progressDialog = new ProgressDialog(activity);
                                        progressDialog.setMessage("Updating");
                                        progressDialog.show();

                                        final Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Toast.makeText(activity, "Rename Successful", Toast.LENGTH_SHORT).show();
                                                progressDialog.dismiss();

                                                new LoadPdfData().execute();

                                            }
                                        }, 2000);

                                    }
                                });

                                break;

                            default:
                                break;
                        }

                        return true;
                    }
                });
                popupMenu.show();
            }
        });


        // execute runs onPreExecute at once on this thread, which sets loadData, so the onResume
        // that follows onCreate skips a second scan; later resumes rescan once the first load has
        // finished.
        if (!loadData) {
            new LoadPdfData().execute();
        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load is ignored; the spinner stays on until that load's
                // setAdapter turns it off.
                if (!loadData) {
                    swipeRefreshLayout.setRefreshing(true);
                    new LoadPdfData().execute();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!loadData) {
            new LoadPdfData().execute();
        }
    }

    /**
     * Copies the chosen file to pathToSavePDF as its name without extension, plus a
     * "dd_MM_yy_HH_mm" stamp, plus ".pdf", so "report.pdf" becomes "report" + stamp + ".pdf". The
     * directory path is joined without a separator, so it has to end with one, and file_name must
     * contain a dot or substring throws. A failed copy is removed and its error thrown.
     */
    private void copyFile(String selectedFilePath, String file_name, String pathToSavePDF) throws IOException {
        // This text is used as the stamp only if the folder or date step throws; otherwise the
        // formatted date replaces it.
        String timeStamp = "dlpdfeditor";

        try {

            File folder = new File(pathToSavePDF);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yy_HH_mm", Locale.getDefault());
            // The stamp has minute precision, so copying the same file twice within one minute
            // gives the same name, and the second copy overwrites the first.
            timeStamp = sdf.format(new Date());



        } catch (Exception e) {
        }

        // Kept in a field because copyPdf reads it once the copy is done.
        finalPathToSavePDF = pathToSavePDF + file_name.substring(0, file_name.lastIndexOf(".")) + timeStamp + ".pdf";

        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(selectedFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(finalPathToSavePDF);
            int read = 0;
            byte[] buffer = new byte[1024];
            // Copies in 1024-byte chunks until read returns -1 at end of file; each write uses the
            // count actually read, so a short last chunk is written exactly.
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            inputStream.close();
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            // A partly written copy is deleted before the error is rethrown, so copyPdf sees the
            // exception and leaves copiedPath null.
            new File(finalPathToSavePDF).delete();
            throw e;
        } finally {
            inputStream.close();
            if (out != null) {
                out.close();
            }
        }

    }

    public class LoadPdfData extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // pdfList is emptied before the walk, and the adapter gets a fresh empty list rather
            // than pdfList, so the background walk that appends to pdfList does not change the
            // list the RecyclerView is showing.
            pdfList.clear();
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            loadData = true;
            adapterPDFList.setList(new ArrayList<PDFModel>());
        }

        @Override
        public String doInBackground(Void... voids) {
            // Scans from the root of external storage down through every folder that can be
            // listed, which makes this the slow step on large storage.
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

            getPdfFiles(file);

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);

            Log.e(TAG, "onPostExecute: " + pdfList.size());


            // Sorts oldest first by modification date, and the reverse below then puts the newest
            // at the top; a pair with a missing date compares as equal.
            Collections.sort(pdfList, new Comparator<PDFModel>() {
                @Override
                public int compare(PDFModel o1, PDFModel o2) {
                    if (o1.getDateModify() == null || o2.getDateModify() == null) {
                        return 0;
                    }
                    return o1.getDateModify().compareTo(o2.getDateModify());

                }
            });
            // Newest files first
            Collections.reverse(pdfList);

            setAdapter(pdfList);
        }
    }


    public void getPdfFiles(File dir) {
        // listFiles gives null for a folder that cannot be read, and that folder is skipped;
        // subfolders are walked depth-first by recursion.
        File listFile[] = dir.listFiles();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                if (listFile[i].isDirectory()) {

                    getPdfFiles(listFile[i]);
                } else {
                    // The match is case-sensitive, so a file named REPORT.PDF is not listed.
                    if (listFile[i].getName().endsWith(".pdf")) {
                        PDFModel pdfModel = new PDFModel();

                        Log.e(TAG, "getPdfFiles: " + listFile[i].getAbsolutePath());
                        pdfModel.setPdffile(listFile[i]);
                        pdfModel.setPdfname(listFile[i].getName());

                        Date lastModified = new Date(listFile[i].lastModified());

                        // A file last changed at 14:05 shows its time as 02:05 PM, because the hh
                        // and a fields give a 12-hour clock.
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                        pdfModel.setDate(formatter.format(lastModified));
                        pdfModel.setDateModify(lastModified);

                        // The byte count is kept only as display text built by Formatter, not as a
                        // number.
                        Long length = listFile[i].length();
                        pdfModel.setSize(Formatter.formatShortFileSize(activity,length));

                        // Look up the MediaStore id of the file
                        try {
                            Uri filesUri = MediaStore.Files.getContentUri("external");

                            String[] projection = {
                                    MediaStore.Files.FileColumns._ID
                            };

                            // Matches the row whose path equals the file's. With no row, reading
                            // the cursor throws, the cursor is closed, the catch logs it and setId
                            // is skipped.
                            try (Cursor cursor = getContentResolver().query(filesUri, projection, MediaStore.Files.FileColumns.DATA + " = ?", new String[] {listFile[i].getAbsolutePath()}, null)) {
                                cursor.moveToFirst();

                                long pdfId = cursor.getLong(cursor.getColumnIndex(projection[0]));

                                // The MediaStore row id is narrowed to int and becomes the key the
                                // favourites store uses for this file.
                                pdfModel.setId((int) pdfId);

                                Log.e(TAG, "PDF Id: " + pdfId);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "getPdfFiles asd: ", e);
                        }

                        // Skip app-private and hidden folders
                        if (!pdfModel.getPdffile().getAbsolutePath().contains("0/Android/data")) {
                            if (!(pdfModel.getPdffile().getParentFile().getName().contains("."))) {
                                pdfList.add(pdfModel);
                            }
                        }
                    }
                }
            }

        }
    }


    /**
     * Runs on the main thread at the end of each load. It applies the stored list or grid choice
     * before setting the data, then attaches the adapter again so holders are rebuilt with the
     * matching layout.
     */
    private void setAdapter(ArrayList<PDFModel> list) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (PreferencesUtils.getInstance(activity).checkIsList()) {

            if (rcvList != null) {
                rcvList.setLayoutManager(new LinearLayoutManager(activity));
            }


            if (adapterPDFList != null) {
                adapterPDFList.setIsList(true);
            }
            if (ivChangeList != null) {
                ivChangeList.setImageResource(R.drawable.ic_listing_view);
            }

        } else {

            if (rcvList != null) {
                rcvList.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
            }

            if (adapterPDFList != null) {
                adapterPDFList.setIsList(false);
            }
            if (ivChangeList != null) {
                ivChangeList.setImageResource(R.drawable.ic_grid_view);
            }

        }


        if (adapterPDFList != null) {

            adapterPDFList.setList(list);

        }
        if (rcvList != null) {
            rcvList.setAdapter(adapterPDFList);
        }

        // Cleared last, so a refresh or resume that arrives after this point can start a new load.
        loadData = false;
    }

    private void initView() {

        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefresh);

        rcvList = findViewById(R.id.rcvList);

        ivChangeList = findViewById(R.id.ivChangeGrid);
        ivChangeList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivChangeGrid) {
            // The stored preference, not the current layout manager, decides the switch: list goes
            // to a two-column grid and grid goes back to a list, and the new choice is saved for
            // later loads.
            if (PreferencesUtils.getInstance(activity).checkIsList()) {

                rcvList.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
                ivChangeList.setImageResource(R.drawable.ic_grid_view);
                adapterPDFList.setIsList(false);
                // Attaching the adapter again makes the RecyclerView drop its current holders, so
                // new ones are created with the layout for the new mode.
                rcvList.setAdapter(adapterPDFList);
                PreferencesUtils.getInstance(activity).setIsList(false);

            } else {

                rcvList.setLayoutManager(new LinearLayoutManager(activity));
                ivChangeList.setImageResource(R.drawable.ic_listing_view);
                adapterPDFList.setIsList(true);
                rcvList.setAdapter(adapterPDFList);

                PreferencesUtils.getInstance(activity).setIsList(true);

            }
        }
    }

    public void openPDF(File file) {
        // The callback passed to Utility.scanFile is empty, so nothing waits on the scan before
        // the editor opens.
        Utility.scanFile(activity, new String[]{file.getAbsolutePath()}, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String path, Uri uri) {

            }
        });
        // Returns without opening when a launch is already pending, which stops a quick double tap
        // from opening two editors.
        if (launchesActivity) {
            return;
        }
        launchesActivity = true;
        // Parsing a plain absolute path gives a Uri with no scheme; the editor also receives the
        // same path as the filePath extra.
        Uri uri = Uri.parse(file.getAbsolutePath());


        try {

            Intent intent = new Intent(activity, EditActivity.class);
            intent.putExtra("filePath", file.getAbsolutePath());
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.putExtra("password", "encrypted PDF password");
            intent.putExtra("linkhighlight", true);
            intent.putExtra("idleenabled", false);
            intent.putExtra("horizontalscrolling", true);
            intent.putExtra("docname", "PDF document name");
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


            // The result comes back to onActivityResult under REQ_CODE_EDIT_ACT, which reloads the
            // list and allows the next launch.
            startActivityForResult(intent, Utility.REQ_CODE_EDIT_ACT);
        } catch (Exception e) {
            launchesActivity = false;
            Log.e("Demo123456", "Creshhhhhhhh::::::: " + e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Utility.REQ_CODE_EDIT_ACT) {
            // Unlike onResume, this reload does not check loadData, and launchesActivity is reset
            // whatever the result code.
            new LoadPdfData().execute();
            launchesActivity = false;
        }
    }


    /**
     * onPostExecute opens the path that copyFile set for this copy, or shows a toast when the copy
     * failed.
     */
    class copyPdf extends AsyncTask<Void, Void, Void> {
        PDFModel pdfModel;
        String copiedPath;

        public copyPdf(PDFModel pdfModel) {
            this.pdfModel = pdfModel;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                copyFile(pdfModel.getPdffile().getAbsolutePath(), pdfModel.getPdfname(), Utility.mediaStorageDir);
                // AsyncTask.execute runs tasks one at a time, so no other copy can overwrite the
                // shared field between copyFile returning and this read.
                copiedPath = finalPathToSavePDF;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (copiedPath != null) {
                openPDF(new File(copiedPath));
            } else {
                Toast.makeText(activity, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
