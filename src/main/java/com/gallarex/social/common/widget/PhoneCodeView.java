/*
 * Collects a four-entry code through one EditText and shows it in four TextView boxes. Typed text
 * is moved from the EditText into codeDigits and the field is emptied, and the delete key removes
 * the last entry. After every change, refreshDigits redraws the boxes, moves the highlight and
 * reports to the listener, so codeDigits holds the whole input.
 */
package com.gallarex.social.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallarex.social.R;

import java.util.ArrayList;
import java.util.List;

public class PhoneCodeView extends RelativeLayout {
    private Context context;
    private TextView codeView1, codeView2, codeView3, codeView4;
    private EditText inputEdit;
    private InputListener inputListener;
    private List<String> codeDigits = new ArrayList<>();

    public PhoneCodeView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Runs after each add or remove, so a deletion that takes a full code down to three entries
     * brings onIncomplete again. onComplete fires only at exactly four entries.
     */
    private void dispatchResult() {
        if (inputListener == null) {
            //未赋值防止空指针
            return;
        }
        if (codeDigits.size() == 4) {
            inputListener.onComplete(getPhoneCode());
        } else {
            inputListener.onIncomplete();
        }
    }

    private void setupListeners() {
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText("") calls this watcher again with empty text, and the length check keeps
                // that second pass from adding anything. Each pass adds the text it received as
                // one entry, so pasting "12" fills one box. Input after four entries is cleared
                // and dropped.
                if (editable != null && editable.length() > 0) {
                    inputEdit.setText("");
                    if (codeDigits.size() < 4) {
                        codeDigits.add(editable.toString());
                        refreshDigits();
                    }
                }
            }
        });

        inputEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_DOWN counts, so one key stroke removes one entry. With nothing
                // entered, the event is not consumed and goes on to the EditText.
                if (keyCode == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN && codeDigits.size() > 0) {
                    codeDigits.remove(codeDigits.size() - 1);
                    refreshDigits();
                    return true;
                }

                return false;
            }
        });


    }

    private void bindViews(View view) {
        codeView1 = (TextView) view.findViewById(R.id.tv_code1);
        codeView2 = (TextView) view.findViewById(R.id.tv_code2);
        codeView3 = (TextView) view.findViewById(R.id.tv_code3);
        codeView4 = (TextView) view.findViewById(R.id.tv_code4);
        inputEdit = (EditText) view.findViewById(R.id.et_code);
        view.findViewById(R.id.v1);
        view.findViewById(R.id.v2);
        view.findViewById(R.id.v3);
        view.findViewById(R.id.v4);
    }

    private void initView() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        //获取布局文件
        View view = LayoutInflater.from(context).inflate(R.layout.phone_code, this);
        bindViews(view);
        setupListeners();
    }

    private void updateBackgrounds() {
        codeView1.setBackgroundResource(R.drawable.radius_12_edit);
        codeView2.setBackgroundResource(R.drawable.radius_12_edit);
        codeView3.setBackgroundResource(R.drawable.radius_12_edit);
        codeView4.setBackgroundResource(R.drawable.radius_12_edit);

        // The highlight marks the box the next entry goes into. With no entries box 1 is
        // highlighted, with one entry box 2, and with three or four entries box 4.
        if (codeDigits.size() == 0) {
            codeView1.setBackgroundResource(R.drawable.radius_12_edit_select);
        }

        if (codeDigits.size() == 1) {
            codeView2.setBackgroundResource(R.drawable.radius_12_edit_select);
        }

        if (codeDigits.size() == 2) {
            codeView3.setBackgroundResource(R.drawable.radius_12_edit_select);
        }

        if (codeDigits.size() >= 3) {
            codeView4.setBackgroundResource(R.drawable.radius_12_edit_select);
        }
    }

    private void refreshDigits() {
        // Boxes past the current count get "", so a deletion clears the box it emptied.
        final String code1 = codeDigits.size() >= 1 ? codeDigits.get(0) : "";
        final String code2 = codeDigits.size() >= 2 ? codeDigits.get(1) : "";
        final String code3 = codeDigits.size() >= 3 ? codeDigits.get(2) : "";
        final String code4 = codeDigits.size() >= 4 ? codeDigits.get(3) : "";
        codeView1.setText(code1);
        codeView2.setText(code2);
        codeView3.setText(code3);
        codeView4.setText(code4);

        updateBackgrounds();

        dispatchResult();
    }

    /**
     * Joins the entries in input order, so fewer than four entries give a shorter string and none
     * gives an empty one.
     */
    public String getPhoneCode() {
        StringBuilder sb = new StringBuilder();
        for (String digit : codeDigits) {
            sb.append(digit);
        }
        return sb.toString();
    }

    /**
     * Until this is set, dispatchResult returns early and nothing is reported.
     */
    public void setOnInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
    }

    public interface InputListener {
        void onComplete(String phoneCode);

        void onIncomplete();
    }
}
