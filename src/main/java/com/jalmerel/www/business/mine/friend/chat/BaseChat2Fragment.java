/*
 * Shows a single chat: a message list, a text box with an emoji grid and a send button, while
 * ChatModel loads, sends and listens for messages and calls back through IChatModel. The view is
 * built once and reused; onResume and onStop register and unregister the model's listener, and
 * onDestroy releases the adapter and calls model.deleteChatJPushMessageReaded. Model callbacks
 * become Handler messages or runOnUiThread posts, so the list and edit box change on the UI
 * thread. The list adapter exists only after the model reports the conversation loaded, and
 * scrolling to the top pages older messages in from the database, 100 at a time.
 */
package com.jalmerel.www.business.mine.friend.chat;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.jalmerel.db.base.bean.UserInfoEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.mine.friend.chat.model.ChatModel;
import com.jalmerel.www.business.mine.friend.chat.model.IChatModel;
import com.jalmerel.www.business.mine.friend.faceback.FaceBackActivity;
import com.jalmerel.www.business.mine.friend.view.PasteEditText;
import com.jalmerel.www.utils.SmileUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BaseChat2Fragment extends Fragment implements
        View.OnClickListener,IChatModel {

    public static final int REQUEST_CODE_CONTEXT_MENU = 3;
    public static final int REQUEST_CODE_COPY_AND_PASTE = 11;

    protected LinearLayout emojiIconContainer;

    protected Button btn_set_mode_voice;
    protected Button buttonSend;

    protected PasteEditText mEditTextContent;
    protected List<String> resList;

    protected String userId;
    protected UserInfoEntity userInfoEntity;
    protected ListView listView;
    protected ClipboardManager clipboard;
    protected InputMethodManager manager;
    protected PowerManager.WakeLock wakeLock;
    private    ProgressBar loadmorePB;
    private    boolean           isloading;
    private    ChatModel model;
    private Activity mActivity;
    private View rootView;
    /**
     * Batch size for loading older messages; a shorter batch means the start of the history has
     * been reached.
     */
    private final int page_size = 100;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // isFaceBack picks which host activity type the cast expects, so it must hold its final
        // value before attach; a host of the other type throws ClassCastException.
        if (isFaceBack){
            mActivity = (FaceBackActivity) activity;
        }else {
            mActivity = (FriendPersonalChatActivity) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inflated and wired only on the first call, and later calls return the same
        // view with its state kept. Order matters: initData fills resList before initView builds
        // the emoji grid from it, and mActivity from onAttach is needed by the grid and setUpView.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_chat_group, container, false);
            initData();
            initModel();
            initView(rootView);
            setUpView();
        }
        // A reused view may still sit in its old container; it is detached because a view can have
        // only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        model.registerEventListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        model.unregisterEventListener();
    }

    @Override
    public void onDestroy() {
        // The adapter is created only after the conversation loads, so it can still be null here.
        if(adapter != null){
            adapter.unListenerCmdMsg();
        }
        super.onDestroy();
        model.deleteChatJPushMessageReaded();
    }



    private void initData() {
        // Names common_smile_ee_1 through common_smile_ee_35; the grid later appends a delete key,
        // giving 36 cells.
        resList = getExpressionRes(35);
    }

    /**
     * Chooses between the single and group history queries in ListScrollListener and is passed to
     * the adapter.
     */
    protected int chatType = CHAT_TYPE_SINGLE;

    private void initModel() {
        // userId and userInfoEntity go to the model as they stand when the view is first built.
        model = new ChatModel(getActivity(),this);
        model.init( userId,  userInfoEntity);
    }

    private void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.list);
        loadmorePB = (ProgressBar) rootView.findViewById(R.id.pb_load_more);
        buttonSend = (Button) rootView.findViewById(R.id.btn_send);
        buttonSend.setOnClickListener(this);
        btn_set_mode_voice = (Button) rootView.findViewById(R.id.btn_set_mode_voice);
        btn_set_mode_voice.setOnClickListener(this);
        mEditTextContent = (PasteEditText) rootView.findViewById(R.id.et_sendmessage);
        // 表情列表
        emojiIconContainer = (LinearLayout) rootView
                .findViewById(R.id.ll_face_container);

        // The emoji panel starts hidden and holds one grid; btn_set_mode_voice toggles it.
        emojiIconContainer.setVisibility(View.GONE);
        emojiIconContainer.removeAllViews();
        emojiIconContainer.addView(getGridChildView());
        mEditTextContent.requestFocus();
        mEditTextContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                emojiIconContainer.setVisibility(View.GONE);
            }
        });
        mEditTextContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Send stays disabled while the box is empty or whitespace only, e.g. "  " trims
                // to length 0.
                if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0) {
                    buttonSend.setEnabled(true);
                } else {
                    buttonSend.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Read in onAttach, so only its value at attach time matters.
     */
    protected boolean isFaceBack = false;
    private void setUpView() {
        clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);


        manager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard starts hidden when the chat opens.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        wakeLock = ((PowerManager) mActivity.getSystemService(Context.POWER_SERVICE)).newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "demo"
        );
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * 获取表情的gridview的子view
     *
     * @return
     */
    private View getGridChildView() {
        View view = View.inflate(mActivity, R.layout.item_expression_gridview, null);
        GridView gv = (GridView) view.findViewById(R.id.gridview);

        // 获取表情集合
        List<String> data = new ArrayList<>();
        // data becomes resList itself, so the delete key is appended to resList rather than to a
        // copy.
        data = resList;
        data.add("common_smile_delete_expression");
        ChatExpressionAdapter expressionAdapter = new ChatExpressionAdapter(mActivity, 1, data, new ChatExpressionAdapter.ImageOnClickListener() {
            @Override
            public void onCLick(String str) {
                try {
                    // Back-delete removes a whole emoji token when the text from the last '['
                    // before the cursor up to the cursor is a SmileUtils key, else one character;
                    // e.g. with "ab[x" and the cursor at 4, if "[x" is no key, only "x" goes and
                    // "ab[" stays.
                    if (str == "common_smile_delete_expression") {
                        //回删

                        if (!TextUtils.isEmpty(mEditTextContent.getText())) {

                            int selectionStart = mEditTextContent.getSelectionStart();// 获取光标的位置
                            // With the cursor at 0 there is no character before it, so nothing is
                            // deleted.
                            if (selectionStart > 0) {
                                String body = mEditTextContent.getText().toString().substring(0, selectionStart);
                                int tempInt = body.lastIndexOf("[");// 获取最后一个表情的位置
                                if (tempInt != -1) {
                                    CharSequence cs = body.substring(tempInt, selectionStart);
                                    if (SmileUtils.containsKey(cs.toString())) {
                                        mEditTextContent.getEditableText().delete(tempInt,selectionStart);
                                    } else {
                                        mEditTextContent.getEditableText().delete(
                                                selectionStart - 1, selectionStart);
                                    }
                                }else{
                                    mEditTextContent.getEditableText().delete(
                                            selectionStart - 1, selectionStart);
                                }

                            }
                        }


                    }else{
                        // 通过反射取出SmileUtils中同名常量对应的表情文本
                        Class<?> clz = Class.forName("com.jalmerel.www.utils.SmileUtils");
                        // The cell name must match a public static String field of SmileUtils; its
                        // value is turned into emoji text and appended to the end of the box. A
                        // missing field lands in the catch below, and the tap changes nothing.
                        Field field = clz.getField(str);
                        mEditTextContent.append(SmileUtils.getSmiledText(mActivity, (String)field.get(null)));
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        gv.setAdapter(expressionAdapter);


        return view;
    }

    /**
     * 获取表情列表
     *
     * @return
     */
    private List<String> getExpressionRes(int getSum) {
        List<String> resList = new ArrayList<>();
        for(int x=1 ;x<=getSum;x++){
            String filename = "common_smile_ee_" + x;
            resList.add(filename);
        }

        return resList;
    }




    /**
     * 切换表情面板
     */
    private void setModeEmoji()
    {
        hideKeyboard();
       //显示表情
        showEmoji();
    }

    private void showEmoji() {
            emojiIconContainer.setVisibility(emojiIconContainer
                    .getVisibility() == View.VISIBLE ? View.GONE
                    : View.VISIBLE);
    }
    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        // Skipped when the window's soft input mode is the hidden state; otherwise the focused
        // view's window token is needed, and with no focused view nothing is hidden.
        if (mActivity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (mActivity.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }



    }

    @Override
    public void onClick(View view) {


        if (view.getId() == R.id.btn_set_mode_voice) {
            setModeEmoji();
        }  else if (view.getId() == R.id.btn_send ) {
            // The button is enabled only for non-blank text; the box is cleared at once, and again
            // when the model reports success.
            String content = mEditTextContent.getText().toString();
            model.sendMsg(content);
            hideKeyboard();
            mEditTextContent.setText("");

        }
        }


    private static final int WHAT_REFRESH_MSG = 123;

    public static final int REFRESH_SUCCESS = 1;
    public static final int REFRESH_FAILED = 0;

    public static final String CMD_MSG = "msg";
    public static final String CMD_INVITATION_ACCEPTED = "invitationAccpted";

    public static final int CHAT_TYPE_SINGLE = 1;

    ChatMessageAdapter adapter;

    /**
     * Bound to the looper of the thread that creates the fragment. Codes 1 and 2 refresh the list,
     * clear the box and scroll to the last row; 3 does the same after zeroing the conversation's
     * unread count and adds a success toast; 0 posts 2 and shows a failure toast.
     */
    Handler mRefreshConversationHandler = new Handler() {
        public void handleMessage(Message what) {
            switch (what.what) {
                case REFRESH_SUCCESS:
                    if (adapter != null) {
                        adapter.refreshSelectLast();
                    }
                    if (mEditTextContent != null) {
                        mEditTextContent.setText("");
                    }
                    if (listView != null) {
                        listView.setSelection(listView.getCount() - 1);
                    }

                    break;
                case REFRESH_FAILED:

                    // The refresh runs in a later message, so the toast is shown before it.
                    refreshAndResetUI();
                    if (mActivity != null){
                        Toast.makeText(mActivity, mActivity.getString(R.string.chat_send_failed) , Toast.LENGTH_SHORT).show();
                    }

                    break;
                case 2:
                    if (adapter != null) {
                        adapter.refreshSelectLast();
                    }
                    if (mEditTextContent != null) {
                        mEditTextContent.setText("");
                    }
                    if (listView != null) {
                        listView.setSelection(listView.getCount() - 1);
                    }

                    break;
                case 3:
                    if (model != null) {
                        model.getConversation().resetUnreadMsgCount();
                    }
                    if (adapter != null) {
                        adapter.refreshSelectLast();
                    }
                    if (mEditTextContent != null) {
                        mEditTextContent.setText("");
                    }
                    if (listView != null) {
                        listView.setSelection(listView.getCount() - 1);
                    }
                    if (mActivity != null){
                        Toast.makeText(mActivity, mActivity.getString(R.string.chat_send_success) , Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only here is the adapter made and attached, once the model reports the conversation loaded;
     * the list then jumps to its last row.
     */
    Handler mInitConversationHandler = new Handler() {
        public void handleMessage(Message what) {
            switch (what.what) {
                case WHAT_REFRESH_MSG:
                    adapter = new ChatMessageAdapter(mActivity, model.getToChatUsername(), chatType, userInfoEntity);
                    adapter.seFragment(BaseChat2Fragment.this);
                    listView.setAdapter(adapter);
                    listView.setOnScrollListener(new ListScrollListener());
                    adapter.refreshSelectLast();
                    listView.setSelection(listView.getCount() - 1);
                    // Touching the list hides the keyboard and the emoji panel; returning false
                    // lets the list still handle the touch for scrolling.
                    listView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent ev) {
                            hideKeyboard();
                            emojiIconContainer.setVisibility(View.GONE);
                            return false;
                        }
                    });




                    break;
                default:
                    break;
            }
        }
    };

    private void refreshUIWithNewMessage() {
        // Posted to the UI thread, whatever thread the model calls from.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.refreshSelectLast();
            }
        });
    }

    private void refreshUI() {
        // Posted to the UI thread, whatever thread the model calls from; does nothing before the
        // adapter exists.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.refresh();
                }
            }
        });
    }

    private void refreshAndResetUI() {
        mRefreshConversationHandler.sendEmptyMessage(2);
    }


    @Override
    public void initConversationMsgSuccess() {
        mInitConversationHandler.sendEmptyMessage(WHAT_REFRESH_MSG);
    }

    @Override
    public void refreshConversationMsgLv() {
        refreshUI();
    }

    @Override
    public void getNewConversationMsgSuccess() {
        refreshUIWithNewMessage();
    }


    @Override
    public void sendMessageSuccess() {
        mRefreshConversationHandler.sendEmptyMessage(3);
    }

    @Override
    public void sendMessageFailed() {
        if (mActivity != null){
            mRefreshConversationHandler.sendEmptyMessage(REFRESH_FAILED);
        }

    }

    /**
     * Cleared once a load returns fewer than page_size messages; after that, reaching the top
     * loads nothing more.
     */
    private boolean haveMoreData = true;
    private class ListScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    EMConversation conversation = model.getConversation();
                    // Loads only when the list is idle at the very top, no load is running and
                    // history is left; isloading keeps a second load from starting while one runs.
                    if (view.getFirstVisiblePosition() == 0 && !isloading && haveMoreData) {
                        isloading = true;
                        loadmorePB.setVisibility(View.VISIBLE);
                        // 到顶时去db里获取更多聊天记录
                        List<EMMessage> messages;
                        // Older messages are fetched relative to the oldest one in memory, the
                        // conversation's first message.
                        EMMessage firstMsg = conversation.getAllMessages().get(0);
                        try {
                            // chatType picks the single or group query; it is CHAT_TYPE_SINGLE
                            // unless reassigned.
                            if (chatType == CHAT_TYPE_SINGLE) {
                                messages = conversation.loadMoreMsgFromDB(firstMsg.getMsgId(), page_size);
                            } else {
                                messages = conversation
                                        .loadMoreGroupMsgFromDB(firstMsg.getMsgId(), page_size);
                            }
                        } catch (Exception e1) {
                            // On a load error, isloading is cleared, so a later scroll can start
                            // another load.
                            loadmorePB.setVisibility(View.GONE);
                            isloading = false;
                            return;
                        }
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                        }

                        // Example: 40 messages returned gives refreshSeekTo(39), the last index of
                        // the new block, and since 40 is not 100, haveMoreData turns false;
                        // exactly 100 keeps it true, and 0 turns it false without a refresh.
                        if (messages.size() != 0) {
                            // 刷新ui
                            if (messages.size() > 0) {
                                adapter.refreshSeekTo(messages.size() - 1);
                            }
                            if (messages.size() != page_size) {
                                haveMoreData = false;
                            }
                        } else {
                            haveMoreData = false;
                        }

                        loadmorePB.setVisibility(View.GONE);
                        isloading = false;

                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }

    }

}
