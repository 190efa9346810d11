/*
 * Renders each game entry as a list row showing its image, name and player count. getView inflates
 * a row only when no recycled view is supplied. It keeps the row's child views in a ViewHolder
 * stored as the view's tag, so recycled rows skip the lookups. Images load through the shared
 * ImageLoader instance.
 */
package com.jalmerel.www.business.discovery.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.game.bean.KinectEntity;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KinectGameAdapter extends BaseAdapter{

    private Context mContext;

    private List<KinectEntity> games;

    private LayoutInflater mInflater;

    public KinectGameAdapter(Context mContext, List<KinectEntity> games) {
        this.games = games;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields an empty ListView instead of a crash. getItem and getView have no
        // such guard and rely on indexes below this count.
        return games == null ? 0 : games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_kinect_game, parent, false);
            holder = new ViewHolder();
            holder.iv_img_game = (ImageView) convertView.findViewById(R.id.iv_img_game);
            holder.tv_game_name = (TextView) convertView.findViewById(R.id.tv_game_name);
            holder.tv_people_count = (TextView) convertView.findViewById(R.id.tv_people_count);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Padding is reapplied on every bind, for fresh and recycled rows alike. The dimension
        // resources are converted to whole pixels by truncation.
        convertView.setPadding((int)mContext.getResources().getDimension(R.dimen.dimen_15_dip),
                (int)mContext.getResources().getDimension(R.dimen.dimen_10_dip),
                (int)mContext.getResources().getDimension(R.dimen.dimen_15_dip),
                (int)mContext.getResources().getDimension(R.dimen.dimen_10_dip));

        // Entries with an image URL load asynchronously, using the loading drawable as both
        // placeholder and failure image. The URL is also kept as the view's tag.
        if (!MyTextUtils.isEmpty(games.get(position).gameImageUrl)) {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(games.get(position).gameImageUrl, holder.iv_img_game, new ImageUtils().getWholeOptions(R.drawable.kinect_game_loading, R.drawable.kinect_game_loading, 50));
            holder.iv_img_game.setTag(games.get(position).gameImageUrl);
        } else {
            // A recycled row may still have a pending load for an earlier entry. That task is
            // cancelled before the placeholder is set, so the old image cannot land on this row
            // later.
            ImageLoader.getInstance().cancelDisplayTask(holder.iv_img_game);
            holder.iv_img_game.setImageResource(R.drawable.kinect_game_loading);
        }

        holder.tv_game_name.setText(games.get(position).gameName);
        // The count is joined directly to the localized suffix with no separator. For example,
        // userCnt 12 gives "12" immediately followed by that string.
        holder.tv_people_count.setText(games.get(position).userCnt + mContext.getString(R.string.kinect_game_play));
        return convertView;
    }

    /**
     * Caches the three child views of one row so getView looks them up only once per inflated
     * view.
     */
    class ViewHolder{
        ImageView iv_img_game;
        TextView tv_game_name;
        TextView tv_people_count;
    }
}
