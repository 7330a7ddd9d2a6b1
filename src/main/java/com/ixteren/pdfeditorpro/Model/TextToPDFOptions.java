package com.ixteren.pdfeditorpro.Model;

import android.content.Context;
import android.net.Uri;

import com.itextpdf.text.Font;

/**
 * What a text to PDF conversion is to do: the input, the output and the styling.
 */
public class TextToPDFOptions {
    private final Uri inFileUri;
    private final String outPutPath;
    private final int fontColor;
    private final Font.FontFamily fontFamily;
    private final int fontSize;
    private final int pageColor;
    private final String pageSize;
    private final String password;
    private final boolean passwordProtected;

    private TextToPDFOptions(Builder builder) {
        inFileUri = builder.inFileUri;
        outPutPath = builder.outPutPath;
        fontColor = builder.fontColor;
        fontFamily = builder.fontFamily;
        fontSize = builder.fontSize;
        pageColor = builder.pageColor;
        pageSize = builder.pageSize;
        password = builder.password;
        passwordProtected = builder.passwordProtected;
    }

    public Uri getInFileUri() {
        return inFileUri;
    }

    public String getOutPutPath() {
        return outPutPath;
    }

    public int getFontColor() {
        return fontColor;
    }

    public Font.FontFamily getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getPageColor() {
        return pageColor;
    }

    public String getPageSize() {
        return pageSize;
    }

    public String getPassword() {
        return password;
    }

    public boolean isPasswordProtected() {
        return passwordProtected;
    }

    public static class Builder {
        private String fileName;
        private Uri inFileUri;
        private String outPutPath;
        private int fontColor;
        private Font.FontFamily fontFamily;
        private int fontSize;
        private int pageColor;
        private String pageSize;
        private String password;
        private boolean passwordProtected;

        public Builder(Context context) {
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setInFileUri(Uri inFileUri) {
            this.inFileUri = inFileUri;
            return this;
        }

        public Builder setOutPutPath(String outPutPath) {
            this.outPutPath = outPutPath;
            return this;
        }

        public Builder setFontColor(int fontColor) {
            this.fontColor = fontColor;
            return this;
        }

        public Builder setFontFamily(Font.FontFamily fontFamily) {
            this.fontFamily = fontFamily;
            return this;
        }

        public Builder setFontSize(int fontSize) {
            this.fontSize = fontSize;
            return this;
        }

        public Builder setPageColor(int pageColor) {
            this.pageColor = pageColor;
            return this;
        }

        public Builder setPageSize(String pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setPasswordProtected(boolean passwordProtected) {
            this.passwordProtected = passwordProtected;
            return this;
        }

        public TextToPDFOptions build() {
            return new TextToPDFOptions(this);
        }
    }
}
