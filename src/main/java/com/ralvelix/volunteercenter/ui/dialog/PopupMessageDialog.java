/*
 * Confirmation popup built as a frameless dialog fragment. The static show methods pack the title,
 * message, button labels and input switches into arguments, store the click listener on the
 * instance, and show it under one fixed tag. onCreateView reads those arguments to choose a title
 * image, fill the message, reveal one or two input fields and wire up to two buttons. Each button
 * closes the popup and then passes the input text to the listener. The static field keeps the most
 * recently shown popup so dismissDialog can close it from anywhere.
 */
package com.ralvelix.volunteercenter.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvelix.volunteercenter.R;
import com.ralvelix.volunteercenter.utils.StringUtil;
import com.ralvelix.volunteercenter.utils.TimeUtil;
import com.ralvelix.volunteercenter.utils.log.LogUtils;
import com.ralvelix.volunteercenter.view.loading.DialogCancelListener;

public class PopupMessageDialog extends DialogFragment {

    /**
     * Holds only the latest popup shown; showing a new one replaces it without closing the
     * previous one.
     */
    private static PopupMessageDialog mDialog;
    private DialogCancelListener mCancelListener;
    private IPopupButtonListener mPopupButtonListener;
    private static final String NAME = "popup";
    private static final String CONTENT = "dialog_popup_content";

    private View rootView;

    /**
     * Does nothing once the popup is detached, because its fragment manager is then null. State
     * loss is allowed, so this can be called after the activity saved its state.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.getFragmentManager() != null) {
            mDialog.dismissAllowingStateLoss();
            LogUtils.d("dismiss dialog at " + TimeUtil.formatTime(System.currentTimeMillis()));
        }

    }

    /**
     * The popup is not cancelable, so only its buttons close it. When showintput is false the
     * input field stays hidden, and the buttons report its empty text.
     */
    public static PopupMessageDialog show(FragmentManager fm, String title, String message, String button1, String button2, boolean showintput, IPopupButtonListener listener) {
        mDialog = PopupMessageDialog.newInstance();
        mDialog.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putString("buttonOne", button1);
        arguments.putString("buttonTwo", button2);
        arguments.putBoolean("showInputValue", showintput);
        // Both hint ids are 0 here, which the view code treats as keeping the layout's own hints.
        arguments.putBoolean("showTowInputs", false);
        arguments.putInt("inputOneHintResId", 0);
        arguments.putInt("inputTwoHintResId", 0);
        mDialog.setArguments(arguments);
        mDialog.mPopupButtonListener = listener;
        mDialog.show(fm, NAME);
        return mDialog;
    }

    /**
     * Turns on both inputs, so each button reports the two texts joined by a pipe.
     */
    public static PopupMessageDialog showWithTwoInputs(FragmentManager fm, String title, String message, String button1, String button2, int inputOneHintResId, int inputTwoHintResId, IPopupButtonListener listener) {
        mDialog = PopupMessageDialog.newInstance();
        mDialog.setCancelable(false);
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("message", message);
        arguments.putString("buttonOne", button1);
        arguments.putString("buttonTwo", button2);
        arguments.putBoolean("showInputValue", true);
        arguments.putBoolean("showTowInputs", true);
        arguments.putInt("inputOneHintResId", inputOneHintResId);
        arguments.putInt("inputTwoHintResId", inputTwoHintResId);
        mDialog.setArguments(arguments);
        mDialog.mPopupButtonListener = listener;
        mDialog.show(fm, NAME);
        return mDialog;
    }

