/*
 * Centered confirmation dialog that shows a company name and reports the user's choice. The sure
 * button calls the listener with true and the cancel button with false, and each then dismisses
 * the dialog. The listener is set only through show(listener); calling the plain show() leaves it
 * null, so both buttons just close the dialog.
 */
package com.lantarix.businesschance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lantarix.businesschance.utils.Utils;
import com.zallario.crm.R;

public class ApplyCompanyDialog extends Dialog{

    private Context context;
    private String companyName;
    private TextView name_tv;
    private TextView cancle_btn;
    private TextView sure_btn;
    private OnApplyChooseFinishListener listener;

    public ApplyCompanyDialog(Context context, String companyName) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.companyName = companyName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_company);
        // Width is 100 less than the value Utils.getScreenW returns, which leaves a side margin;
        // height wraps the layout.
        getWindow().setLayout(Utils.getScreenW(context)-100, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        name_tv = (TextView) findViewById(R.id.name_tv);
        name_tv.setText(companyName);
        cancle_btn = (TextView) findViewById(R.id.cancle_btn);
        cancle_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so the dialog is still showing while the
                // choice is handled.
                if(listener != null) {
                    listener.onFinish(false);
                }
                dismiss();
            }
        });
        sure_btn = (TextView) findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onFinish(true);
                }
                dismiss();
            }
        });
    }

    /**
     * Stores the listener before show(), so it is in place by the time either button can be
     * clicked.
     */
    public void show(OnApplyChooseFinishListener listener) {
        this.listener = listener;
        show();
    }

    public interface OnApplyChooseFinishListener {
        void onFinish(boolean isAgree);
    }
}
