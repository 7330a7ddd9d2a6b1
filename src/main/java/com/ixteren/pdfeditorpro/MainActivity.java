/*
 * Hosts the app's home screen: each button either opens another screen or runs a PDF task from
 * start to finish inside this activity. A single-PDF task runs as a chain of dialogs: a picker
 * returns a PDFModel, an encryption check gates it, a name prompt builds the output path, a
 * background task reports through OnPDFCompressedInterface callbacks, and showPdfView announces
 * the result. Merging uses a multi-file picker whose choice is kept in selectedFiles until the
 * name prompt is confirmed, so the picker must fill it first. checkDirectory runs before the file
 * features so that every output folder exists when a task writes to it. Pressing back opens a
 * rating and exit dialog in place of the default behaviour.
 */
package com.ixteren.pdfeditorpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteren.pdfeditorpro.Asynk.PdfToText;
import com.ixteren.pdfeditorpro.ChoosePDF.AdapterPDFList;
import com.ixteren.pdfeditorpro.ChoosePDF.ChoosePDFActivity;
import com.ixteren.pdfeditorpro.Dialog.ChooseExcel.AdapterExcel;
import com.ixteren.pdfeditorpro.Dialog.ChooseExcel.DialogChooseExcel;
import com.ixteren.pdfeditorpro.Dialog.ChoosePdf.DialogPdfChoose;
import com.ixteren.pdfeditorpro.Dialog.DialogCompressPDF;
import com.ixteren.pdfeditorpro.Dialog.DialogPageRotationSelection;
import com.ixteren.pdfeditorpro.Dialog.DialogProgress;
import com.ixteren.pdfeditorpro.Dialog.DialogRename;
import com.ixteren.pdfeditorpro.Dialog.DialogSetRemovePassword;
import com.ixteren.pdfeditorpro.Dialog.DialogShowPDF;
import com.ixteren.pdfeditorpro.Dialog.MultiChooser.AdapterMultiFileChoose;
import com.ixteren.pdfeditorpro.Dialog.MultiChooser.DialogMultipleFileChooser;
import com.ixteren.pdfeditorpro.Favourite.FavouriteActivity;
import com.ixteren.pdfeditorpro.MergePDF.MergeFilesListener;
import com.ixteren.pdfeditorpro.MergePDF.MergePdf;
import com.ixteren.pdfeditorpro.Model.PDFModel;
import com.ixteren.pdfeditorpro.Permission.PermissionUtils;
import com.ixteren.pdfeditorpro.Splash.Glob;
import com.ixteren.pdfeditorpro.TextToPdf.TextToPdfSelectionActivity;
import com.ixteren.pdfeditorpro.Utils.CompressPdfAsync;
import com.ixteren.pdfeditorpro.Utils.ExcelToPDFAsync;
import com.ixteren.pdfeditorpro.Utils.InvertPdf;
import com.ixteren.pdfeditorpro.Utils.OnPDFCompressedInterface;
import com.ixteren.pdfeditorpro.Utils.PDFRotationAsynk;
import com.ixteren.pdfeditorpro.Utils.PdfToImages;
import com.ixteren.pdfeditorpro.Utils.RemoveDuplicates;
import com.ixteren.pdfeditorpro.Utils.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * A single activity owns every feature entry point; the background tasks it starts hold the
 * context passed to them and call back into the anonymous listeners declared here.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Context handed to dialogs, toasts and tasks from inside anonymous classes, where a bare
     * "this" would refer to the listener rather than the activity.
     */
    private Activity activity = this;
    /**
     * Absolute paths of the PDFs picked for merging, in picker order; it is cleared and refilled
     * on each pick and read later by mergeFiles when the user confirms an output name.
     */
    ArrayList<String> selectedFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;


        // Hides the system status bar for this window so the layout takes the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The returned flag is ignored here, so the screen opens whether or not permissions are
        // granted; only the text-to-PDF button gates on this check.
        PermissionUtils.checkMultiplePermissions(MainActivity.this);

        // The rate, share, privacy and more-apps icons each forward straight to a static helper in
        // Glob with this activity as context.
        findViewById(R.id.ivRate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.gotoStore(MainActivity.this);
            }
        });

        findViewById(R.id.ivShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.share(MainActivity.this);
            }
        });

        findViewById(R.id.ivPrivacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.goToPrivacyPolicy(MainActivity.this);
            }
        });

        findViewById(R.id.ivMore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glob.moreApps(MainActivity.this);
            }
        });


        // Creates the output folders before opening the PDF chooser screen, so anything saved from
        // there has a target directory.
        findViewById(R.id.btnEditPdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                startActivity(new Intent(activity, ChoosePDFActivity.class));
            }
        });

        // Same folder set-up as above, then opens the favourites screen.
        findViewById(R.id.btnFav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                startActivity(new Intent(activity, FavouriteActivity.class));
            }
        });

        // Add-password flow: pick a PDF, refuse it if it is already encrypted, otherwise open the
        // password dialog for it.
        findViewById(R.id.addPassToPdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {
                        // Here the folder set-up runs only once a PDF has been picked, not when
                        // the chooser opens as in the other flows.
                        checkDirectory();
                        // When the encryption check reports true, the picker stays open with a
                        // toast so the user can choose another file.
                        if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "PDF Already has password", Toast.LENGTH_SHORT).show();
                        } else {
                            // The picker is closed before the password dialog opens so the two are
                            // never stacked.
                            dialogPdfChoose.dismiss();
                            // The same dialog class serves both password flows; true here and
                            // false in the remove-password flow is the only difference between the
                            // two call sites.
                            DialogSetRemovePassword dialogSetRemovePassword = new DialogSetRemovePassword(activity, pdfModel, true);
                            dialogSetRemovePassword.show();
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Remove-password flow, the mirror of the one above: only a PDF that the check reports as
        // encrypted is accepted.
        findViewById(R.id.removePass).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {

                        // A file reported as unencrypted keeps the picker open and shows a toast,
                        // since there is no password to remove.
                        if (!Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "PDF has no password", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogPdfChoose.dismiss();
                            DialogSetRemovePassword dialogSetRemovePassword = new DialogSetRemovePassword(activity, pdfModel, false);
                            dialogSetRemovePassword.show();
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Compress flow: pick an unencrypted PDF, confirm in DialogCompressPDF, then run
        // CompressPdfAsync into a timestamped file in the compress folder.
        findViewById(R.id.compressFile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();

                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {
                        // Encrypted input is refused before any dialog or task is created; the
                        // picker stays open.
                        if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "Encrypted PDF not compressed", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogPdfChoose.dismiss();
                            // The confirm callback receives a PDFModel that shadows the outer one,
                            // and the rest of the flow uses that one.
                            DialogCompressPDF dialogCompressPDF = new DialogCompressPDF(activity, pdfModel, new DialogCompressPDF.onClick() {
                                @Override
                                public void onClick(PDFModel pdfModel) {
                                    Calendar cal = Calendar.getInstance();
                                    // The 12-hour "hh" field needs the "a" AM/PM marker to keep
                                    // morning and afternoon runs apart; the marker's text follows
                                    // the device's default locale because no Locale is passed.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy hh_mm_ss a");
                                    String dt = sdf.format(cal.getTime());

                                    // Example: "Notes.pdf" becomes compressStorageDir +
                                    // "Notes_DD_MM_YYYY hh_mm_ss PM.pdf" with the current values
                                    // filled in. String.replace strips every ".pdf" in the name
                                    // and is case-sensitive, so "Notes.PDF" keeps its extension
                                    // and gains a second one.
                                    String path = Utility.compressStorageDir + pdfModel.getPdfname().replace(".pdf", "") + "_" + dt + ".pdf";

                                    // The progress dialog is created now but shown only when the
                                    // task calls onProcessStart.
                                    DialogProgress dialogProgress = new DialogProgress(MainActivity.this, "Compress PDF");
                                    // Arguments are the source path, the destination path built
                                    // above and the integer 1, which is passed unchanged to the
                                    // task.
                                    CompressPdfAsync compressPdfAsync = new CompressPdfAsync(pdfModel.getPdffile().getAbsolutePath(), path, 1, new OnPDFCompressedInterface() {
                                        @Override
                                        public void onProcessStart() {
                                            Log.e("TAG", "pdfCompressionStarted: ");
                                            dialogProgress.show();
                                        }

                                        @Override
                                        public void onProgressUpdate(String s) {
                                            Log.e("TAG", "onProgressUpdate: " + s);
                                            dialogProgress.onProgressChange(s);
                                        }

                                        @Override
                                        public void onProcessEnded(String path, Boolean is_success) {
                                            Log.e("TAG", "pdfCompressionEnded: " + is_success);
                                            dialogProgress.dismiss();
                                            // The output path is handed to the media scanner
                                            // before the success check, so this runs on failure
                                            // too; the scan callback does nothing.
                                            Utility.scanFile(activity, new String[]{path}, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String scannedPath, Uri uri) {
                                                }
                                            });
                                            // A successful run with a path offers to open the new
                                            // file; otherwise the source is tested again so that
                                            // an encryption failure gets its own message apart
                                            // from a generic one.
                                            if (is_success && path != null) {
                                                DialogShowPDF dialogShowPDF = new DialogShowPDF(activity, path, "PDF Created", "View");
                                                dialogShowPDF.show();
                                            } else if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                                                Toast.makeText(activity, "PDF Encrypted not compressed", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(activity, "PDF Compression Failed", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    // Starts the task; the listener above drives the progress
                                    // dialog and the final outcome.
                                    compressPdfAsync.execute();
                                }
                            });
                            dialogCompressPDF.show();
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // PDF-to-text flow: an unencrypted PDF is handed to PdfToText, which chooses the output
        // path itself and returns it through onProcessEnded.
        findViewById(R.id.btnPdfToText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {
                        if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "PDF is Encrypted", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogPdfChoose.dismiss();
                            DialogProgress dialogProgress = new DialogProgress(activity, "PDF To Text");
                            // Unlike the other tasks, this one receives only the source path, so
                            // no name prompt or existence check happens first.
                            PdfToText pdfToText = new PdfToText(activity, pdfModel.getPdffile().getAbsolutePath(), new OnPDFCompressedInterface() {
                                @Override
                                public void onProcessStart() {
                                    dialogProgress.show();
                                }

                                @Override
                                public void onProcessEnded(final String path, Boolean is_success) {
                                    dialogProgress.dismiss();
                                    // On failure the dialog is already gone; the toast is shown
                                    // and no scan happens.
                                    if (!is_success) {
                                        Toast.makeText(activity, "Process Failed... Try Again!!!", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // runOnUiThread posts the scan to the main thread, or runs it
                                    // at once if the callback already arrives there.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utility.scanFile(activity, new String[]{path}, new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.e("TAG", "onScanCompleted: " + path);
                                                }
                                            });
                                        }
                                    });

                                    // The success toast is shown right away, without waiting for
                                    // the media scan to finish.
                                    Toast.makeText(activity, "Success", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onProgressUpdate(String s) {
                                    dialogProgress.onProgressChange(s);
                                }
                            });
                            pdfToText.execute();
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Text-to-PDF is the one feature gated on the permission check's result: when it returns
        // false, nothing opens.
        findViewById(R.id.btnTextToPDF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                if (PermissionUtils.checkMultiplePermissions(activity)) {
                    startActivity(new Intent(activity, TextToPdfSelectionActivity.class));
                }
            }
        });

        // Merge flow: a multi-file chooser returns PDFModels, their paths are copied into
        // selectedFiles, and mergeFiles is called only when two or more were picked.
        findViewById(R.id.btnMergePDF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogMultipleFileChooser dialogMultipleFileChooser = new DialogMultipleFileChooser();
                dialogMultipleFileChooser.setListener(new AdapterMultiFileChoose.MultiPdfChooseListener() {
                    @Override
                    public void onChoose(ArrayList<PDFModel> arrayList) {
                        // Clearing first means a repeat pick replaces the earlier list instead of
                        // adding to it.
                        selectedFiles.clear();
                        for (PDFModel model : arrayList) {
                            selectedFiles.add(model.getPdffile().getAbsolutePath());
                        }
                        // Picking 0 or 1 file shows the toast; for example, 3 picks reach
                        // mergeFiles with 3 paths in picker order.
                        if (selectedFiles.size() > 1) {
                            mergeFiles();
                        } else {
                            Toast.makeText(activity, "Please Select 2 or more files to Merge PDF", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                dialogMultipleFileChooser.show(getSupportFragmentManager(), "MultiFileChooser");
            }
        });

        // Invert flow: an unencrypted PDF goes on to invertPdf, which asks for an output name.
        findViewById(R.id.btnInvertPDF).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {
                        if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "PDF is Encrypted", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogPdfChoose.dismiss();
                            invertPdf(pdfModel.getPdffile().getAbsolutePath());
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Excel-to-PDF flow: a file chosen in DialogChooseExcel must end in .xls or .xlsx before
        // excelToPdf asks for an output name.
        findViewById(R.id.btnExcelToPdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogChooseExcel excel = new DialogChooseExcel();
                excel.setListener(new AdapterExcel.ExcelSelectListener() {
                    @Override
                    public void onExcelSelect(int position, PDFModel pdfModel) {
                        // The chooser closes before the extension test, so a rejected file means
                        // reopening the chooser from the button.
                        excel.dismiss();
                        // The test is case-sensitive, so "Book.XLSX" is rejected while
                        // "Book.xlsx" passes.
                        String fileName = pdfModel.getPdffile().getName();
                        // A name that ends in neither extension, such as "Book.csv", stops here
                        // with a toast.
                        if (fileName != null && !fileName.endsWith(".xls") && !fileName.endsWith(".xlsx")) {
                            Toast.makeText(activity, "Please Select Excel File to continue", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Excel files are not passed through the encryption check that the PDF
                        // flows use.
                        excelToPdf(pdfModel.getPdffile().getAbsolutePath());
                    }
                });
                excel.show(getSupportFragmentManager(), "Excel Chooser");
            }
        });

        // Rotate flow: an unencrypted PDF goes to DialogPageRotationSelection, which returns the
        // path and an angle for rotatePdfPages.
        findViewById(R.id.btnRotatePdfPages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {
                        if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "PDF is Encrypted", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogPdfChoose.dismiss();
                            // The rotation dialog is built and shown in one expression; no
                            // reference to it is kept.
                            new DialogPageRotationSelection(activity, pdfModel.getPdffile().getAbsolutePath(), new DialogPageRotationSelection.onRotate() {
                                @Override
                                public void onRotate(String path, int angle) {
                                    // The path and angle come straight from the dialog;
                                    // rotatePdfPages then asks for an output name before doing any
                                    // work.
                                    rotatePdfPages(path, angle);
                                }
                            }).show();
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Remove-duplicate-pages flow: an unencrypted PDF goes on to removeDuplicates.
        findViewById(R.id.btnRemoveDuplicatePages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {
                        if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "PDF is Encrypted", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogPdfChoose.dismiss();
                            // The absolute path, not the PDFModel, is what the helper needs from
                            // here on.
                            removeDuplicates(pdfModel.getPdffile().getAbsolutePath());
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });

        // Extract-images flow: an unencrypted PDF goes to pdfToImage; no name prompt is involved.
        findViewById(R.id.btnExtractImages).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkDirectory();
                DialogPdfChoose dialogPdfChoose = new DialogPdfChoose();
                dialogPdfChoose.setListener(new AdapterPDFList.PDFSelectListener() {
                    @Override
                    public void onPdfSelect(int position, PDFModel pdfModel) {
                        if (Utility.isPDFEncrypted(activity, pdfModel.getPdffile().getAbsolutePath())) {
                            Toast.makeText(activity, "PDF is Encrypted", Toast.LENGTH_SHORT).show();
                        } else {
                            dialogPdfChoose.dismiss();
                            // Output naming for the images is left to PdfToImages.
                            pdfToImage(pdfModel.getPdffile().getAbsolutePath());
                        }
                    }
                });
                dialogPdfChoose.show(getSupportFragmentManager(), "ModalBottomSheet");
            }
        });
    }

    /**
     * Runs PdfToImages on one PDF and, on success, sends every returned image path to the media
     * scanner in a single call.
     */
    private void pdfToImage(final String filepath) {
        DialogProgress dialogProgress = new DialogProgress(activity, "PDF To Images");
        // Uri.parse on a plain file path yields a URI with no scheme; both the path string and
        // that URI are passed to the task.
        PdfToImages pdfToImages = new PdfToImages(activity, filepath, Uri.parse(filepath), new OnPDFCompressedInterface() {
            @Override
            public void onProcessStart() {
                dialogProgress.show();
            }

            @Override
            public void onProcessEnded(ArrayList<String> arrayList, Boolean is_success) {
                dialogProgress.dismiss();
                if (!is_success) {
                    Toast.makeText(activity, "Process Failed... Try Again!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The list is copied into an array because scanFile takes String[]; with 3 images,
                // indices 0, 1 and 2 are filled in list order.
                String[] imagePath = new String[arrayList.size()];
                int x = 0;
                for (String path : arrayList) {
                    imagePath[x] = path;
                    x++;
                }

                // The scan is posted to the main thread, the same way as in the PDF-to-text flow.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utility.scanFile(activity, imagePath, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("TAG", "onScanCompleted: " + path);
                            }
                        });
                    }
                });
                // As in PDF-to-text, the toast does not wait for the scan to finish.
                Toast.makeText(activity, "Extract images complete", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onProgressUpdate(String s) {
                dialogProgress.onProgressChange(s);
            }
        });
        pdfToImages.execute();
    }

    /**
     * Asks for an output name, then runs RemoveDuplicates from filepath into mediaStorageDir; a
     * name that already exists shows a toast and reopens the prompt.
     */
    private void removeDuplicates(final String filepath) {
        DialogRename dialogRename = new DialogRename(activity, "Enter File Name");
        dialogRename.setListener(new DialogRename.onClick() {
            @Override
            public void onRename(String filename) {
                // Example: entering "report" gives mediaStorageDir + "report.pdf"; the user's text
                // is used as typed, and ".pdf" is always appended.
                final String outputFilePath = Utility.mediaStorageDir + filename + ".pdf";
                File file = new File(outputFilePath);
                // The existence test keeps an earlier file from being overwritten; it runs once
                // per confirmation, not again when the task starts.
                if (!file.exists()) {
                    DialogProgress dialogProgress = new DialogProgress(activity, "Remove Duplicate Pages");
                    RemoveDuplicates removeDuplicates = new RemoveDuplicates(filepath, outputFilePath, new OnPDFCompressedInterface() {
                        @Override
                        public void onProcessStart() {
                            dialogProgress.show();
                        }

                        @Override
                        public void onProcessEnded(String path, Boolean is_success) {
                            dialogProgress.dismiss();
                            if (!is_success) {
                                // Any false result from the task is reported with this message,
                                // whatever caused it.
                                Toast.makeText(activity, "Pdf has no duplicates!!!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // is_success is known to be true here, so showPdfView's branch depends
                            // only on whether path is null.
                            showPdfView(path, is_success);
                        }

                        @Override
                        public void onProgressUpdate(String s) {
                            dialogProgress.onProgressChange(s);
                        }
                    });
                    removeDuplicates.execute();
                } else {
                    Toast.makeText(activity, "Name already Exist", Toast.LENGTH_SHORT).show();
                    // Re-prompting is a recursive call that builds a fresh dialog and then
                    // returns; there is no retry limit, and each retry waits for the user.
                    removeDuplicates(filepath);
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        // The hint and button label are set on the dialog's own views after showDialog, and each
        // name prompt in this class repeats this three-line pattern.
        dialogRename.showDialog();
        dialogRename.etRename.setHint("Enter File Name : ");
        dialogRename.btnRename.setText("Set Name");
    }

    /**
     * Same name-prompt pattern as removeDuplicates, carrying the angle chosen earlier through to
     * PDFRotationAsynk.
     */
    private void rotatePdfPages(final String filepath, final int angle) {
        DialogRename dialogRename = new DialogRename(activity, "Enter File Name");
        dialogRename.setListener(new DialogRename.onClick() {
            @Override
            public void onRename(String filename) {
                final String outputFilePath = Utility.mediaStorageDir + filename + ".pdf";
                File file = new File(outputFilePath);
                if (!file.exists()) {
                    DialogProgress dialogProgress = new DialogProgress(activity, "Rotate PDF Pages");
                    // The angle is passed unchanged; its allowed values are set by the rotation
                    // dialog.
                    PDFRotationAsynk pdfRotationAsynk = new PDFRotationAsynk(filepath, outputFilePath, angle, new OnPDFCompressedInterface() {
                        @Override
                        public void onProcessStart() {
                            dialogProgress.show();
                        }

                        @Override
                        public void onProcessEnded(String path, Boolean is_success) {
                            dialogProgress.dismiss();
                            if (!is_success) {
                                Toast.makeText(activity, "Process Failed... Try Again!!!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showPdfView(path, is_success);
                        }

                        @Override
                        public void onProgressUpdate(String s) {
                            dialogProgress.onProgressChange(s);
                        }
                    });
                    pdfRotationAsynk.execute();
                } else {
                    Toast.makeText(activity, "Name already Exist", Toast.LENGTH_SHORT).show();
                    // The retry keeps both the path and the angle, so the user only has to enter a
                    // new name.
                    rotatePdfPages(filepath, angle);
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogRename.showDialog();
        dialogRename.etRename.setHint("Enter File Name : ");
        dialogRename.btnRename.setText("Set Name");
    }

    /**
     * Same name-prompt pattern, but the output goes to invertPdfDir instead of mediaStorageDir.
     */
    private void invertPdf(final String filepath) {
        DialogRename dialogRename = new DialogRename(activity, "Enter File Name");
        dialogRename.setListener(new DialogRename.onClick() {
            @Override
            public void onRename(String filename) {
                // The existence check below is therefore made against the invert folder, so a name
                // taken only in mediaStorageDir is still accepted here.
                final String outputFilePath = Utility.invertPdfDir + filename + ".pdf";
                File file = new File(outputFilePath);
                if (!file.exists()) {
                    DialogProgress dialogProgress = new DialogProgress(activity, "Invert PDF");
                    InvertPdf invertPdf = new InvertPdf(filepath, outputFilePath, new OnPDFCompressedInterface() {
                        @Override
                        public void onProcessStart() {
                            dialogProgress.show();
                        }

                        @Override
                        public void onProcessEnded(String path, Boolean is_success) {
                            dialogProgress.dismiss();
                            if (!is_success) {
                                Toast.makeText(activity, "Process Failed... Try Again!!!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showPdfView(path, is_success);
                        }

                        @Override
                        public void onProgressUpdate(String s) {
                            dialogProgress.onProgressChange(s);
                        }
                    });
                    invertPdf.execute();
                } else {
                    Toast.makeText(activity, "Name already Exist", Toast.LENGTH_SHORT).show();
                    invertPdf(filepath);
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogRename.showDialog();
        dialogRename.etRename.setHint("Enter File Name : ");
        dialogRename.btnRename.setText("Set Name");
    }

    /**
     * Same name-prompt pattern for ExcelToPDFAsync, writing into mediaStorageDir.
     */
    private void excelToPdf(final String filepath) {
        DialogRename dialogRename = new DialogRename(activity, "Enter File Name");
        dialogRename.setListener(new DialogRename.onClick() {
            @Override
            public void onRename(String filename) {
                final String outputFilePath = Utility.mediaStorageDir + filename + ".pdf";
                File file = new File(outputFilePath);
                if (!file.exists()) {
                    DialogProgress dialogProgress = new DialogProgress(activity, "Excel To PDF");
                    // The bar is indeterminate because this task's progress callback below ignores
                    // its updates.
                    dialogProgress.setIndeterminate(true);
                    ExcelToPDFAsync excelToPDFAsync = new ExcelToPDFAsync(activity, filepath, outputFilePath, new OnPDFCompressedInterface() {
                        @Override
                        public void onProcessStart() {
                            dialogProgress.show();
                        }

                        @Override
                        public void onProcessEnded(String path, Boolean is_success) {
                            dialogProgress.dismiss();
                            if (!is_success) {
                                Toast.makeText(activity, "Process Failed... Try Again!!!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            showPdfView(path, is_success);
                        }

                        @Override
                        public void onProgressUpdate(String s) {

                        }
                    });
                    excelToPDFAsync.execute();
                } else {
                    Toast.makeText(activity, "Name already Exist", Toast.LENGTH_SHORT).show();
                    // A taken name reopens the prompt for the same source spreadsheet.
                    excelToPdf(filepath);
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogRename.showDialog();
        dialogRename.etRename.setHint("Enter File Name : ");
        dialogRename.btnRename.setText("Set Name");
    }

    /**
     * Shared success handler for the rename-based tasks: posts to the main thread, scans the
     * output, then offers to open it.
     */
    private void showPdfView(final String path, final boolean is_success) {
        // The task callbacks can call this directly, and posting keeps the scan and dialog work on
        // the main thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The scan is requested even if path is null; its callback only logs.
                Utility.scanFile(activity, new String[]{path}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Log.e("TAG", "onScanCompleted: " + path);
                    }
                });
                // Each caller passes true, so the else branch is reached only when a task reports
                // success with a null path.
                if (is_success && path != null) {
                    DialogShowPDF dialogShowPDF = new DialogShowPDF(activity, path, "Click here to show file", "View");
                    dialogShowPDF.show();
                } else {
                    // Shown in place of the open-file dialog when no path came back.
                    Toast.makeText(activity, "Something Went Wrong!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Creates each output folder used by the features; mkdirs also creates missing parents and
     * returns false when a folder already exists, which is ignored.
     */
    private void checkDirectory() {
        // Seven folders are created in turn; a failure on one does not stop the later calls.
        new File(Utility.mediaStorageDir).mkdirs();
        new File(Utility.addPasswordStorageDir).mkdirs();
        new File(Utility.compressStorageDir).mkdirs();
        new File(Utility.pdfToTextDir).mkdirs();
        new File(Utility.textToPdfDir).mkdirs();
        new File(Utility.invertPdfDir).mkdirs();
        new File(Utility.extractImagesDir).mkdirs();
    }

    /**
     * Name-prompt pattern for merging: builds the output path, copies selectedFiles into an array
     * and runs MergePdf on it.
     */
    private void mergeFiles() {
        DialogRename dialogRename = new DialogRename(activity, "Enter File Name");
        dialogRename.setListener(new DialogRename.onClick() {
            @Override
            public void onRename(String filename) {
                // The merge output goes to mediaStorageDir, the same folder used by rotate,
                // duplicate removal and Excel conversion, so names are checked against files from
                // those features too.
                final String outputFilePath = Utility.mediaStorageDir + filename + ".pdf";
                File file = new File(outputFilePath);
                if (!file.exists()) {
                    DialogProgress dialogProgress = new DialogProgress(activity, "Merge PDF");
                    // The array is built when the name is confirmed, not when files are picked, so
                    // it reflects selectedFiles at that moment.
                    String[] filesArray = new String[selectedFiles.size()];
                    for (int a = 0; a < selectedFiles.size(); a++) {
                        filesArray[a] = selectedFiles.get(a);
                    }
                    // The boolean false and the app name (passed twice) go to MergePdf unchanged;
                    // this listener uses different method names from OnPDFCompressedInterface.
                    MergePdf mergePdf = new MergePdf(outputFilePath, false, getResources().getString(R.string.app_name), new MergeFilesListener() {
                        @Override
                        public void mergeFinished(boolean is_success, final String path) {
                            dialogProgress.dismiss();
                            if (is_success) {
                                showPdfView(path, true);
                            } else {
                                Toast.makeText(activity, "Pdf Merged failed!!!", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void mergeStarted() {
                            dialogProgress.show();
                        }

                        @Override
                        public void onProgress(String s) {
                            dialogProgress.onProgressChange(s);
                        }
                    }, getResources().getString(R.string.app_name));
                    // The source paths go to execute as its varargs parameters, in the order they
                    // were picked.
                    mergePdf.execute(filesArray);
                } else {
                    Toast.makeText(activity, "Name already Exist", Toast.LENGTH_SHORT).show();
                    // The retry reuses selectedFiles, which stays as it was until the next pick.
                    mergeFiles();
                }
            }

            @Override
            public void onDismiss() {

            }
        });
        dialogRename.showDialog();
        dialogRename.etRename.setHint("Enter File Name : ");
        dialogRename.btnRename.setText("Set Name");
    }

    /**
     * Back is intercepted: instead of finishing, a rating and exit dialog opens, and the activity
     * ends only through its exit button.
     */
    @Override
    public void onBackPressed() {

        final Dialog dialog = new Dialog(MainActivity.this, R.style.MyDialog);
        // Tapping outside the dialog closes it and leaves the activity running.
        dialog.setCanceledOnTouchOutside(true);


        dialog.setContentView(R.layout.backdlg);
        // The attributes object is changed in place to apply the entry and exit animation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation2;
        final ImageView exitView, closeView, smile_1, smile_2, smile_3, smile_4, smile_5;
        smile_1 = dialog.findViewById(R.id.smile_1);
        smile_2 = dialog.findViewById(R.id.smile_2);
        smile_3 = dialog.findViewById(R.id.smile_3);
        smile_4 = dialog.findViewById(R.id.smile_4);
        smile_5 = dialog.findViewById(R.id.smile_5);
        exitView = dialog.findViewById(R.id.exit);
        closeView = dialog.findViewById(R.id.close);

        // The listener is also kept in a local variable, but only setOnClickListener uses it.
        final View.OnClickListener smile1Listener;
        // Tapping face n marks faces 1 to n with the enable drawable and the rest with disable;
        // face 1 only updates icons.
        smile_1.setOnClickListener(smile1Listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.enable));

                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            }
        });
        // Face 2 fills the first two icons and clears three to five; like face 1, it opens
        // nothing.
        smile_2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.enable));

                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.disable));
            }
        });
        // Faces 3 to 5 also open this app's store listing after updating the icons.
        smile_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.enable));

                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.disable));
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.disable));

                final String appPackageName = MainActivity.this.getPackageName();
                // The market scheme is built from the runtime package name, so the listing follows
                // the installed package.
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                // startActivity throws ActivityNotFoundException when no app handles the market
                // scheme; that is caught and reported with a toast instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // Face 4 fills icons one to four, clears the fifth and opens the listing.
        smile_4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.enable));

                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.disable));

                final String appPackageName = MainActivity.this.getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Face 5 fills all five icons; the order in which they are set makes no difference.
        smile_5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                smile_5.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_1.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_2.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_4.setImageDrawable(getResources().getDrawable(R.drawable.enable));
                smile_3.setImageDrawable(getResources().getDrawable(R.drawable.enable));

                final String appPackageName = MainActivity.this.getPackageName();
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {

                    Toast.makeText(MainActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });


        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        exitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAffinity();
            }
        });

        // Close only dismisses the dialog and leaves the home screen as it was.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is built fresh on each back press; nothing is kept from the last one.
        dialog.show();
    }
}
