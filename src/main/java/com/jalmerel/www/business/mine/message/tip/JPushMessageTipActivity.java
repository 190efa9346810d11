/*
 * Screen that lists the entries for one push message, which it receives in the launching intent.
 * initData reads the message, shows its name as the title and starts the tip model. The model
 * calls refreshPushMessageTipUI when its list is ready; the first call builds the adapter and
 * later calls only notify it.
 */
package com.jalmerel.www.business.mine.message.tip;

import android.widget.ListView;

import com.jalmerel.db.base.bean.JPushMessage;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.message.tip.model.IJPushMessageTipModel;
import com.jalmerel.www.business.mine.message.tip.model.JPushMessageTipModel;

public class JPushMessageTipActivity extends BaseActivity implements IJPushMessageTipModel {
    private JPushMessageTipModel model;
    /**
     * Extra key under which the caller puts a serializable JPushMessage.
     */
    public static final String CODE_KEY = "code";
    private JPushMessage mJPushMessage;
    private ListView lv_messages_tips;
    private JPushMessageTipAdapter mJPushMessageTipAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_jpush_tip_msg;
    }

    @Override
    public void initView(){
        super.initView();
        lv_messages_tips = (ListView) findViewById(R.id.lv_messages_tips);
    }
    @Override
    public void initEvent(){
        super.initEvent();
    }

    @Override
    public void initData() {
        super.initData();
        // The intent must carry extras holding the message under CODE_KEY; without extras this
        // line throws NullPointerException.
        mJPushMessage = (JPushMessage) getIntent().getExtras().getSerializable(CODE_KEY);
        tv_title.setText(mJPushMessage.getName());
        model = new JPushMessageTipModel(this, this);
        model.init(mJPushMessage);
    }

    @Override
    public void refreshPushMessageTipUI() {
        // The adapter keeps the model's list reference, so later refreshes only notify it. Changes
        // show only if they are made to that same list.
        if (mJPushMessageTipAdapter == null) {
            mJPushMessageTipAdapter = new JPushMessageTipAdapter(this, model.getJPushMessageList());
            lv_messages_tips.setAdapter(mJPushMessageTipAdapter);
        } else {
            mJPushMessageTipAdapter.notifyDataSetChanged();
        }
    }
}
