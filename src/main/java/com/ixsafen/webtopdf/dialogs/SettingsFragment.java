/*
 * Shows the settings screen for PDF output and browsing, and keeps each control in step with
 * values stored in the shared TinyDB instance. onCreateView inflates the layout and fills the
 * quality, size and color labels from stored codes via setUserValues. It then restores the three
 * switches and wires each switch and each picker dialog so a user's choice is written back to
 * TinyDB at once. The four dialogs are built once per view and reused, and their row handlers only
 * show a dialog that is not already added. The remaining rows share a message, clear stored
 * history or open an external page.
 */
package com.ixsafen.webtopdf.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.ixsafen.webtopdf.ApplicationClass;
import com.ixsafen.webtopdf.R;
import com.ixsafen.webtopdf.utils.Constants;
import com.ixsafen.webtopdf.utils.TinyDB;
import com.ixsafen.webtopdf.utils.Utility;

public class SettingsFragment extends Fragment {

    /**
     * Each toggle is bound to a boolean key in TinyDB, and its listener writes the new state
     * straight away, so there is no separate save step.
     */
    SwitchCompat desktopSwitch, disableHistorySwitch, landscapeSwitch;
    TinyDB tinyDB;

    /**
     * The label text set here must match in setUserValues and in the dialog listeners, or a label
     * would read differently after the screen is reopened.
     */
    TextView colorValueTv, qualityValueTv, sizeValueTv;
    /**
     * Picker dialogs are created in onCreateView and kept, so repeated taps reuse one instance
     * that reports the choice through its listener.
     */
    PDFColorDialog pdfColorDialog;
    PDFQualityDialog pdfQualityDialog;
    PDFMarginDialog pdfMarginDialog;
    PDFSizeDialog pdfSizeDialog;

    /**
     * Taken from getContext() in onCreateView and used for TinyDB, the dialogs and the toasts
     * while the view exists.
     */
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        mContext=getContext();
        desktopSwitch=view.findViewById(R.id.switch_desktop);
        disableHistorySwitch=view.findViewById(R.id.switch_disable_history);
        landscapeSwitch=view.findViewById(R.id.switch_landscape);
        // The store comes from the application class, so every screen that reads these keys sees
        // the same values.
        tinyDB = ApplicationClass.getTinyDBInstance(mContext);

        colorValueTv=view.findViewById(R.id.color_value_tv);
        qualityValueTv=view.findViewById(R.id.quality_value_tv);
        sizeValueTv=view.findViewById(R.id.size_value_tv);

        // Must run after the three label views are found, since it writes into them.
        setUserValues();

