/*
 * Collects four page margins in a bottom sheet and hands them to MarginListener. onCreateView
 * fills the four fields from the saved KEY_MARGIN_* integers through setUserValues. The done
 * button re-reads the fields, replaces each loaded value only when its field passes validation,
 * reports all four and closes. The int fields therefore carry the loaded values forward as
 * fallbacks for fields that fail the check.
 */
package com.ixsafen.webtopdf.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.ixsafen.webtopdf.ApplicationClass;
import com.ixsafen.webtopdf.R;
import com.ixsafen.webtopdf.utils.Constants;
import com.ixsafen.webtopdf.utils.StringUtility;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PDFMarginDialog extends BottomSheetDialogFragment {
    private Context mContext;
    MarginListener marginListener;
    EditText topEdit;
    EditText bottomEdit;
    EditText leftEdit;
    EditText rightEdit;
    /**
     * Margin values reported on done; zero until setUserValues loads the saved ones.
     */
    int topValue;
    int bottomValue;
    int leftValue;
    int rightValue;
    public PDFMarginDialog(Context context, MarginListener marginListener) {
        topValue = 0;
        bottomValue = 0;
        leftValue = 0;
        rightValue = 0;
        this.mContext = context;
        this.marginListener = marginListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.dialog_margin,null);

        topEdit = view.findViewById(R.id.top_edit_text);
        bottomEdit = view.findViewById(R.id.bottom_edit_text);
        leftEdit = view.findViewById(R.id.left_edit_text);
        rightEdit = view.findViewById(R.id.right_edit_text);

        // Must run after the four EditText lookups above, because it writes into those fields.
        setUserValues();

        view.findViewById(R.id.done_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each field is parsed only if StringUtility.validateEditText accepts it;
                // otherwise the loaded value stands. Example: saved top is 10 and the field is
                // rejected, so 10 is reported. Integer.parseInt throws NumberFormatException for
                // text that is not a decimal int, such as 12.5, so the check must exclude such
                // text.
                if(StringUtility.validateEditText(topEdit)){
                    topValue = Integer.parseInt(topEdit.getText().toString());
                }
                if(StringUtility.validateEditText(bottomEdit)){
                    bottomValue = Integer.parseInt(bottomEdit.getText().toString());
                }
                if(StringUtility.validateEditText(leftEdit)){
                    leftValue = Integer.parseInt(leftEdit.getText().toString());
                }
                if(StringUtility.validateEditText(rightEdit)){
                    rightValue = Integer.parseInt(rightEdit.getText().toString());
                }
                // Arguments go in the order top, bottom, left, right, matching the interface; the
                // dialog stores nothing itself.
                marginListener.onMarginSelected(topValue,bottomValue,leftValue,rightValue);
                dismiss();
            }
        });

        return view;
    }
    /**
     * Each margin defaults to 0 when nothing is saved, and the fields show the numbers as plain
     * decimal strings.
     */
    private void setUserValues(){
        topValue = ApplicationClass.getTinyDBInstance(mContext).getInt(Constants.KEY_MARGIN_TOP,0);
        bottomValue = ApplicationClass.getTinyDBInstance(mContext).getInt(Constants.KEY_MARGIN_BOTTOM,0);
        leftValue = ApplicationClass.getTinyDBInstance(mContext).getInt(Constants.KEY_MARGIN_LEFT,0);
        rightValue = ApplicationClass.getTinyDBInstance(mContext).getInt(Constants.KEY_MARGIN_RIGHT,0);

        topEdit.setText(String.valueOf(topValue));
        bottomEdit.setText(String.valueOf(bottomValue));
        leftEdit.setText(String.valueOf(leftValue));
        rightEdit.setText(String.valueOf(rightValue));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onPause() {
        super.onPause();
        dismissAllowingStateLoss();
    }

    public interface MarginListener {
        void onMarginSelected(int topMargin, int bottomMargin, int leftMargin, int rightMargin);
    }

}
