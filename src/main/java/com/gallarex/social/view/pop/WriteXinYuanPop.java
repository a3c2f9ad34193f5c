/*
 * Centered dialog from pop_write_xinyuan with a text field, a live character counter and two
 * buttons. A TextWatcher keeps text and the counter in step with each edit. Quit just dismisses,
 * while confirm passes the captured text to an optional WriteCallBack and then dismisses.
 * Everything is bound in onCreate() after super.onCreate().
 */
package com.gallarex.social.view.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gallarex.social.R;
import com.lxj.xpopup.core.CenterPopupView;

public class WriteXinYuanPop extends CenterPopupView {

    private TextView quitText;
    private TextView backText;
    private EditText editText;
    /**
     * Optional; set through setWriteTextCallBack() and read at tap time.
     */
    private WriteCallBack resultCallBack;
    private TextView numText;
    /**
     * Last input captured by the watcher and handed to the callback on confirm; null until the
     * first edit.
     */
    private String text;

    public WriteXinYuanPop(Context context) {
        super(context);
    }

    private void setupViews() {
        editText = findViewById(R.id.edit_pop_write);
        quitText = findViewById(R.id.txt_pop_write_quit);
        backText = findViewById(R.id.txt_pop_write_back);
        numText=findViewById(R.id.txt_num_text);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over a fixed 20, e.g. five characters give
                // 5/20; nothing here limits the input itself.
                if(s!=null){
                    text=editText.getText().toString();
                    int size=editText.getText().length();
                    numText.setText(size+"/20");
                }
            }
        });

        // Quit reaches dismiss() without notifying the callback.
        quitText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        backText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs both a callback and non-empty input; otherwise the tap does
                // nothing and dismiss() is not called.
                if (resultCallBack != null 
                        && editText.length()>0) {
                    // Passes the watcher's copy, not a fresh read of editText.
                    resultCallBack.onResult(text);
                    dismiss();
                }
            }
        });
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        setupViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_write_xinyuan;
    }

    /**
     * Replaces any earlier callback; with null, confirm does nothing.
     */
    public void setWriteTextCallBack(WriteCallBack callBack) {
        this.resultCallBack = callBack;
    }


    public interface WriteCallBack {
        void onResult(String text);
    }
}
