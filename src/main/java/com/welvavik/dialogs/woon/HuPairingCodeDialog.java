/*
 * Collects a pairing code through four single-character text boxes in a dialog that has no title,
 * cannot be cancelled in the usual way, and forces the soft keyboard open. Text watchers and key
 * listeners move focus forward as each box is filled, and back when a box is emptied or when
 * delete is pressed on an empty box. OK joins the four boxes and passes the result to the listener
 * set through setEventListener; Cancel and the back key pass null instead. Without a listener, OK
 * does nothing.
 */
package com.welvavik.dialogs.woon;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welvavik.mobile.livetv.R;

public class HuPairingCodeDialog extends Dialog {
    static final String Tag = "HuPairingCodeDialog";
    public Context mContext;

    /**
     * Receives the result and stays null until setEventListener is called. Each click reads this
     * field when it happens, so the listener can be set before or after the dialog is shown.
     */
    private DialogEventListener mDialogEventListener;

    /**
     * The four code boxes are looked up in onCreate through getControlByXml. They stay null until
     * the dialog is first created.
     */
    private EditText mEditTextCode1;
    private EditText mEditTextCode2;
    private EditText mEditTextCode3;
    private EditText mEditTextCode4;

    public HuPairingCodeDialog(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 执行显示过程
     */
    public void showDialog() {

        // Dialog.show runs onCreate on its first call, which inflates the layout and wires up the
        // listeners.
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the dialog non-cancelable, back is handled in onKeyDown instead, so it can report
        // null to the listener before closing.
        setCancelable(false);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.hudialog_pairing_input_pincode);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // This runs after setContentView because it looks up views from that layout; before then
        // the lookups would find nothing.
        getControlByXml();
    }

    /**
     * 根据XML创建Dialog的界面
     */
    public void getControlByXml() {
        Button mOkButton = (Button) findViewById(R.id.dialog_ok_btn);
        Button mCancelButton = (Button) findViewById(R.id.dialog_cancel_btn);

        mEditTextCode1 = (EditText) findViewById(R.id.pincode_code_1);
        mEditTextCode2 = (EditText) findViewById(R.id.pincode_code_2);
        mEditTextCode3 = (EditText) findViewById(R.id.pincode_code_3);
        mEditTextCode4 = (EditText) findViewById(R.id.pincode_code_4);

        // This must follow the four lookups above, because the watchers are attached to those
        // fields and refer to them.
        setTextChangeListener();

        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogEventListener != null) {
                    // Joins the boxes in order. For example, boxes "1", "2", "" and "4" give
                    // "124": an empty box adds nothing and is not rejected.
                    String code = mEditTextCode1.getText().toString();
                    code += mEditTextCode2.getText().toString();
                    code += mEditTextCode3.getText().toString();
                    code += mEditTextCode4.getText().toString();
                    // Only a fully empty entry is refused. The code is passed on and the dialog
                    // closed when at least one box has text.
                    if (code.length() > 0) {
                        mDialogEventListener.onValue(code);
                        HuPairingCodeDialog.this.dismiss();
                    } else {
                        // The dialog is already showing, so this keeps it open for another try.
                        HuPairingCodeDialog.this.showDialog();
                    }
                }
            }
        });
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialogEventListener != null) {
                    // Null tells the listener the user backed out instead of entering a code.
                    mDialogEventListener.onValue(null);
                }
                // Uses cancel rather than dismiss, so any cancel listener set on the dialog also
                // runs.
                HuPairingCodeDialog.this.cancel();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back by returning true and reports null as Cancel does; all other keys go to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDialogEventListener != null) {
                mDialogEventListener.onValue(null);
            }
            HuPairingCodeDialog.this.cancel();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the joined code from OK, or null from Cancel and from the back key.
     */
    public interface DialogEventListener {
        void onValue(String strValue);
    }

    /**
     * TextChangeListener
     */

    private void setTextChangeListener(){
        mEditTextCode1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A box counts as full at exactly one character; filling the first box moves focus
                // to the second.
                if (s.length() == 1) {
                    mEditTextCode2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextCode2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying this box moves focus back and filling it moves focus forward; box three
                // repeats this pattern.
                if (s.length() == 0) {
                    mEditTextCode1.requestFocus();
                } else if (s.length() == 1) {
                    mEditTextCode3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Pressing delete on an already empty box changes no text, so no watcher fires; this
        // listener handles that case by moving focus back. Returning false still lets the key
        // reach the box.
        mEditTextCode2.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mEditTextCode2.getText().toString().length() < 1) {
                        mEditTextCode1.requestFocus();
                    }
                }

                return false;
            }
        });

        mEditTextCode3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mEditTextCode2.requestFocus();
                } else if (s.length() == 1) {
                    mEditTextCode4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextCode3.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mEditTextCode3.getText().toString().length() < 1) {
                        mEditTextCode2.requestFocus();
                    }
                }
                return false;
            }
        });

        mEditTextCode4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mEditTextCode3.requestFocus();
                } else if (s.length() == 1) {
                    // The last box keeps focus once it is filled, because no box comes after it.
                    mEditTextCode4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextCode4.setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mEditTextCode4.getText().toString().length() < 1) {
                        mEditTextCode3.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * 暴露出来的事件监听接口，用于Dialog内容的交互
     */
    public void setEventListener(DialogEventListener listener) {
        // Replaces any earlier listener. After null is passed, OK does nothing, while Cancel and
        // back still close the dialog.
        this.mDialogEventListener = listener;
    }

}
