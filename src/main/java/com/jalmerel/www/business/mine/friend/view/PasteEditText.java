/*
 * Handles the paste menu item itself: it reads the first clipboard item as text, runs it through
 * SmileUtils.getSmiledText and puts the result in place of the selection. Other menu items, and
 * pastes when the clipboard holds no item, go to the default EditText handling.
 */
package com.jalmerel.www.business.mine.friend.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.jalmerel.www.utils.SmileUtils;

/**
 * 聊天输入框：粘贴时把剪贴板文字里的表情编码显示成表情图片。
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager clipboard = (ClipboardManager) getContext()
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                // 在光标处(或替换选中的文字)插入带表情的文字
                int start = Math.max(getSelectionStart(), 0);
                int end = Math.max(getSelectionEnd(), 0);
                getEditableText().replace(Math.min(start, end), Math.max(start, end),
                        SmileUtils.getSmiledText(getContext(), text));
                // Returning true stops the default paste, which would insert the plain text a
                // second time.
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
