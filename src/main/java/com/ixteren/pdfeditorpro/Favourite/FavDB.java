/*
 * Keeps a local SQLite table of favourite PDFs, each row holding the MediaStore id as text in
 * pdf_id together with the name, path, display date, modify date and size as strings.
 * setPdfFavourite adds rows, and setPdfUnFav and checkPdfIsFav find rows by that id. renameFile
 * rewrites a row after a file is renamed, and getAllFavPDF turns the rows back into PDFModel
 * objects. Every column is VARCHAR, so ids and dates pass through strings and must be written in
 * the forms the readers parse. The Context given to the constructor is kept for toasts and
 * MediaStore queries.
 */
package com.ixteren.pdfeditorpro.Favourite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.Toast;

import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.Utils.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FavDB extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "PdfFavourite.db";
    public static String id = "id";
    public static String tableName = "FavouriteTable";
    Context context;
    /**
     * Column names; onCreate, the writers and the readers all build SQL from these strings, and
     * changing one only alters newly created tables, so existing databases would no longer match
     * without a version bump.
     */
    private String strPdfId = "pdf_id";
    private String strPdfName = "name";
    private String strPdfPath = "path";
    private String strDate = "p_date";
    private String strDateModify = "date_modify";
    private String strSize = "p_size";

    public FavDB(Context context){
        // Version 1 is passed; raising it makes SQLiteOpenHelper call onUpgrade on existing
        // databases.
        super(context, DATABASE_NAME,null,1);
        this.context=context;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Upgrading discards every stored favourite and then recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            onCreate(db);
        } catch (Exception ex) {
            Log.e("DB", "onUpgrade: " + ex.toString());
        }
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        try {
            // The id column is the only row key; pdf_id has no unique constraint, so the same PDF
            // can be stored in more than one row.
            sqLiteDatabase.execSQL("CREATE TABLE " + tableName + " (id INTEGER  PRIMARY KEY AUTOINCREMENT," +
                    strPdfId + " VARCHAR(255) NOT NULL," +
                    strPdfName + " VARCHAR(255) NOT NULL," +
                    strPdfPath + " VARCHAR(255) NOT NULL," +
                    strDate + " VARCHAR(255) NOT NULL," +
                    strDateModify + " VARCHAR(255) NOT NULL," +
                    strSize + " VARCHAR(255) NOT NULL)"
            );
        }catch (Exception e){
            Log.e("DB", "onCreate: " + e.toString() );
        }
    }

    public boolean setPdfFavourite(PDFModel pdfModel) {
        // An id of 0 is treated as having no MediaStore id, since every lookup here goes by that
        // id; the user sees a toast and nothing is written.
        if (pdfModel.getId() == 0) {
            Toast.makeText(context, "Failed to set favourite", Toast.LENGTH_SHORT).show();
            return false;
        }
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(strPdfId, pdfModel.getId());
        contentValues.put(strPdfName, pdfModel.getPdfname());
        // Only the absolute path is stored, and getAllFavPDF rebuilds the File from it.
        contentValues.put(strPdfPath, pdfModel.getPdffile().getAbsolutePath());
        contentValues.put(strDate, pdfModel.getDate());
        // The modify date is stored as Date.toGMTString() text, which getAllFavPDF parses back with
        // new Date(String) in every time zone.
        contentValues.put(strDateModify, pdfModel.getDateModify().toGMTString());
        contentValues.put(strSize, pdfModel.getSize());
        try {
            db.insert(tableName, null, contentValues);
            return true;
        } catch (Exception e) {
            Toast.makeText(context, "Failed to set favourite", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Deletes every row with that pdf_id and returns how many were removed, which is 0 if it was
     * not a favourite.
     */
    public Integer setPdfUnFav(String pdf_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(tableName, strPdfId + "=?", new String[]{pdf_id});
    }

    public boolean checkPdfIsFav(String pdf_id) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Any matching row counts, so duplicate rows still give true; the cursor is closed on both
        // branches.
        Cursor cursor = db.rawQuery("select * from " + tableName + " where " + strPdfId + "=?", new String[]{pdf_id}, null);
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    /**
     * Looks up the MediaStore id of the renamed file by its new path. It then rewrites the row
     * whose pdf_id equals the old id with the new id, name, path, dates and size, so the row stays
     * findable by the id the file now has. Call it after the file exists at its new path, because
     * the length and dates are read from pdfFinalFile.
     */
    public void renameFile(String pdfId, File pdfFinalFile, Utility.RenameFileListener listener) {
        ContentValues contentValues = new ContentValues();
        try {
            Uri filesUri = MediaStore.Files.getContentUri("external");
            String[] projection = {
                    MediaStore.Files.FileColumns._ID,
            };

            // Matches the row whose path equals the new path.
            long id;
            try (Cursor cursor = context.getContentResolver().query(filesUri, projection, MediaStore.Files.FileColumns.DATA + " = ?", new String[]{pdfFinalFile.getAbsolutePath()}, null)) {
                cursor.moveToFirst();
                // If MediaStore has no row for the path, the cursor is empty and this throws. The
                // cursor is closed, the exception is logged, the row stays as it was, and the
                // listener is not called.
                id = cursor.getLong(cursor.getColumnIndex(projection[0]));
            }
            contentValues.put(strPdfId, String.valueOf(id));
            contentValues.put(strPdfName, pdfFinalFile.getName());
            contentValues.put(strPdfPath, pdfFinalFile.getAbsolutePath());

            Date lastModDate = new Date(pdfFinalFile.lastModified());
            contentValues.put(strDateModify, lastModDate.toGMTString());

            // The display date uses a 12-hour clock with an AM/PM marker in the default locale;
            // getAllFavPDF copies this text back without parsing it.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            String date = formatter.format(lastModDate);
            contentValues.put(strDate, date);

            Long fileSize = pdfFinalFile.length();
            // Stored as a human-readable size string rather than a byte count, so stored sizes
            // cannot be compared as numbers later.
            String size = Formatter.formatShortFileSize(context, fileSize);
            contentValues.put(strSize, size);

            SQLiteDatabase db = this.getReadableDatabase();
            // If no row has the old id, update changes nothing and the listener is still called.
            db.update(tableName, contentValues, strPdfId + " = ?", new String[]{pdfId});

            if (listener != null) {
                listener.onRename();
            }
        } catch (Exception e) {
            Log.e("TAG", "renameFile: ", e);
        }
    }

    /**
     * Reads every row in table order; sorting is left to the caller.
     */
    public ArrayList<PDFModel> getAllFavPDF() {
        ArrayList<PDFModel> array_list = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + tableName, null);
        res.moveToFirst();
        while (!res.isAfterLast()) {
            PDFModel pdfModel = new PDFModel();
            // pdf_id holds text, so it is parsed back to an int; a non-numeric value would throw
            // out of this method.
            pdfModel.setId(Integer.parseInt(res.getString(res.getColumnIndex(strPdfId))));
            pdfModel.setPdfname(res.getString(res.getColumnIndex(strPdfName)));
            pdfModel.setPdffile(new File(res.getString(res.getColumnIndex(strPdfPath))));
            pdfModel.setDate(res.getString(res.getColumnIndex(strDate)));
            // Expects the Date.toGMTString() form written by setPdfFavourite and renameFile.
            pdfModel.setDateModify(new Date(res.getString(res.getColumnIndex(strDateModify))));
            pdfModel.setSize(res.getString(res.getColumnIndex(strSize)));
            // The thumbnail and selection state are not stored and start empty on every load.
            pdfModel.setBitmap(null);
            pdfModel.setSelected(false);
            // Rows whose file no longer exists are skipped but not deleted, so they appear again
            // if a file comes back at that path.
            if (pdfModel.getPdffile().exists())
                array_list.add(pdfModel);

            res.moveToNext();
        }
        res.close();
        return array_list;
    }
}
