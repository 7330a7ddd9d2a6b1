package com.ixteren.pdfeditorpro.Model;

import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;

/**
 * One PDF (or other document) row of the lists: its MediaStore id, file, display texts and state.
 */
public class PDFModel {
    private int id;
    private File pdffile;
    private String pdfname;
    private String size;
    private String date;
    private Date dateModify;
    private Bitmap bitmap;
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public File getPdffile() {
        return pdffile;
    }

    public void setPdffile(File pdffile) {
        this.pdffile = pdffile;
    }

    public String getPdfname() {
        return pdfname;
    }

    public void setPdfname(String pdfname) {
        this.pdfname = pdfname;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Date getDateModify() {
        return dateModify;
    }

    public void setDateModify(Date dateModify) {
        this.dateModify = dateModify;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
