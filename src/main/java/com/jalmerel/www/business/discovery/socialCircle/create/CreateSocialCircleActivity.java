/*
 * Collects a new social circle's picture, name, introduction, base address and invited friends,
 * then hands them to CreateSocialCircleModel to create the circle. initView finds the views,
 * initEvent wires the click handler and two text watchers, and initData builds the model and
 * mToast; clicks use both, so initData must have run before the first click. Results from the
 * address, friend, camera and album screens arrive in onActivityResult and are kept in fields.
 * isCanCreateSocialCircle checks those fields before the done action sends the request. The model
 * answers through createSocialCircleSuccess or createSocialCircleFailed, which close the loading
 * dialog opened on submit.
 */
package com.jalmerel.www.business.discovery.socialCircle.create;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.db.base.bean.GroupEntity;
import com.jalmerel.db.base.bean.GroupUserEntity;
import com.jalmerel.shoespedometer.utils.JSONUtils;
import com.jalmerel.shoespedometer.utils.Lg;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.address.SocialCircleAddressActivity;
import com.jalmerel.www.business.discovery.socialCircle.create.model.CreateSocialCircleModel;
import com.jalmerel.www.business.discovery.socialCircle.create.model.ICreateSocialCircleModel;
import com.jalmerel.www.business.discovery.socialCircle.friend.SocialCircleInviteFriendsActivity;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.utils.ImageCompress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CreateSocialCircleActivity extends BaseActivity implements ICreateSocialCircleModel {
    private ImageView iv_group_head;
    private RelativeLayout rl_judian, rl_background, rl_add_friends;
    private LinearLayout ll_behind;
    /**
     * Last picked picture after the square cut. Each camera or album result replaces it.
     */
    private Bitmap bitmap = null;
    private CreateSocialCircleModel model;
    /**
     * Path of the written JPEG. It is null until a picture is saved, and while it is empty the
     * circle cannot be submitted.
     */
    private String picSavaPath;
    private Button btn_cancel, btn_fromcam, btn_paizhao;
    private EditText et_group_name, et_group_jieshao;
    private TextView tv_name_remainder, tv_jieshao_remainder, tv_group_judian_address, tv_add_remainder;
    /**
     * Friends from the latest friend-screen result. It is cleared before each new result is copied
     * in, so it never mixes two picks.
     */
    private List<GroupUserEntity> userList = new ArrayList<GroupUserEntity>();
    /**
     * JSON array of the invited user ids sent with the request. It stays null until friends are
     * picked or validation fills in an empty array.
     */
    private String json;
    /**
     * Numeric ids parsed from userList. Null means no friend result has arrived yet.
     */
    private int[] jsonArray;
    /**
     * Kept up to date by the text watchers, so submit reads these fields rather than the
     * EditTexts.
     */
    private String groupName, groupAbout;
    /**
     * Address entity returned by the address screen. It must be non-null before submit is allowed.
     */
    private GroupEntity mEntityForResult;
    /**
     * Request codes for the two picture sources. The address and friend screens use the literals
     * 102 and 202 instead.
     */
    private static int TAKE_PIC_FROM_CAMERA = 1001;
    private static int TAKE_PIC_FROM_ALBUM = 1002;
    public ToastUtils mToast;

    @Override
    public int getLayoutId() {
        return R.layout.activity_social_circle_create;
    }

    @Override
    public void initView() {
        super.initView();
        setTitleText(R.string.group_create);
        enableTitleRightText(true, R.string.group_done);
        iv_group_head = (ImageView) findViewById(R.id.iv_group_head);
        rl_judian = (RelativeLayout) findViewById(R.id.rl_judian);
        rl_add_friends = (RelativeLayout) findViewById(R.id.rl_add_friends);
        ll_behind = (LinearLayout) findViewById(R.id.ll_behind);
        // Overlay that setClickViewInSurfaceState shows or hides while a picture source is being
        // chosen.
        rl_background = (RelativeLayout) findViewById(R.id.rl_backgroundss);

        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_fromcam = (Button) findViewById(R.id.btn_fromcam);
        btn_paizhao = (Button) findViewById(R.id.btn_paizhao);

        tv_name_remainder = (TextView) findViewById(R.id.tv_name_remainder);
        tv_jieshao_remainder = (TextView) findViewById(R.id.tv_jieshao_remainder);
        tv_group_judian_address = (TextView) findViewById(R.id.tv_group_judian_address);
        tv_add_remainder = (TextView) findViewById(R.id.tv_add_remainder);

        et_group_name = (EditText) findViewById(R.id.et_group_name);
        et_group_jieshao = (EditText) findViewById(R.id.et_group_jieshao);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        tv_menu.setOnClickListener(this);
        iv_group_head.setOnClickListener(this);
        rl_judian.setOnClickListener(this);
        rl_add_friends.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        btn_fromcam.setOnClickListener(this);
        btn_paizhao.setOnClickListener(this);
        et_group_name.addTextChangedListener(nameListener);
        et_group_jieshao.addTextChangedListener(aboutListener);
    }

    @Override
    public void initData() {
        super.initData();
        // The activity is passed in both arguments. createSocialCircleSuccess and
        // createSocialCircleFailed are the callbacks the model can reach through the
        // ICreateSocialCircleModel interface.
        model = new CreateSocialCircleModel(this, this);
        // The friend refresh starts as soon as the screen opens, before the user reaches the
        // friend picker.
        model.refreshFriendLocalDbFromNet();
        mToast = new ToastUtils(this);
    }

    private TextWatcher nameListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Watchers fire on the UI thread, and runOnUiThread runs the block at once in that
            // case. The remaining count is recomputed from the whole text each time: 15 minus
            // length, so 4 characters shows 11.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int temp = et_group_name.getText().toString().length();
                    tv_name_remainder.setText(15 - temp + "");
                    groupName = et_group_name.getText().toString();
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    /**
     * Same pattern as nameListener, but with a budget of 30 characters: a 12-character
     * introduction shows 18.
     */
    private TextWatcher aboutListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    int temp = et_group_jieshao.getText().toString().length();
                    tv_jieshao_remainder.setText(30 - temp + "");
                    groupAbout = et_group_jieshao.getText().toString();
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        // The base class handles its own views first. The checks below only act on this screen's
        // ids.
        super.onClick(v);
        int viewId = v.getId();
        // Submit: if validation passes, the loading dialog is shown before the request so that
        // either model callback can dismiss it.
        if (viewId == R.id.public_tv_menu) {
            if (isCanCreateSocialCircle()) {
                showLoadDialog(getString(R.string.common_qr_waiting));
                model.requestCreateSocialCircle(mEntityForResult, picSavaPath, groupName, groupAbout, json);
            }
        } else if (viewId == R.id.iv_group_head) {
            // Tapping the picture opens the source chooser and locks the rest of the form until a
            // result or cancel.
            setClickViewInSurfaceState(false);
        } else if (viewId == R.id.rl_judian) {
            Intent intent_choseJudian = new Intent(CreateSocialCircleActivity.this, SocialCircleAddressActivity.class);
            // Address picker. Its result is only accepted in onActivityResult when it returns
            // resultCode 101.
            startActivityForResult(intent_choseJudian, 102);
        } else if (viewId == R.id.btn_cancel) {
            setClickViewInSurfaceState(true);
        } else if (viewId == R.id.btn_fromcam) {
            // Album pick limited to images in external media.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            startActivityForResult(intent, TAKE_PIC_FROM_ALBUM);
        } else if (viewId == R.id.btn_paizhao) {
            // No output file is given, so the camera returns only a thumbnail Bitmap in the "data"
            // extra, which the camera branch reads.
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(openCameraIntent, TAKE_PIC_FROM_CAMERA);
        } else if (viewId == R.id.rl_add_friends) {
            Intent intent_add_friend = new Intent();
            intent_add_friend.setClass(mActivity, SocialCircleInviteFriendsActivity.class);
            // Friend picker. Its result is only accepted when it returns resultCode 201.
            startActivityForResult(intent_add_friend, 202);
        }
    }

    /**
     * 提交信息之前判断是否可以提交信息
     */
    private boolean isCanCreateSocialCircle() {
        // Checks run in a fixed order and only the first missing item gets a toast: picture, then
        // name, then introduction, then address.
        boolean isCan = false;
        if (MyTextUtils.isEmpty(picSavaPath)) {
            mToast.showToast(getString(R.string.group_choose_head));
        } else if (MyTextUtils.isEmpty(groupName)) {
            mToast.showToast(getString(R.string.group_name_input));
        } else if (MyTextUtils.isEmpty(groupAbout)) {
            mToast.showToast(getString(R.string.group_introduce));
        } else if (mEntityForResult == null) {
            mToast.showToast(getString(R.string.group_choose_location));
        } else {
            // Friends are optional. With no friend result, an empty id array is serialised so json
            // is set before the request.
            if (jsonArray == null) {
                jsonArray = new int[0];
                json = JSONUtils.toJSON(jsonArray);
            }
            isCan = true;
        }
        return isCan;
    }

    /**
     * Cuts a picture to a centred square along its longer side. An 800x600 image keeps columns 100
     * to 699, and a 600x800 image keeps rows 100 to 699.
     */
    private static Bitmap centreSquare(Bitmap bitmap) {
        if (bitmap.getHeight() > bitmap.getWidth()) {
            return Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - bitmap.getWidth()) / 2, bitmap.getWidth(), bitmap.getWidth());
        }
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - bitmap.getHeight()) / 2, 0, bitmap.getHeight(), bitmap.getHeight());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result, including cancels, so the chooser overlay always closes and the
        // form is unlocked.
        setClickViewInSurfaceState(true);
        if (resultCode == RESULT_OK && requestCode == TAKE_PIC_FROM_CAMERA) {
            // Both fields are cleared first. If storage is not mounted or the file cannot be
            // opened, picSavaPath stays null and submit stays blocked instead of using an old
            // picture.
            bitmap = null;
            picSavaPath = null;
            Bundle extras = data.getExtras();
            bitmap = (Bitmap) extras.get("data");
            // The camera thumbnail is cut like the album image. For example, a 120x160 thumbnail
            // keeps rows 20 to 139.
            bitmap = centreSquare(bitmap);
            String sdStatus = Environment.getExternalStorageState();
            // Only a mounted external storage gets the file. Otherwise the thumbnail is neither
            // shown nor saved.
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {

                String name = "group_icon" + ".jpg";
                FileOutputStream b = null;
                // Camera and album both write the same fixed file, so each new pick overwrites the
                // last.
                File file = new File("/sdcard/groupIcon/");
                boolean mkdirs = file.mkdirs();// 创建文件夹
                String str = "/sdcard/groupIcon/" + name;
                try {
                    b = new FileOutputStream(str);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Returning here skips the preview and the path assignment. The finally block
                    // still runs, but b is null when the constructor failed, so nothing is closed.
                    return;

                } finally {
                    if (b != null) {
                        try {
                            // Flushing and closing in finally makes sure the JPEG is complete on
                            // disk before picSavaPath points the model at it.
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                iv_group_head.setImageBitmap(bitmap);
                // This path is what the model uploads as the circle's picture. It is set only
                // after the file was written.
                picSavaPath = str;
            }

        } else if (resultCode == RESULT_OK && requestCode == TAKE_PIC_FROM_ALBUM) {
            bitmap = null;
            picSavaPath = null;
            // ImageCompress is given the screen width and height as its largest output size. The
            // decoded image is then squared like the camera thumbnail.
            Uri mUri = data.getData();
            ImageCompress mImageCompress = new ImageCompress();
            ImageCompress.CompressOptions mOptions = new ImageCompress.CompressOptions();
            mOptions.uri = mUri;
            mOptions.maxWidth = getWindowManager().getDefaultDisplay().getWidth();
            mOptions.maxHeight = getWindowManager().getDefaultDisplay().getHeight();
            bitmap = mImageCompress.compressFromUri(this, mOptions);
            bitmap = centreSquare(bitmap);
            String sdStatus = Environment.getExternalStorageState();
            if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
                FileOutputStream b = null;
                String name = "group_icon" + ".jpg";
                File file = new File("/sdcard/groupIcon/");
                boolean mkdirs = file.mkdirs();// 创建文件夹
                String str = "/sdcard/groupIcon/" + name;
                try {
                    b = new FileOutputStream(str);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;

                } finally {
                    if (b != null) {
                        try {
                            b.flush();
                            b.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                iv_group_head.setImageBitmap(bitmap);
                picSavaPath = str;
            }
        } else if (requestCode == 102 && resultCode == 101) {
            // The address screen returns a serialised GroupEntity under "gEntity"; its address is
            // shown in the form and the whole entity is sent on submit.
            mEntityForResult = (GroupEntity) data.getSerializableExtra("gEntity");
            Lg.d("创建圈子返回的地址是============================>" + mEntityForResult.getAddress());
            tv_group_judian_address.setText(mEntityForResult.getAddress());
        } else if (requestCode == 202 && resultCode == 201) {
            // The list is cleared first, so a new pick replaces the earlier selection rather than
            // adding to it.
            userList.clear();
            Bundle bundle = data.getExtras();
            // The first element of the returned parcelable list is itself the list of selected
            // users, hence the unchecked cast.
            ArrayList list = bundle.getParcelableArrayList("list");
            @SuppressWarnings("unchecked")
            List<GroupUserEntity> selected = (List<GroupUserEntity>) list.get(0);
            userList.addAll(selected);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    tv_add_remainder.setText(userList.size() + "");

                }
            });

            // Ids arrive as strings and are parsed to int, so a non-numeric id throws
            // NumberFormatException. For example, users with ids "7" and "12" give jsonArray {7,
            // 12}, which becomes json.
            jsonArray = new int[userList.size()];
            for (int i = 0; i < userList.size(); i++) {
                jsonArray[i] = Integer.parseInt(userList.get(i).getUserId());
            }
            json = JSONUtils.toJSON(jsonArray);

            Lg.d("json字符串为：======================>" + json);

        }
    }

    /**
     * 改变创建圈子界面中的控件状态
     */
    private void setClickViewInSurfaceState(boolean enable) {
        // false shows the overlay and disables the inputs, the address and friend rows and the
        // menu, so nothing can be edited or submitted while a source is chosen. true reverses
        // every step.
        if (!enable) {
            rl_background.setVisibility(View.VISIBLE);
            et_group_name.setEnabled(false);
            et_group_jieshao.setEnabled(false);
            rl_judian.setEnabled(false);
            rl_add_friends.setEnabled(false);
            tv_menu.setEnabled(false);
        } else {
            rl_background.setVisibility(View.GONE);
            et_group_name.setEnabled(true);
            et_group_jieshao.setEnabled(true);
            rl_judian.setEnabled(true);
            rl_add_friends.setEnabled(true);
            tv_menu.setEnabled(true);
        }
    }

    @Override
    public void createSocialCircleSuccess() {
        // The dialog opened in onClick is closed before the toast, then the screen finishes.
        dismissLoadDialog();
        mToast.showToast(getString(R.string.group_make_success));
        finish();
    }

    @Override
    public void createSocialCircleFailed(CreateSocialCircleModel.State state) {
        dismissLoadDialog();
        // The three named states each show a long toast and finish the screen. Any other state
        // only drops the dialog and leaves the form open for another try.
        switch (state) {
            case HAVE_MADE:
                mToast.showToast(getString(R.string.group_make_one), Toast.LENGTH_LONG);
                finish();
                break;
            case SERVER_ERROR:
                mToast.showToast(getString(R.string.group_server_error), Toast.LENGTH_LONG);
                finish();
                break;
            case NET_ERROR:
                mToast.showToast(getString(R.string.common_net_erro), Toast.LENGTH_LONG);
                finish();
                break;
            default:
                break;
        }
    }
}
