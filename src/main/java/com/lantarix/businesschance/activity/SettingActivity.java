/*
 * Settings screen that wires each row to one click handler. Back closes the screen, about opens
 * AboutUsActivity, and contact and feedback open AppBrowserActivity on a URL built by
 * Api.createUrl. Clear-cache and logout each ask for confirmation through CustomDialogUtil before
 * doing anything. The cache size is read once when the view is built and shown in cache_count_tv.
 * A confirmed logout clears the Global login fields and three saved SpUtils keys, broadcasts
 * LOGOUT_SUCCESS, and replaces this screen with LoginActivity.
 */
package com.lantarix.businesschance.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantarix.businesschance.utils.Api;
import com.lantarix.businesschance.utils.CustomDialogUtil;
import com.lantarix.businesschance.utils.DataCleanManager;
import com.lantarix.businesschance.utils.Global;
import com.lantarix.businesschance.utils.SpUtils;
import com.lantarix.businesschance.utils.T;
import com.zallario.crm.R;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action of the broadcast sent after a confirmed logout; a receiver must filter on exactly
     * this string to hear it.
     */
    private static final String LOGOUT_SUCCESS = "com.lantarix.businesschance.logout_success";
    // 返回按钮
    private LinearLayout layout_back;
    // 标题
    private TextView title_tv;
    // 关于我们
    private LinearLayout layout_about;
    // 联系我们
    private LinearLayout layout_connect;
    // 意见反馈
    private LinearLayout layout_feedback;
    // 清空缓存
    private LinearLayout layout_clear;
    // 退出账号
    private TextView logout_tv;
    // 缓存大小显示
    private TextView cache_count_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must run before initData, because initData touches logout_tv, which is only
        // assigned in initView.
        initView();
        initData();
    }

    private void initData() {
        // This code only ever sets the logout row to VISIBLE, and only for a logged-in user; it
        // never hides it here.
        if(Global.isLogin) {
            logout_tv.setVisibility(View.VISIBLE);
        }
    }

    private void initView() {
        // 返回
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        // 标题
        title_tv = (TextView) findViewById(R.id.title_tv);
        title_tv.setText("设置");
        // 关于我们
        layout_about = (LinearLayout) findViewById(R.id.layout_about);
        layout_about.setOnClickListener(this);
        // 联系我们
        layout_connect = (LinearLayout) findViewById(R.id.layout_connect);
        layout_connect.setOnClickListener(this);
        // 意见反馈
        layout_feedback = (LinearLayout) findViewById(R.id.layout_feedback);
        layout_feedback.setOnClickListener(this);
        // 清空缓存
        layout_clear = (LinearLayout) findViewById(R.id.layout_clear);
        layout_clear.setOnClickListener(this);
        // 退出
        logout_tv = (TextView) findViewById(R.id.logout_tv);
        logout_tv.setOnClickListener(this);
        // 缓存大小显示
        cache_count_tv = (TextView) findViewById(R.id.cache_count_tv);
        // Fallback label: if getTotalCacheSize throws, the stack trace is printed and "0K" is
        // shown instead.
        String cacheNum = "0K";
        try {
            cacheNum = DataCleanManager.getTotalCacheSize(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cache_count_tv.setText(cacheNum);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row and dispatches by view id; an id not listed here does
        // nothing.
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.layout_about:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.layout_connect:
            {
                Intent i=new Intent(this,AppBrowserActivity.class);
                // The page address goes under the key "urlStr", the same key the feedback row and
                // SalesCircleAddDialog use with other Api paths.
                i.putExtra("urlStr", Api.createUrl(Api.WAP_SETTING_CONNECT_US));
                startActivity(i);
            }
                break;
            case R.id.layout_feedback:
            {
                Intent i=new Intent(this,AppBrowserActivity.class);
                i.putExtra("urlStr",Api.createUrl(Api.WAP_SETTING_FEEDBACK));
                startActivity(i);
            }
                break;
            case R.id.layout_clear:
                isClearCache();
                break;
            case R.id.logout_tv:
                isLogout();
                break;
        }
    }

    private void isLogout(){
        // Nothing is cleared until the user presses the confirm button; the cancel button only
        // closes the dialog.
        CustomDialogUtil.showCustomerDialog(this, "提示", "您确定要退出账号吗？", "确定", "取消", new CustomDialogUtil.ConfirmDialogListener() {
            @Override
            public void onPositive(DialogInterface dialog) {
                // 清除信息
                Global.user = null;
                Global.isLogin = false;
                // 清除sp中的数据
                SpUtils.remove(SettingActivity.this,"IS_AUTO_LOGIN");
                SpUtils.remove(SettingActivity.this,"USER_PHONE");
                SpUtils.remove(SettingActivity.this,"USER_PASSWORD");
                dialog.dismiss();
                // 发送退出消息
                Intent intent = new Intent();
                // The broadcast is sent before LoginActivity starts and this screen finishes, so
                // listeners hear of the logout first.
                intent.setAction(LOGOUT_SUCCESS);
                sendBroadcast(intent);
                // 回到登录页面
                startActivity(new Intent(SettingActivity.this,LoginActivity.class));
                // finish() removes the settings screen from the back stack, so Back from the login
                // page does not return here.
                finish();
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void isClearCache(){
        // Clearing runs only on confirm; the cancel button just closes the dialog.
        CustomDialogUtil.showCustomerDialog(this, "提示", "您确定要清空缓存吗？", "确定", "取消", new CustomDialogUtil.ConfirmDialogListener() {
            @Override
            public void onPositive(DialogInterface dialog) {
                clearCache();
                dialog.dismiss();
            }

            @Override
            public void onNegative(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }


    private void clearCache() {
        DataCleanManager.clearAllCache(this);
        // The label is set straight to "0K" rather than being read again from DataCleanManager.
        cache_count_tv.setText("0K");
        T.showShort(this, "缓存清除成功");
    }

}
