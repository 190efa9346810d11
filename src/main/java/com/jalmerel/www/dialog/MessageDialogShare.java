/*
 * Bottom-sheet share picker with a WeChat row, a WeChat Space row, a QQ row, a Sina Weibo row and
 * a cancel row. Only the cancel row has built-in behaviour, which is dismissing. Each share row
 * does nothing until the caller sets its listener, and those listeners do not dismiss the dialog
 * by themselves. show() changes the window layout after the dialog is displayed.
 */
package com.jalmerel.www.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalmerel.www.business.R;

public class MessageDialogShare extends Dialog {
    private LinearLayout ll_shareWecaht, ll_shareQQ, ll_shareSinaWeBo, ll_shareWechatSpace, li_cancel;

    public MessageDialogShare(Context context) {
        super(context, R.style.healthHintDialog);
        setContentView(R.layout.dialog_message_share_n);
        initView();
    }

    @Override
    public void show() {
        // The window attributes are adjusted after super.show(), on every show. The result is that
        // the dialog is pinned to the bottom, spans the full width, has zero decor padding and
        // wraps its content height.
        super.show();
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    private void initView() {
        ll_shareWechatSpace = (LinearLayout) findViewById(R.id.ll_shareWechatSpace);
        ll_shareWecaht = (LinearLayout) findViewById(R.id.ll_shareWecaht);
        ll_shareQQ = (LinearLayout) findViewById(R.id.ll_shareQQ);
        ll_shareSinaWeBo = (LinearLayout) findViewById(R.id.ll_shareSinaWeBo);
        li_cancel = (LinearLayout) findViewById(R.id.li_cancel);
        li_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Each setter replaces any earlier listener on its row.
     */
    public void setWechatSpaceOnClick(View.OnClickListener onClick) {
        ll_shareWechatSpace.setOnClickListener(onClick);
    }

    public void setshareWecahtOnClick(View.OnClickListener onClick) {
        ll_shareWecaht.setOnClickListener(onClick);
    }

    public void setShareQQOnClick(View.OnClickListener onClick) {
        ll_shareQQ.setOnClickListener(onClick);
    }

    public void setShareSinaWeboOnClick(View.OnClickListener onClick) {
        ll_shareSinaWeBo.setOnClickListener(onClick);
    }
}
