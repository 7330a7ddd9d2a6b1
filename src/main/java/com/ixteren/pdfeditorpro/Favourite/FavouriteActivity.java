/*
 * Shows the favourite PDFs from FavDB as a list or a two-column grid that can be swiped to
 * refresh. Tapping a PDF copies it into Utility.mediaStorageDir and launches EditActivity on the
 * copy. LoadFavData reloads pdfList from the database off the UI thread and passes it, newest
 * first, to setAdapter, which also applies the list or grid choice saved in PreferencesUtils. The
 * more menu toggles favourite state and then reloads. copyPdf and copyFile share the
 * finalPathToSavePDF field, and openPDF uses launchesActivity to allow one launch until the user
 * returns.
 */
package com.ixteren.pdfeditorpro.Favourite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.ixteren.pdfeditorpro.ChoosePDF.AdapterPDFList;
import com.ixteren.pdfeditorpro.Dialog.DialogProperties;
import com.ixteren.pdfeditorpro.Edit.EditActivity;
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

public class FavouriteActivity extends AppCompatActivity implements View.OnClickListener {
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView rcvList;
    ImageView ivChangeList;
    AdapterPDFList adapterPDFList;
    FavDB favDB;
    /**
     * Set by copyFile to the destination of the latest copy; copyPdf reads it right after copyFile
     * returns.
     */
    private String finalPathToSavePDF;
    private Activity activity = this;
    /**
     * LoadFavData.doInBackground replaces this list instead of filling it, so any reference taken
     * earlier still points at the old list.
     */
    public ArrayList<PDFModel> pdfList = new ArrayList<>();
    private String TAG = getClass().getSimpleName();
    /**
     * Stops a second EditActivity launch while one is starting. It is reset when startActivity
     * throws and when the user comes back to this screen.
     */
    boolean launchesActivity = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        launchesActivity = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourite);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        initView();
        favDB = new FavDB(activity);
        adapterPDFList = new AdapterPDFList(activity);
        // A tap copies and opens the PDF, a favourite toggle reloads the list, and the more button
        // opens a popup menu.
        adapterPDFList.setListener(new AdapterPDFList.PDFSelectListener() {
            @Override
            public void onPdfSelect(int position, PDFModel pdf) {
                new copyPdf(pdf).execute();
            }

            @Override
            public void onFavClick(int position, PDFModel pdf) {
                // Only reloads the list from the database, so the screen shows whatever the
                // favourite state now is.
                new LoadFavData().execute();
            }

            @Override
            public void onMoreClick(View view, int position, PDFModel pdfModel) {
                PopupMenu popup = new PopupMenu(activity, view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.popup_more, popup.getMenu());
                // The item at index 2 is retitled to match the current favourite state and index 1
                // is hidden; these positions depend on the item order in popup_more.
                if (favDB.checkPdfIsFav(String.valueOf(pdfModel.getId()))) {
                    popup.getMenu().getItem(2).setTitle("UnFavourite");
                } else {
                    popup.getMenu().getItem(2).setTitle("Add to Favourite");
                }
                popup.getMenu().getItem(1).setVisible(false);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.item_share:
                                Utility.shareFile(activity, pdfModel.getPdffile());
                                break;
                            case R.id.item_properties:
                                DialogProperties dialogProperties = new DialogProperties(activity, pdfModel);
                                dialogProperties.show();
                                break;
                            case R.id.item_delete:
                                // item_delete toggles favourite state and leaves the file alone:
                                // an existing favourite row is removed, otherwise the PDF is
                                // added.
                                if (favDB.checkPdfIsFav(String.valueOf(pdfModel.getId())))
                                    favDB.setPdfUnFav(String.valueOf(pdfModel.getId()));
                                else
                                    favDB.setPdfFavourite(pdfModel);
                                new LoadFavData().execute();
                                break;
                            default:
                                break;
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        // Loads the list once on create; the swipe listener below repeats the same load.
        new LoadFavData().execute();
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new LoadFavData().execute();
            }
        });
    }

    /**
     * The copy runs off the UI thread. onPostExecute opens the path that copyFile set for this
     * copy, or shows a toast when the copy failed.
     */
    class copyPdf extends AsyncTask<Void, Void, Void> {
        PDFModel pdfModel;
        String copiedPath;

        public copyPdf(PDFModel pdf) {
            pdfModel = pdf;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... s) {
            // Any failure, including a name with no dot or an unreadable source, leaves copiedPath
            // null, so onPostExecute shows the toast.
            try {
                String srcPath = pdfModel.getPdffile().getAbsolutePath();
                copyFile(srcPath, pdfModel.getPdfname(), Utility.mediaStorageDir);
                // Copied at once into this task's field, so onPostExecute uses this copy's path
                // even if a later copy sets finalPathToSavePDF again.
                copiedPath = finalPathToSavePDF;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (copiedPath != null)
                openPDF(new File(copiedPath));
            else
                Toast.makeText(activity, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Target is mediaStorageDir + base name without extension + timestamp + ".pdf", so
     * mediaStorageDir must end with a separator. For example, "report.pdf" becomes "report"
     * followed by a dd_MM_yy_HH_mm stamp and ".pdf". A failed copy is removed and its error thrown.
     */
    private void copyFile(String srcPath, String fileName, String mediaStorageDir) throws IOException {
        // Fallback stamp, kept if creating the directory or formatting the date throws.
        String pickTime = "dlpdfeditor";

        try {
            File directory = new File(mediaStorageDir);
            if (!directory.exists())
                directory.mkdirs();

            pickTime = new SimpleDateFormat("dd_MM_yy_HH_mm", Locale.getDefault())
                    .format(new Date());
        } catch (Exception e) {
        }

        // fileName must contain a dot; without one lastIndexOf gives -1 and substring throws
        // before any file is opened. The stamp only goes down to minutes, so two copies of the
        // same name within one minute write to the same path.
        finalPathToSavePDF = mediaStorageDir + fileName.substring(0, fileName.lastIndexOf(".")) + pickTime + ".pdf";
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(srcPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            throw e;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(finalPathToSavePDF);
            // Copies in 1 KB chunks; for example, a 2500-byte file is read as 1024, 1024 and 452
            // bytes, and then read returns -1.
            byte buffer[] = new byte[1024];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, length);
            }
            inputStream.close();
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes the partial target so no broken PDF is left in the output folder, then
            // rethrows to copyPdf.
            new File(finalPathToSavePDF).delete();
            throw e;
        } finally {
            inputStream.close();
            if (fos != null)
                fos.close();
        }
    }


    public void openPDF(File file) {
        // Calls made while a launch is pending do nothing.
        if (!launchesActivity) {
            launchesActivity = true;
            // The data Uri is built from the bare path with no scheme; EditActivity also gets the
            // path in the filePath extra.
            Uri uri = Uri.parse(file.getAbsolutePath());
            try {

                Intent intent = new Intent(activity, EditActivity.class);
                intent.putExtra("filePath", file.getAbsolutePath());
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                // These extras are fixed text and flags and do not come from the file.
                intent.putExtra("password", "encrypted PDF password");
                intent.putExtra("linkhighlight", true);
                intent.putExtra("idleenabled", false);
                intent.putExtra("horizontalscrolling", true);
                intent.putExtra("docname", "PDF document name");

                startActivity(intent);
            } catch (Exception e) {
                launchesActivity = false;
                Log.e("Demo123456", "Creshhhhhhhh::::::: " + e.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Flips between the list and the two-column grid based on the saved choice, updates the
        // icon and the adapter mode, and saves the new choice so setAdapter keeps it on the next
        // load.
        if (v.getId() == R.id.ivChangeGrid) {
            if (PreferencesUtils.getInstance(activity).checkIsList()) { // list
                rcvList.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
                ivChangeList.setImageResource(R.drawable.ic_grid_view);
                adapterPDFList.setIsList(false);
                rcvList.setAdapter(adapterPDFList);
                PreferencesUtils.getInstance(activity).setIsList(false);
            } else { // Grid
                rcvList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
                ivChangeList.setImageResource(R.drawable.ic_listing_view);
                adapterPDFList.setIsList(true);
                rcvList.setAdapter(adapterPDFList);
                PreferencesUtils.getInstance(activity).setIsList(true);
            }
        }
    }

    private void setAdapter(ArrayList<PDFModel> pdfList) {
        // Stops the refresh spinner started in LoadFavData.onPreExecute.
        swipeRefreshLayout.setRefreshing(false);
        if (PreferencesUtils.getInstance(activity).checkIsList()) { // List
            rcvList.setLayoutManager(new LinearLayoutManager(activity));
            adapterPDFList.setIsList(true);
            ivChangeList.setImageResource(R.drawable.ic_listing_view);
        } else { // Grid
            rcvList.setLayoutManager(new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false));
            adapterPDFList.setIsList(false);
            ivChangeList.setImageResource(R.drawable.ic_grid_view);
        }
        adapterPDFList.setList(pdfList);
        rcvList.setAdapter(adapterPDFList);
        // An empty list hides the RecyclerView and shows llEmptyView instead.
        if (pdfList.size() > 0) {
            rcvList.setVisibility(View.VISIBLE);
            findViewById(R.id.llEmptyView).setVisibility(View.GONE);
        } else {
            rcvList.setVisibility(View.GONE);
            findViewById(R.id.llEmptyView).setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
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


    public class LoadFavData extends AsyncTask<Void, Void, String> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clears the current list and shows the spinner on the UI thread before the database
            // read starts.
            pdfList.clear();
            swipeRefreshLayout.setRefreshing(true);
        }

        @Override
        public String doInBackground(Void... voids) {
            // Runs off the UI thread and swaps in the new list that FavDB builds.
            pdfList = favDB.getAllFavPDF();
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e(TAG, "onPostExecute: " + pdfList.size());
            // Sorts by modify date in ascending order and then reverses, so the newest comes
            // first; a pair where either date is null compares as equal.
            Collections.sort(pdfList, new Comparator<PDFModel>() {
                @Override
                public int compare(PDFModel firstObject, PDFModel secondObject) {
                    if (firstObject.getDateModify() != null && secondObject.getDateModify() != null) {
                        return firstObject.getDateModify().compareTo(secondObject.getDateModify());
                    } else {
                        return 0;
                    }
                }
            });

            Collections.reverse(pdfList);
            setAdapter(pdfList);
        }
    }
}
