/*
 * Lists the available motion-sensing games and opens one when its row is tapped. initData creates
 * a KinectGameModel with this activity as its listener and starts it with init. The model reports
 * the outcome through getGamesSuccess, which binds the model's game list to the ListView, or
 * through getGamesFailed, which shows a network-error toast. onItemClick reads that same list by
 * position, so rows and clicks stay aligned only while both use the list the model holds.
 */
package com.jalmerel.www.business.discovery.game;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalmerel.db.base.bean.MyDevice;
import com.jalmerel.db.base.model.MyDeviceManager;
import com.jalmerel.www.BLEHelper;
import com.jalmerel.www.base.BaseActivity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.game.model.IKinectGameModel;
import com.jalmerel.www.business.discovery.game.model.KinectGameModel;
import com.jalmerel.www.tool.utils.ToastUtils;

import java.io.Serializable;

public class KinectGameActivity extends BaseActivity implements IKinectGameModel, AdapterView.OnItemClickListener {

    private KinectGameModel model;
    private ListView lv_games;
    private KinectGameAdapter mKinectGameAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_kinect_games;
    }

    @Override
    public void initView() {
        super.initView();
        lv_games = (ListView) findViewById(R.id.lv_games);
    }

    @Override
    public void initEvent() {
        super.initEvent();
        lv_games.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        setTitleText(R.string.kinect_game_title);

        model = new KinectGameModel(this, this);
        model.init();
    }

    @Override
    public void getGamesSuccess() {
        mKinectGameAdapter = new KinectGameAdapter(this, model.getGames());
        lv_games.setAdapter(mKinectGameAdapter);
    }

    @Override
    public void getGamesFailed() {
        new ToastUtils(this).showToast(R.string.common_net_erro);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // With Bluetooth off, a tap only asks the system to enable it, using request code 1, and
        // the game is not opened in that branch.
        if (!BLEHelper.INSTANCE.getBleService().ifBluetoothEnable()) {
            Intent mIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(mIntent, 1);
        } else {
            // A stored default device is required before a game can start. Without one, a toast
            // explains why and nothing is launched.
            MyDevice mDevice = MyDeviceManager.findByIsDefault(true);
            if(mDevice == null){
                Toast.makeText(mActivity, getString(R.string.kinect_game_has_no_device), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(this, KinectGameBallActivity.class);
            // The entry is passed under the key "game", which KinectGameBallActivity reads back.
            // The cast fails at runtime if the list element is not Serializable.
            i.putExtra("game", (Serializable) model.getGames().get(position));
            startActivity(i);
        }
    }
}