    private static PopupMessageDialog newInstance() {
        PopupMessageDialog f = new PopupMessageDialog();
        // The frameless style means the popup's look comes entirely from the popup layout and its
        // style.
        f.setStyle(STYLE_NO_FRAME, R.style.popup);
        return f;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (mCancelListener != null) {
            mCancelListener.onCancelDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.popup, container, false);

        //TITLE
        if (getArguments() != null && !StringUtil.isEmpty(getArguments().getString("title"))) {

            ImageView title = (ImageView) rootView.findViewById(R.id.popup_title);

            // The title string itself selects the title image. Only a fixed set of exact strings
            // matches; any other non-empty title leaves the layout's default image, and the title
            // is never shown as text.
            if ("登录成功".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_login);
            } else if ("什么是发起人".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_sponsor);
            } else if ("奖励小贴士".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_ribbon);
            } else if ("注册成功".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_sign);
            } else if ("还差一步".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_step);
            } else if ("报名成功".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_sucess);
            } else if ("上传成功".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_upload);
            } else if ("捐款成功".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_donate);
            } else if ("退出".equals(getArguments().getString("title"))) {
                title.setImageResource(R.drawable.pop_title_quit);
            }

        }

        //MESSAGE
        if (getArguments() != null && !StringUtil.isEmpty(getArguments().getString("message"))) {
            TextView message = (TextView) rootView.findViewById(R.id.popup_message);
            message.setText(getArguments().getString("message"));

        }

        //INPUT
        if (getArguments() != null && getArguments().getBoolean("showInputValue")) {
            EditText inputValue = (EditText) rootView.findViewById(R.id.popup_input);
            TextView inputValueLine = (TextView) rootView.findViewById(R.id.popup_input_line);
            inputValue.setVisibility(View.VISIBLE);
            inputValueLine.setVisibility(View.VISIBLE);
            // Hint ids of 0 or less are skipped, so 0 acts as the no-hint value set by show.
            if (getArguments().getInt("inputOneHintResId") > 0) {
                inputValue.setHint(getArguments().getInt("inputOneHintResId"));
            }
        }
        //INPUT2
        if (getArguments() != null && getArguments().getBoolean("showTowInputs")) {
            EditText inputValue2 = (EditText) rootView.findViewById(R.id.popup_input2);
            TextView inputValueLine2 = (TextView) rootView.findViewById(R.id.popup_input_line2);
            inputValue2.setVisibility(View.VISIBLE);
            inputValueLine2.setVisibility(View.VISIBLE);
            if (getArguments().getInt("inputTwoHintResId") > 0) {
                inputValue2.setHint(getArguments().getInt("inputTwoHintResId"));
            }
        }
        // Both fields are looked up even when hidden, so the click handlers can always read them;
        // a hidden field gives its empty text.
        final EditText inputValue = (EditText) rootView.findViewById(R.id.popup_input);
        final EditText inputValue2 = (EditText) rootView.findViewById(R.id.popup_input2);
        //BUTTON1
        if (getArguments() != null && !StringUtil.isEmpty(getArguments().getString("buttonOne"))) {
            rootView.findViewById(R.id.popup_button1).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.popup_button1)).setText(getArguments().getString("buttonOne"));
            ((TextView) rootView.findViewById(R.id.popup_button1)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This popup is dismissed before the callback. If the listener opens another
                    // popup, this dismiss therefore does not close the new one. A popup restored
                    // after its activity was recreated has lost its listener, so a tap only closes it.
                    dismissAllowingStateLoss();
                    if (mPopupButtonListener == null) {
                        return;
                    }
                    if (getArguments().getBoolean("showTowInputs")) {
                        // With inputs "abc" and "123" the listener gets "abc|123". A pipe typed
                        // into either field makes the joined value ambiguous.
                        mPopupButtonListener.onButtonOneClick(inputValue.getText().toString() + "|" + inputValue2.getText().toString());
                    } else
                        mPopupButtonListener.onButtonOneClick(inputValue.getText().toString());
                }
            });
        }

        //BUTTON2
        if (getArguments() != null && !StringUtil.isEmpty(getArguments().getString("buttonTwo"))) {
            // The separator is shown only with the second button, so a single-button popup has no
            // divider.
            rootView.findViewById(R.id.popup_button_separator).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.popup_button2).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.popup_button2)).setText(getArguments().getString("buttonTwo"));
            ((TextView) rootView.findViewById(R.id.popup_button2)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same order as the first button: the popup is dismissed before the listener
                    // runs, and a popup without a listener just closes.
                    dismissAllowingStateLoss();
                    if (mPopupButtonListener == null) {
                        return;
                    }
                    if (getArguments().getBoolean("showTowInputs")) {
                        // The second button uses the same joining rule as the first and reports
                        // the same text; only the callback differs.
                        mPopupButtonListener.onButtonTwoClick(inputValue.getText().toString() + "|" + inputValue2.getText().toString());
                    } else
                        mPopupButtonListener.onButtonTwoClick(inputValue.getText().toString());
                }
            });
        }

        return rootView;
    }

    public interface IPopupButtonListener {

        void onButtonOneClick(String value);

        void onButtonTwoClick(String value);
    }
}
