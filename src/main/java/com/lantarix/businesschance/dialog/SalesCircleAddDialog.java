/*
 * Full-screen dialog offering three shortcuts, each a RippleView. Each shortcut opens
 * AppBrowserActivity on a page built by Api.createUrl and then closes the dialog. The pages are
 * WAP_SHARE_CHANCE, WAP_WORK_DYNAMIC and WAP_ANONYMOUS_COMPLAINT, each passed under the "urlStr"
 * extra. A close icon only dismisses the dialog.
 */
package com.lantarix.businesschance.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lantarix.businesschance.activity.AppBrowserActivity;
import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.view.RippleView;
import com.zallario.crm.R;

public class SalesCircleAddDialog extends Dialog{

    private static final String SALES_CIRCLE_TAB_CHOOSE = "com.lantarix.businesschance.sales_circle_tab_choose";
    /**
     * Context given at construction, used to build and start each browser Intent.
     */
    private Context context;
    private ImageView close_iv;
    private RippleView ripple_share_chance;
    private RippleView ripple_work_dynamic;
    private RippleView ripple_anonymous_complaint;

    public SalesCircleAddDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sales_circle_add);
        // MATCH_PARENT in both directions lets the dialog layout cover the whole window.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        close_iv = (ImageView) findViewById(R.id.close_iv);
        // The close icon only dismisses the dialog and starts nothing.
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ripple_share_chance = (RippleView) findViewById(R.id.ripple_share_chance);
        ripple_share_chance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each shortcut follows the same order: build the URL, start the browser activity,
                // then dismiss, so the dialog closes as the new screen opens.
                Intent ii=new Intent(context, AppBrowserActivity.class);
                ii.putExtra("urlStr", Api.createUrl(Api.WAP_SHARE_CHANCE));
                context.startActivity(ii);
                dismiss();
            }
        });
        ripple_work_dynamic = (RippleView) findViewById(R.id.ripple_work_dynamic);
        ripple_work_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii=new Intent(context, AppBrowserActivity.class);
                // Same steps as the first shortcut; only the Api path differs, here
                // WAP_WORK_DYNAMIC.
                ii.putExtra("urlStr", Api.createUrl(Api.WAP_WORK_DYNAMIC));
                context.startActivity(ii);
                dismiss();
            }
        });
        ripple_anonymous_complaint = (RippleView) findViewById(R.id.ripple_anonymous_complaint);
        ripple_anonymous_complaint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent ii=new Intent(context, AppBrowserActivity.class);
                // Same steps again, with WAP_ANONYMOUS_COMPLAINT as the page path.
                ii.putExtra("urlStr", Api.createUrl(Api.WAP_ANONYMOUS_COMPLAINT));
                context.startActivity(ii);
                dismiss();
            }
        });
    }
}
