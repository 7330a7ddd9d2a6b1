package com.ixteren.pdfeditorpro.Edit;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteren.pdfeditorpro.R;

import java.io.File;

/**
 * Stand-in for the PDF editor screen. The editor it hosted is built on the MuPDF renderer, which
 * is not available here and is not rebuilt: this screen only shows the name of the file it was
 * started with (the "filePath" extra) and a back control.
 */
public class EditActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        String path = getIntent().getStringExtra("filePath");
        ((TextView) findViewById(R.id.tvFileName)).setText(path == null ? "" : new File(path).getName());
        findViewById(R.id.ivBack).setOnClickListener(v -> finish());
    }
}