        // The state is restored before the listener is attached, so restoring does not fire
        // onCheckedChanged and write the same value back.
        desktopSwitch.setChecked(tinyDB.getBoolean(Constants.KEY_SWITCH_DESKTOP));
        desktopSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tinyDB.putBoolean(Constants.KEY_SWITCH_DESKTOP,isChecked);
            }
        });

        disableHistorySwitch.setChecked(tinyDB.getBoolean(Constants.KEY_SWITCH_DISABLE_HISTORY));
        disableHistorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tinyDB.putBoolean(Constants.KEY_SWITCH_DISABLE_HISTORY,isChecked);

            }
        });

        landscapeSwitch.setChecked(tinyDB.getBoolean(Constants.KEY_SWITCH_LANDSCAPE));
        landscapeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                tinyDB.putBoolean(Constants.KEY_SWITCH_LANDSCAPE,isChecked);
            }
        });

        // Each quality callback updates the label and stores the matching code. For example,
        // choosing Medium stores CODE_QUALITY_MEDIUM, which setUserValues maps back to "Medium
        // (Low Size)" the next time the screen opens.
        pdfQualityDialog = new PDFQualityDialog(mContext, new PDFQualityDialog.QualityListener() {
            @Override
            public void onBestQualitySelected() {
                qualityValueTv.setText("Best");
                tinyDB.putInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_BEST);
            }

            @Override
            public void onGoodQualitySelected() {
                qualityValueTv.setText("Good");
                tinyDB.putInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_GOOD);
            }

            @Override
            public void onMediumQualitySelected() {
                qualityValueTv.setText("Medium (Low Size)");
                tinyDB.putInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_MEDIUM);
            }
        });
        // Margins have no label on this screen: all four sides are stored as given, and a toast is
        // the only feedback.
        pdfMarginDialog = new PDFMarginDialog(mContext, new PDFMarginDialog.MarginListener() {
            @Override
            public void onMarginSelected(int top, int bottom, int left, int right) {
                tinyDB.putInt(Constants.KEY_MARGIN_TOP, top);
                tinyDB.putInt(Constants.KEY_MARGIN_BOTTOM, bottom);
                tinyDB.putInt(Constants.KEY_MARGIN_LEFT, left);
                tinyDB.putInt(Constants.KEY_MARGIN_RIGHT, right);
                Toast.makeText(mContext,"Saved",Toast.LENGTH_SHORT).show();

            }
        });
        // There is one callback per paper size, and each stores its own CODE_SIZE value under
        // KEY_SIZE. Adding a size needs a callback here and a case in setUserValues.
        pdfSizeDialog = new PDFSizeDialog(mContext, new PDFSizeDialog.SizeListener() {
            @Override
            public void onA4Selected() {
                sizeValueTv.setText("A4");
                tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_A4);
            }

            @Override
            public void onA3Selected() {
                sizeValueTv.setText("A3");
                tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_A3);
            }

            @Override
            public void onA2Selected() {
                sizeValueTv.setText("A2");
                tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_A2);
            }

            @Override
            public void onA1Selected() {
                sizeValueTv.setText("A1");
                tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_A1);
            }

            @Override
            public void onLetterSelected() {
                sizeValueTv.setText("Letter");
                tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_LETTER);
            }

            @Override
            public void onLegalSelected() {
                sizeValueTv.setText("Legal");
                tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_LEGAL);
            }

            @Override
            public void onFoolscapSelected() {
                sizeValueTv.setText("Foolscap");
                tinyDB.putInt(Constants.KEY_SIZE, Constants.CODE_SIZE_FOOLSCAP);
            }
        });
        // Stores the color mode under KEY_COLOR, and the label mirrors the stored code.
        pdfColorDialog = new PDFColorDialog(mContext, new PDFColorDialog.PDFColorListener() {
            @Override
            public void onColorSelected() {
                colorValueTv.setText("Color");
                tinyDB.putInt(Constants.KEY_COLOR, Constants.CODE_COLOR_COLOR);

            }

            @Override
            public void onMonochromeSelected() {
                colorValueTv.setText("Monochrome");
                tinyDB.putInt(Constants.KEY_COLOR, Constants.CODE_COLOR_MONOCHROME);

            }
        });

        // Sends the share_message string as plain text through ACTION_SEND, and the system picks
        // the receiving app.
        view.findViewById(R.id.share_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
            }
        });

        // Clears stored history through Utility and confirms with a toast. The history screen
        // reads storage again in its onResume, so it reflects the change when shown.
        view.findViewById(R.id.history_delete_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.clearHistory(mContext);
                Toast.makeText(mContext,"History Cleared",Toast.LENGTH_SHORT).show();
            }
        });

        // ACTION_VIEW on the parsed URL lets the system route the link to whichever app handles
        // it.
        view.findViewById(R.id.more_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            }
        });

        // Both isVisible and isAdded are checked, so a second tap while the dialog is showing or
        // still being added does not call show again. Calling show again would fail for a fragment
        // that is already added.
        view.findViewById(R.id.pdf_quality_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfQualityDialog != null && !pdfQualityDialog.isVisible() && !pdfQualityDialog.isAdded()) {
                    pdfQualityDialog.show(getChildFragmentManager(), "");
                }
            }
        });

        // Same guard as the quality row, so the size dialog is only shown once at a time.
        view.findViewById(R.id.pdf_size_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfSizeDialog != null && !pdfSizeDialog.isVisible() && !pdfSizeDialog.isAdded()) {
                    pdfSizeDialog.show(getChildFragmentManager(), "");
                }
            }
        });

        // Same show-once guard for the margin dialog.
        view.findViewById(R.id.pdf_margin_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfMarginDialog != null && !pdfMarginDialog.isVisible() && !pdfMarginDialog.isAdded()) {
                    pdfMarginDialog.show(getChildFragmentManager(), "");
                }
            }
        });

        // Same show-once guard for the color dialog.
        view.findViewById(R.id.pdf_color_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pdfColorDialog != null && !pdfColorDialog.isVisible() && !pdfColorDialog.isAdded()) {
                    pdfColorDialog.show(getChildFragmentManager(), "");
                }
            }
        });
        return view;
    }

    /**
     * Maps each stored code to its label text. When a key is missing, the defaults passed to
     * getInt apply: Good, A4 and Color. A stored code that matches no case leaves that label with
     * the text from the layout.
     */
    private void setUserValues() {

        switch (tinyDB.getInt(Constants.KEY_QUALITY, Constants.CODE_QUALITY_GOOD)){
            case Constants.CODE_QUALITY_BEST:
                qualityValueTv.setText("Best");
                break;
            case Constants.CODE_QUALITY_GOOD:
                qualityValueTv.setText("Good");
                break;
            case Constants.CODE_QUALITY_MEDIUM:
                qualityValueTv.setText("Medium (Low Size)");
                break;
        }

        switch (tinyDB.getInt(Constants.KEY_SIZE, Constants.CODE_SIZE_A4)){
            case Constants.CODE_SIZE_A4:
                sizeValueTv.setText("A4");
                break;
            case Constants.CODE_SIZE_A3:
                sizeValueTv.setText("A3");
                break;
            case Constants.CODE_SIZE_A2:
                sizeValueTv.setText("A2");
                break;
            case Constants.CODE_SIZE_A1:
                sizeValueTv.setText("A1");
                break;
            case Constants.CODE_SIZE_LETTER:
                sizeValueTv.setText("Letter");
                break;
            case Constants.CODE_SIZE_LEGAL:
                sizeValueTv.setText("Legal");
                break;
            case Constants.CODE_SIZE_FOOLSCAP:
                sizeValueTv.setText("Foolscap");
                break;
        }

        switch (tinyDB.getInt(Constants.KEY_COLOR, Constants.CODE_COLOR_COLOR)) {
            case Constants.CODE_COLOR_COLOR:
                colorValueTv.setText("Color");
                break;
            case Constants.CODE_COLOR_MONOCHROME:
                colorValueTv.setText("Monochrome");
                break;
        }


    }


    /**
     * Replaces the content of the activity's fragment_container with the given fragment and
     * records the change on the back stack, so Back returns here. The fragment must be attached,
     * since getActivity() is used without a check.
     */
    public void openFragmentWithBackStack(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


}
