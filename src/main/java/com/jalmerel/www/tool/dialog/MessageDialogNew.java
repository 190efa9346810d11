/*
 * Shows a general message dialog built from the dialog_message_general layout. The constructor
 * sets the layout and looks up its views, and most setters only store text, icon and button
 * choices in fields. onCreate then copies those fields into the views. The Dialog runs onCreate
 * once, when it is first created, so the text, title and button-mode setters must be called before
 * the dialog is first shown. The click-listener, gravity and title-visibility setters act on the
 * views directly and work at any time after construction.
 */
package com.jalmerel.www.tool.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.www.tool.R;

public class MessageDialogNew extends Dialog {

    private FrameLayout fl_top;
    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_no;
    private TextView tv_ok;
    private TextView tv_zhidaole;
    private LinearLayout ll_bottom_button;
    /**
     * Plain title text, shown only when the icon title below is not fully set.
     */
    private String strTitle1 = "";// 带标题
    /**
     * Colour for the plain title; -1 leaves the layout's colour unchanged.
     */
    private int title1Color = -1;
    /**
     * Title shown beside an icon; it replaces the plain title only when imgTitle is also set.
     */
    private String strTitle2 = "";// 带标题和图标
    private LinearLayout ll_title;
    private ImageView iv_exception;
    private TextView tv_title_b;
    /**
     * Drawable resource id for the icon title; -1 means no icon.
     */
    private int imgTitle = -1;//带标题的时候
    private String strContent = "";// 提示内容
    /**
     * If this and isTwoButton are both true, initData shows the single button and clears
     * isTwoButton.
     */
    private boolean isOneButton = false;// 一个按钮
    private String strSingleButton = "";
    private boolean isTwoButton = false;// 两个按钮
    private String strDoubleOneButton = "";
    private String strDoubleTwoButton = "";
    private Context context;
    private Drawable tv_zhidaole_drawable;
    private int color;


    public MessageDialogNew(Context context) {
        super(context, R.style.healthHintDialog);
        // The layout is set here rather than in onCreate, so initView can find the views and the
        // listener setters can be called straight after construction.
        setContentView(R.layout.dialog_message_general);
        initView();
        this.context = context;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs once, when the dialog is first created, so setter calls made after that never
        // reach the views.
        initData();
    }

    private void initView() {
        fl_top = ((FrameLayout) findViewById(R.id.fl_top));
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_content = ((TextView) findViewById(R.id.tv_content));
        tv_zhidaole = ((TextView) findViewById(R.id.tv_zhidaole));
        ll_bottom_button = ((LinearLayout) findViewById(R.id.ll_bottom_button));
        tv_ok = ((TextView) findViewById(R.id.tv_ok));
        tv_no = ((TextView) findViewById(R.id.tv_no));
        ll_title = ((LinearLayout) findViewById(R.id.ll_title));
        iv_exception = ((ImageView) findViewById(R.id.iv_exception));
        tv_title_b = ((TextView) findViewById(R.id.tv_title_b));
    }

    private void initData() {
        // The icon title is used only when both its text and its drawable id are set. For example,
        // setTitleText("a") followed by setTitleText("b", id) shows "b" with the icon, and "a" is
        // never displayed.
        if (!strTitle2.equals("") && imgTitle != -1) {
            tv_title.setVisibility(View.GONE);
            ll_title.setVisibility(View.VISIBLE);
            // context is assigned in the constructor, so it is set by the time onCreate runs.
            iv_exception.setBackground(context.getResources().getDrawable(imgTitle));
            tv_title_b.setText(strTitle2);
        } else {
            if (title1Color != -1) {
                tv_title.setTextColor(title1Color);
            }
            tv_title.setText(strTitle1);
        }
        tv_content.setText(strContent);
        // If neither flag is set, both button areas keep the visibility the layout gives them.
        if (isOneButton) {
            isTwoButton = false;
            tv_zhidaole.setVisibility(View.VISIBLE);
            ll_bottom_button.setVisibility(View.GONE);
            tv_zhidaole.setText(strSingleButton);
        }
        if (isTwoButton) {
            isOneButton = false;
            tv_zhidaole.setVisibility(View.GONE);
            ll_bottom_button.setVisibility(View.VISIBLE);
            tv_ok.setText(strDoubleOneButton);
            tv_no.setText(strDoubleTwoButton);
        }
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setOneButtonBackground(Drawable drawable) {
        tv_zhidaole_drawable = drawable;
    }

    public void setIsOneButton(boolean oneButton) {
        isOneButton = oneButton;
    }

    public void setIsTwoButton(boolean twoButton) {
        isTwoButton = twoButton;
    }

    public void setDoubleButtonText(String btn1, String btn2) {
        strDoubleOneButton = btn1;
        strDoubleTwoButton = btn2;
    }

    /**
     * This reads the view, not strSingleButton, so before the first show it returns the layout's
     * text.
     */
    public String getSingleButtonText() {
        return tv_zhidaole.getText().toString();
    }

    public void setSingleButtonText(String btn) {
        strSingleButton = btn;
    }

    public void setContentText(String content) {
        strContent = content;
    }

    public void setTitleText(String title) {
        strTitle1 = title;
    }

    public void setTitleTextAndColor(String title, int textColor) {
        strTitle1 = title;
        title1Color = textColor;
    }

    public void setTitleText(String title, int imgId) {
        strTitle2 = title;
        imgTitle = imgId;
    }

    /**
     * Listeners go straight onto the views, which exist from construction, so these setters may be
     * called before or after showing.
     */
    public void setOnSingleButtonClick(View.OnClickListener onClickListener) {
        tv_zhidaole.setOnClickListener(onClickListener);
    }

    public void setOnDoubleOneButtonClick(View.OnClickListener onClickListener) {
        tv_ok.setOnClickListener(onClickListener);
    }

    public void setOnDoubleTwoButtonClick(View.OnClickListener onClickListener) {
        tv_no.setOnClickListener(onClickListener);
    }

    public void setContentGravity(int gravity) {
        tv_content.setGravity(gravity);
    }

    public void setTitleVisible(int visibility) {
        fl_top.setVisibility(visibility);
    }
}
