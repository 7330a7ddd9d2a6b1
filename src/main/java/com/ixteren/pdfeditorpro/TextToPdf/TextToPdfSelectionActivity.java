/*
 * Lets the user pick a text document, set the font family, colour and size, the page colour, the
 * page size and an optional password, and then writes a PDF from the chosen file while a sample
 * text view previews the look. onCreate loads saved choices from TextToPdfPreferences into fields
 * and into the static PageSizeUtils.mPageSize. Each control's listener updates one of those fields
 * and calls setTextProperties to redraw the preview. onActivityResult records an accepted file's
 * Uri and extension and enables the create button. That button asks for a name through
 * DialogRename, then createPdf packs the current fields into TextToPDFOptions and starts
 * TextToPdfAsync, whose end callback calls showPdfView.
 */
package com.ixteren.pdfeditorpro.TextToPdf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.divyanshu.colorseekbar.ColorSeekBar;
import com.ixteren.pdfeditorpro.Dialog.DialogAlert;
import com.ixteren.pdfeditorpro.Dialog.DialogProgress;
import com.ixteren.pdfeditorpro.Dialog.DialogRename;
import com.ixteren.pdfeditorpro.Dialog.DialogShowPDF;
import com.ixteren.pdfeditorpro.Model.TextToPDFOptions;
import com.ixteren.pdfeditorpro.Model.TextToPdfPreferences;
import com.ixteren.pdfeditorpro.R;
import com.ixteren.pdfeditorpro.Utils.OnPDFCompressedInterface;
import com.ixteren.pdfeditorpro.Utils.Utility;
import com.itextpdf.text.Font;
import com.takwolf.android.aspectratio.AspectRatioLayout;

import java.util.HashMap;

/**
 * One click listener serves every button, option tab and page size label, and onClick tells them
 * apart by view id.
 */
