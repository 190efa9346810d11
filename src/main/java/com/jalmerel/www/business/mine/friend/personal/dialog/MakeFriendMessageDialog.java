/*
 * Takes a greeting message and sends a friend request for the user in the "userId" argument.
 * onCreateView inflates the layout and routes both buttons to onClick. Send calls
 * sendMakeFriendRequest, which disables the button, starts the request and dismisses the dialog at
 * once without waiting for a reply. The reply is shown later as a toast through the application
 * context, since the dialog may already be gone by then.
 */
package com.jalmerel.www.business.mine.friend.personal.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.net.FriendNetManager;
import com.jalmerel.www.tool.utils.ToastUtils;

/**
 * 加好友的验证消息对话框：参数 "userId" 是要加的用户，填写打招呼的话后发送好友请求。
 */
public class MakeFriendMessageDialog extends DialogFragment implements View.OnClickListener {

    private EditText et_make_friend_message;
    private Button btn_make_friend_send;
    private Button btn_make_friend_cancel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is null when the fragment is used as a plain fragment rather than shown as a
        // dialog, so the title feature is only requested when a dialog exists.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_make_friend_message, container, false);
        et_make_friend_message = (EditText) view.findViewById(R.id.et_make_friend_message);
        btn_make_friend_send = (Button) view.findViewById(R.id.btn_make_friend_send);
        btn_make_friend_cancel = (Button) view.findViewById(R.id.btn_make_friend_cancel);
        btn_make_friend_send.setOnClickListener(this);
        btn_make_friend_cancel.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_make_friend_send) {
            sendMakeFriendRequest();
        } else if (v.getId() == R.id.btn_make_friend_cancel) {
            dismiss();
        }
    }

    private void sendMakeFriendRequest() {
        // With no arguments the request goes out with an empty user id. A Bundle without the
        // "userId" key gives null instead.
        String userId = getArguments() == null ? "" : getArguments().getString("userId");
        // 结果提示在对话框关闭后才到，用应用的 Context 提示
        final ToastUtils toast = new ToastUtils(getActivity().getApplicationContext());
        final Context context = getActivity().getApplicationContext();
        // Disabling the button keeps a second tap from sending a duplicate request before dismiss
        // takes effect.
        btn_make_friend_send.setEnabled(false);
        // An empty string goes as the second argument, and the typed text goes as the message.
        FriendNetManager.requestMakeFriendFromNet(userId, "",
                et_make_friend_message.getText().toString(), new CommOkhttpCallBack<Object>() {
                    @Override
                    public void onSuccess(ResultEntity<Object> re, int reqCode) {
                        // Only code 200 counts as success; any other code from a finished request
                        // shows the failure text. onError covers requests that did not complete.
                        if (re.getCode() == 200) {
                            toast.showToast(context.getString(R.string.friend_make_send_success));
                        } else {
                            toast.showToast(context.getString(R.string.friend_make_send_failed));
                        }
                    }

                    @Override
                    public void onError() {
                        toast.showToast(context.getString(R.string.common_net_erro));
                    }
                });
        dismiss();
    }
}