public class TextToPdfSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Sample text whose colour, pixel size and typeface follow the current choices.
     */
    TextView tvExample;
    ImageView ivBack;
    /**
     * Preview page whose background shows the page colour and whose aspect ratio follows the
     * chosen page size label.
     */
    AspectRatioLayout rlAspectRatio;
    Button btnSelectFile;
    ColorSeekBar fontColorSeekbar;
    ColorSeekBar seekbarPageColor;
    /**
     * Page size labels. Their visible text is also the key into pageSizeRatios, and each size case
     * in onClick marks only the tapped label as selected.
     */
    private TextView sizeDefault,sizeLetter,sizeLegal,sizeExecutive,sizeLedger,sizeTabloid;
    private SeekBar fontSizeSeekbar;
    /**
     * Option tabs. The panel cases in onClick paint the active tab white and the others with
     * R.color.unselectedText.
     */
    private TextView btnFontColor, btnFontFamily, btnFontSize, btnPageColor, btnSetPassword, btnPageSize;
    /**
     * Stays disabled until onActivityResult accepts a file, so the name prompt for a new PDF only
     * follows a successful pick.
     */
    private Button btnCreatePdf;
    /**
     * Row holding the page size labels, hidden until the page size tab is chosen.
     */
    private LinearLayout llPageSize;
    /**
     * Set in onCreate by Enum.valueOf on the stored family name, which throws
     * IllegalArgumentException if that name is not a FontFamily constant.
     */
    private Font.FontFamily mFontFamily;
    /**
     * mFontSize starts at the default size here, but onCreate replaces it from preferences.
     */
    private int mFontColor, mFontSize = Utility.DEFAULT_FONT_SIZE, mPageColor;
    /**
     * Content Uri of the accepted source file, assigned only in onActivityResult and read by
     * createPdf and the name suggestion.
     */
    private Uri selectedFileUri;
    private TextToPdfPreferences mSharedPreferences;

    /**
     * Created once in onCreate and reused by every createPdf call, which sets each option it needs
     * before build.
     */
    private TextToPDFOptions.Builder mBuilder;
    private Activity activity;
    /**
     * The file ending that onActivityResult matched, passed on to TextToPdfAsync so the job knows
     * which format it reads.
     */
    private String mFileExtension;

    // Preview aspect ratios (width, height) keyed by the page size label text
    HashMap<String, Double[]> pageSizeRatios = new HashMap<>();
    /**
     * Filled only by the password dialog. isPasswordSet turns true there, and nothing in this
     * class turns it back to false.
     */
    private String strPassword = "";
    private boolean isPasswordSet = false;

    /**
     * The order matters here. initView must come before setPageSizeToMap, which resizes
     * rlAspectRatio, and preferences must be read before setTextProperties draws the preview with
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_to_pdf);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        initView();
        setPageSizeToMap();
        mSharedPreferences = new TextToPdfPreferences(activity);
        mFontFamily = Font.FontFamily.valueOf(mSharedPreferences.getFontFamily());
        mFontColor = mSharedPreferences.getFontColor();
        mPageColor = mSharedPreferences.getPageColor();
        // PageSizeUtils.mPageSize is static, so the page size lives outside this activity, and it
        // is the value createPdf hands to the options.
        PageSizeUtils.mPageSize = mSharedPreferences.getPageSize();
        mFontSize = mSharedPreferences.getFontSize();
        mBuilder = new TextToPDFOptions.Builder(activity);

        // Draws the preview once with the loaded values, before any control has been touched.
        setTextProperties();
        // The slider starts at the size read from preferences. setProgress only notifies the
        // listener when the value changes, which sets mFontSize to that same size.
        fontSizeSeekbar.setProgress(mFontSize);
    }

    /**
     * Fills pageSizeRatios with width:height pairs for the preview and fixes the preview height at
     * 600 pixels with wrapped width. Tabloid is the only pair wider than tall, 1.5454 to 1.0,
     * which is why its onClick case fixes the width instead.
     */
    private void setPageSizeToMap() {
        pageSizeRatios.clear();
        pageSizeRatios.put("Default",new Double[]{1.0,1.414});
        pageSizeRatios.put("Letter",new Double[]{1.0,1.2941});
        pageSizeRatios.put("Legal",new Double[]{1.0,1.6471});
        pageSizeRatios.put("Executive",new Double[]{1.0,1.4478});
        pageSizeRatios.put("Ledger",new Double[]{1.0,1.5454});
        pageSizeRatios.put("Tabloid",new Double[]{1.5454,1.0});
        rlAspectRatio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 600));
    }

    /**
     * Rebuilds the whole preview from mFontColor, mFontSize, mPageColor and mFontFamily, so each
     * control only changes its own field and then calls this. COURIER and TIMES_ROMAN load their
     * own asset fonts, and any other family falls back to helvetica.ttf.
     */
    private void setTextProperties() {
        tvExample.setTextColor(mFontColor);
        // The size is applied in pixels, so a stored size of 12 draws 12-pixel preview text.
        tvExample.setTextSize(TypedValue.COMPLEX_UNIT_PX, mFontSize);
        rlAspectRatio.setBackgroundColor(mPageColor);
        Typeface tf;
        if (mFontFamily.equals(Font.FontFamily.COURIER)) {
            tf = Typeface.createFromAsset(getAssets(), "courier.ttf");
        } else if (mFontFamily.equals(Font.FontFamily.TIMES_ROMAN)) {
            tf = Typeface.createFromAsset(getAssets(), "times_new.ttf");
        } else {
            tf = Typeface.createFromAsset(getAssets(), "helvetica.ttf");
        }
        tvExample.setTypeface(tf);
    }

    /**
     * Looks up every view and wires its listener. It must run before any view field is used. At
     * the end btnCreatePdf is disabled, llPageSize is hidden and sizeDefault is selected.
     */
    private void initView() {
        rlAspectRatio =findViewById(R.id.frAspectRatio);
        ivBack = findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnSelectFile = findViewById(R.id.btnSelectFile);
        btnSelectFile.setOnClickListener(this);
        btnCreatePdf = findViewById(R.id.btnCreatePDF);
        btnCreatePdf.setOnClickListener(this);
        btnCreatePdf.setEnabled(false);
        fontColorSeekbar = findViewById(R.id.color_seek_bar);
        // Each colour change stores the new colour and redraws the preview. The page colour bar
        // below follows the same pattern.
        fontColorSeekbar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                mFontColor = color;
                Log.e("TAG", "onColorChangeListener: " + mFontColor);
                setTextProperties();
            }
        });

        seekbarPageColor = findViewById(R.id.seekbarPageColor);
        seekbarPageColor.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int color) {
                mPageColor = color;
                setTextProperties();
            }
        });
        fontSizeSeekbar = findViewById(R.id.seekbarFontSize);
        // progress is used directly as the font size with no scaling, so the slider's range in the
        // layout is the range of font sizes.
        fontSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mFontSize = progress;
                setTextProperties();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Assigned after the listeners are set, but still before onCreate's setProgress can fire
        // them and reach setTextProperties, which uses this view.
        tvExample = findViewById(R.id.tvExample);

        btnFontColor = findViewById(R.id.btnFontColor);
        btnFontColor.setOnClickListener(this);
        btnFontFamily = findViewById(R.id.btnFontFamily);
        btnFontFamily.setOnClickListener(this);
        btnFontSize = findViewById(R.id.btnFontSize);
        btnFontSize.setOnClickListener(this);
        btnPageColor = findViewById(R.id.btnPageColor);
        btnPageColor.setOnClickListener(this);
        btnPageSize = findViewById(R.id.btnPageSize);
        btnPageSize.setOnClickListener(this);
        btnSetPassword = findViewById(R.id.btnSetPassword);
        btnSetPassword.setOnClickListener(this);
        llPageSize = findViewById(R.id.llPageSizeOptions);
        llPageSize.setVisibility(View.GONE);
         sizeDefault=findViewById(R.id.sizeDefault);
         sizeDefault.setOnClickListener(this);
        // The Default label starts as the selected one.
        sizeDefault.setSelected(true);
         sizeLetter=findViewById(R.id.sizeLetter);
        sizeLetter.setOnClickListener(this);
         sizeLegal=findViewById(R.id.sizeLegal);
         sizeLegal.setOnClickListener(this);
         sizeExecutive=findViewById(R.id.sizeExecutive);
        sizeExecutive.setOnClickListener(this);
         sizeLedger=findViewById(R.id.sizeLedger);
        sizeLedger.setOnClickListener(this);
         sizeTabloid=findViewById(R.id.sizeTabloid);
        sizeTabloid.setOnClickListener(this);
    }

    /**
     * The font colour, font size, page colour and page size tabs each show their own panel, hide
     * the other three and recolour all six tab labels. The size labels resize the preview, set the
     * shared page size and move the selection mark.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnFontColor:
                fontColorSeekbar.setVisibility(View.VISIBLE);
                fontSizeSeekbar.setVisibility(View.GONE);
                seekbarPageColor.setVisibility(View.GONE);
                llPageSize.setVisibility(View.GONE);
                btnFontColor.setTextColor(getResources().getColor(R.color.white));
                btnFontFamily.setTextColor(getResources().getColor(R.color.unselectedText));
                btnFontSize.setTextColor(getResources().getColor(R.color.unselectedText));
                btnPageColor.setTextColor(getResources().getColor(R.color.unselectedText));
                btnPageSize.setTextColor(getResources().getColor(R.color.unselectedText));
                btnSetPassword.setTextColor(getResources().getColor(R.color.unselectedText));
                break;
            // Font family has no panel of its own. It opens a dialog, and the visible panel and
            // tab colours stay as they were.
            case R.id.btnFontFamily:
                DialogSelectFontFamily dialogSelectFontFamily = new DialogSelectFontFamily(activity, new DialogSelectFontFamily.onFontSelectListener() {
                    @Override
                    public void onFontSelect(Font.FontFamily fontFamily) {
                        mFontFamily = fontFamily;
                        setTextProperties();
                    }
                });
                dialogSelectFontFamily.show();
                break;
            case R.id.btnFontSize:
                fontSizeSeekbar.setVisibility(View.VISIBLE);
                fontColorSeekbar.setVisibility(View.GONE);
                seekbarPageColor.setVisibility(View.GONE);
                llPageSize.setVisibility(View.GONE);
                btnFontColor.setTextColor(getResources().getColor(R.color.unselectedText));
                btnFontFamily.setTextColor(getResources().getColor(R.color.unselectedText));
                btnFontSize.setTextColor(getResources().getColor(R.color.white));
                btnPageColor.setTextColor(getResources().getColor(R.color.unselectedText));
                btnPageSize.setTextColor(getResources().getColor(R.color.unselectedText));
                btnSetPassword.setTextColor(getResources().getColor(R.color.unselectedText));
                break;
            case R.id.btnPageColor:
                seekbarPageColor.setVisibility(View.VISIBLE);
                fontColorSeekbar.setVisibility(View.GONE);
                fontSizeSeekbar.setVisibility(View.GONE);
                llPageSize.setVisibility(View.GONE);
                btnFontColor.setTextColor(getResources().getColor(R.color.unselectedText));
                btnFontFamily.setTextColor(getResources().getColor(R.color.unselectedText));
                btnFontSize.setTextColor(getResources().getColor(R.color.unselectedText));
                btnPageColor.setTextColor(getResources().getColor(R.color.white));
                btnPageSize.setTextColor(getResources().getColor(R.color.unselectedText));
                btnSetPassword.setTextColor(getResources().getColor(R.color.unselectedText));
                break;
            case R.id.btnPageSize:
                llPageSize.setVisibility(View.VISIBLE);
                seekbarPageColor.setVisibility(View.GONE);
                fontColorSeekbar.setVisibility(View.GONE);
                fontSizeSeekbar.setVisibility(View.GONE);
                btnFontColor.setTextColor(getResources().getColor(R.color.unselectedText));
                btnFontFamily.setTextColor(getResources().getColor(R.color.unselectedText));
                btnFontSize.setTextColor(getResources().getColor(R.color.unselectedText));
                btnPageColor.setTextColor(getResources().getColor(R.color.unselectedText));
                btnPageSize.setTextColor(getResources().getColor(R.color.white));
                btnSetPassword.setTextColor(getResources().getColor(R.color.unselectedText));
                break;
            // Like font family, this tab opens a dialog, and its result is only kept in the fields
            // that createPdf reads later.
            case R.id.btnSetPassword:
                DialogSetPassword dialogSetPassword = new DialogSetPassword(activity, new DialogSetPassword.listener() {
                    @Override
                    public void onSet(String password) {
                        strPassword = password;
                        isPasswordSet = true;
                    }
                });
                dialogSetPassword.show();
                break;
            // The name is asked for first. createPdf runs only from onRename, with the text the
            // dialog returns, and dismissing the dialog does nothing.
            case R.id.btnCreatePDF:
                final DialogRename dialogRename = new DialogRename(activity, "Enter File Name");
                String fileName = Utility.getFileName(activity, selectedFileUri);
                dialogRename.setListener(new DialogRename.onClick() {
                    @Override
                    public void onRename(String text) {
                        createPdf(text);
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
                dialogRename.showDialog();
                // The suggested name drops only the last extension, so "report.v2.txt" becomes
                // "report.v2". A file whose name could not be read gets no suggestion.
                if (fileName != null)
                    dialogRename.etRename.setText(fileName.substring(0, fileName.lastIndexOf(".")));
                dialogRename.btnRename.setText("Set Name");
                break;
            case R.id.btnSelectFile:
                // Asks for openable content of type text/plain. The reply comes back to
                // onActivityResult under Utility.REQ_CODE_SELECT_TEXT_FILE.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("text/plain");
                intent.addCategory(Intent.CATEGORY_OPENABLE);

                try {
                    startActivityForResult(Intent.createChooser(intent, "Pick File"), Utility.REQ_CODE_SELECT_TEXT_FILE);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(this, "No application found to complete operation", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivBack:
                onBackPressed();
                break;
            // Each size case follows the same steps. It resets the preview to 600 pixels high with
            // wrapped width, applies the label's width:height pair (for Default, 1.0 by 1.414),
            // stores that size's string resource in PageSizeUtils.mPageSize and marks only this
            // label selected.
            case R.id.sizeDefault:
                rlAspectRatio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,600));
                // The lookup key is the label's visible text, so it must match a key in
                // pageSizeRatios exactly. A missing key returns null, and indexing it throws.
                Double[] valDefault=pageSizeRatios.get(sizeDefault.getText().toString());
                rlAspectRatio.setAspectRatio(valDefault[0].floatValue(), valDefault[1].floatValue());
                // The Default label stores the a4 string resource, so Default produces that page
                // size.
                PageSizeUtils.mPageSize = getResources().getString(R.string.a4);
                sizeDefault.setSelected(true);
                sizeLetter.setSelected(false);
                sizeLegal.setSelected(false);
                sizeExecutive.setSelected(false);
                sizeLedger.setSelected(false);
                sizeTabloid.setSelected(false);
                break;
            case R.id.sizeLetter:
                rlAspectRatio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,600));
                Double[] valLetter=pageSizeRatios.get(sizeLetter.getText().toString());
                rlAspectRatio.setAspectRatio(valLetter[0].floatValue(), valLetter[1].floatValue());
                PageSizeUtils.mPageSize = getResources().getString(R.string.letter);
                sizeDefault.setSelected(false);
                sizeLetter.setSelected(true);
                sizeLegal.setSelected(false);
                sizeExecutive.setSelected(false);
                sizeLedger.setSelected(false);
                sizeTabloid.setSelected(false);
                break;
            case R.id.sizeLegal:
                rlAspectRatio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,600));
                Double[] valLegal=pageSizeRatios.get(sizeLegal.getText().toString());
                rlAspectRatio.setAspectRatio(valLegal[0].floatValue(), valLegal[1].floatValue());
                PageSizeUtils.mPageSize = getResources().getString(R.string.legal);
                sizeDefault.setSelected(false);
                sizeLetter.setSelected(false);
                sizeLegal.setSelected(true);
                sizeExecutive.setSelected(false);
                sizeLedger.setSelected(false);
                sizeTabloid.setSelected(false);
                break;
            case R.id.sizeExecutive:
                rlAspectRatio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,600));
                Double[] valExecutive=pageSizeRatios.get(sizeExecutive.getText().toString());
                rlAspectRatio.setAspectRatio(valExecutive[0].floatValue(), valExecutive[1].floatValue());
                PageSizeUtils.mPageSize = getResources().getString(R.string.executive);
                sizeDefault.setSelected(false);
                sizeLetter.setSelected(false);
                sizeLegal.setSelected(false);
                sizeExecutive.setSelected(true);
                sizeLedger.setSelected(false);
                sizeTabloid.setSelected(false);
                break;
            case R.id.sizeLedger:
                rlAspectRatio.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,600));
                Double[] valLedger=pageSizeRatios.get(sizeLedger.getText().toString());
                rlAspectRatio.setAspectRatio(valLedger[0].floatValue(), valLedger[1].floatValue());
                PageSizeUtils.mPageSize = getResources().getString(R.string.ledger);
                sizeDefault.setSelected(false);
                sizeLetter.setSelected(false);
                sizeLegal.setSelected(false);
                sizeExecutive.setSelected(false);
                sizeLedger.setSelected(true);
                sizeTabloid.setSelected(false);
                break;
            case R.id.sizeTabloid:
                // Tabloid is wider than tall, so here the width is fixed at 600 pixels and the
                // height wraps, the reverse of the other sizes.
                rlAspectRatio.setLayoutParams(new LinearLayout.LayoutParams(600, LinearLayout.LayoutParams.WRAP_CONTENT));
                Double[] valTabloid=pageSizeRatios.get(sizeTabloid.getText().toString());
                rlAspectRatio.setAspectRatio(valTabloid[0].floatValue(), valTabloid[1].floatValue());
                PageSizeUtils.mPageSize = getResources().getString(R.string.tabloid);
                sizeDefault.setSelected(false);
                sizeLetter.setSelected(false);
                sizeLegal.setSelected(false);
                sizeExecutive.setSelected(false);
                sizeLedger.setSelected(false);
                sizeTabloid.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Outcomes are split by request and result. A pick with RESULT_OK goes through the extension
     * check, and RESULT_CANCELED does nothing. Any other result shows the generic toast, and so
     * does RESULT_OK under a different request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the btnSelectFile pick is handled.
        if ((requestCode == Utility.REQ_CODE_SELECT_TEXT_FILE) && (resultCode == Activity.RESULT_OK)) {
            String fileName = Utility.getFileName(activity, data.getData());
            if (fileName != null) {
                // The matched ending is kept in mFileExtension for createPdf. A name with none of
                // the three endings shows the alert instead.
                if (fileName.endsWith(Utility.textExtension)) {
                    mFileExtension = Utility.textExtension;
                } else if (fileName.endsWith(Utility.docxExtension)){
                    mFileExtension = Utility.docxExtension;
                }else if (fileName.endsWith(Utility.docExtension)){
                    mFileExtension = Utility.docExtension;
                }else {
                    DialogAlert alert = new DialogAlert(activity, "Alert", "File not supported", "Ok", null);
                    alert.showDialog();
                    // Returning here leaves the chosen file, btnCreatePdf's enabled state and the
                    // button label as they were before this pick.
                    return;
                }
            }
            // Only an accepted pick reaches here. The Uri is stored, the select button shows the
            // file name, and creation is enabled and made visible.
            selectedFileUri = data.getData();
            btnSelectFile.setText(fileName);
            btnCreatePdf.setEnabled(true);
            btnCreatePdf.setVisibility(View.VISIBLE);
        } else if (resultCode != Activity.RESULT_CANCELED) {
            Toast.makeText(this, "Something went wrong!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the options from the current fields and starts the conversion task. The output path
     * is Utility.textToPdfDir followed directly by the name and ".pdf", so the name notes gives
     * textToPdfDir + "notes.pdf", and no separator is added here.
     */
    private void createPdf(String fileName) {
        String output = Utility.textToPdfDir + fileName + ".pdf";
        // Every value is read at the moment the name is confirmed. The password is only applied
        // when isPasswordSet is true, and strPassword stays empty until the dialog fills it.
        final TextToPDFOptions options = mBuilder.setFileName(fileName)
                .setInFileUri(selectedFileUri)
                .setOutPutPath(output)
                .setFontColor(mFontColor)
                .setFontFamily(mFontFamily)
                .setFontSize(mFontSize)
                .setPageColor(mPageColor)
                .setPageSize(PageSizeUtils.mPageSize)
                .setPassword(strPassword)
                .setPasswordProtected(isPasswordSet)
                .build();

        TextToPDFUtils utils = new TextToPDFUtils(activity);
        final DialogProgress dialogProgress = new DialogProgress(activity, "Text To Pdf");
        // The callbacks drive the progress dialog. It is shown at start, its text follows each
        // progress string, and it is dismissed at the end before showPdfView runs.
        new TextToPdfAsync(utils, options, mFileExtension, new OnPDFCompressedInterface() {
            @Override
            public void onProcessStart() {
                dialogProgress.show();
            }

            @Override
            public void onProcessEnded(String msg, Boolean success) {
                dialogProgress.dismiss();
                // The path is read back from the options, so it always matches the output path the
                // task was given.
                showPdfView(options.getOutPutPath(), success);
            }

            @Override
            public void onProgressUpdate(String progress) {
                dialogProgress.onProgressChange(progress);
            }
        }).execute();
    }

    /**
     * runOnUiThread runs the block at once when already on the UI thread and posts it otherwise,
     * so the dialogs and toast here can be reached from any thread. The path is scanned whatever
     * the outcome. The open-file dialog appears only when success is true and the path is
     * non-null, and otherwise a toast is shown.
     */
    private void showPdfView(final String path, final boolean success) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Asks the media scanner to index the output path. Its completion callback only
                // logs the scanned path.
                Utility.scanFile(activity, new String[]{path}, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                        Log.e("TAG", "onScanCompleted: " + s);
                    }
                });
                if (success && path != null) {
                    DialogShowPDF showPDF = new DialogShowPDF(activity, path, "Click here to show file", "View");
                    showPDF.show();
                } else {
                    Toast.makeText(activity, "Something Went Wrong!!!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
