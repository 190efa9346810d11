/*
 * Shows one ranking list, one row per entry, with a rank badge or number, the step count, the
 * nickname, the like count and state, and an avatar. A tap on the like area updates the entry and
 * the row at once. It then sends the like through RankNetManager.requestBrandRankLike. If the
 * server accepts, the entry is saved with RankListOfDWMEntityManager and the listener is told;
 * otherwise the change is undone. Row taps and accepted likes go to the listener set through
 * setOnClickLikeListener. The adapter keeps the caller's list by reference, so the caller changes
 * that list and then calls notifyDataSetChanged.
 */
package com.jalmerel.www.business.discovery.ranking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalmerel.db.base.bean.RankListOfDWMEntity;
import com.jalmerel.db.base.model.RankListOfDWMEntityManager;
import com.jalmerel.result.CommOkhttpCallBack;
import com.jalmerel.result.ResultEntity;
import com.jalmerel.www.business.R;
import com.jalmerel.www.net.RankNetManager;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.jalmerel.www.tool.utils.ToastUtils;
import com.jalmerel.www.utils.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RankingAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list, held by reference rather than copied; a null list is shown as empty by
     * getCount.
     */
    private List<RankListOfDWMEntity> rankList;
    /**
     * Rebuilt on every avatar load in loadServiceImg, so it holds only the options from the last
     * call.
     */
    private DisplayImageOptions mDisplayImageOptions;
    private OnClickLikeListener listener;
    private ToastUtils mToast;
    /**
     * Id of the viewing user, sent as the liker in each like request.
     */
    private String userId;


    public RankingAdapter(Context mContext, List<RankListOfDWMEntity> rankList, String userId) {
        this.mContext = mContext;
        this.rankList = rankList;
        this.userId = userId;
        mToast = new ToastUtils(mContext);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return rankList == null ? 0 : rankList.size();
    }

    @Override
    public Object getItem(int pos) {
        return rankList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so an id names a slot and not a particular user once the
        // list changes.
        return pos;
    }


    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated only when there is no recycled view to reuse; the holder on the
        // view's tag saves repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_ranklistview, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //填充数据

        final RankListOfDWMEntity entity = rankList.get(pos);

        // Every row view is set again here because a recycled view still shows the previous entry.
        setRankNum(entity.getRank(), holder.rank_number);

        setStepNumAndColor(entity.getType(), entity.getStepNum(), holder.step_number, holder.step_text);

        holder.nickname.setText(entity.getNickName());

        //点赞功能
        holder.ly_good.setVisibility(View.VISIBLE);

        // The handler captures this row's entity and holder, so the like callbacks below update
        // that same entity.
        holder.ly_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //如果点赞了则再点不会回调
                if (entity.getLikeStatus() != 1) {
                    //点赞操作
                    setLikeState(entity, holder.good, holder.good_number, true);
                    // 请求点赞的接口
                    RankNetManager.requestBrandRankLike(userId, String.valueOf(entity.getUserId()), 1, new CommOkhttpCallBack<Object>() {
                        @Override
                        public void onSuccess(ResultEntity<Object> re, int reqCode) {

                            // Only an accepted like is stored; a refused one is rolled back in
                            // memory and never reaches the database.
                            if (re.getCode() == 200) {
                                RankListOfDWMEntityManager.insertOrReplace(entity);
                                mToast.showToast(R.string.rank_like_success);
                                // Passes the position back so the fragment can sync this entry to
                                // the other period lists.
                                listener.onLikeSuccess(pos);
                            } else {
                                // A refused like goes through the same rollback as a network
                                // error, which subtracts the optimistic +1.
                                mToast.showToast(R.string.rank_like_failed);
                                setLikeState(entity, holder.good, holder.good_number, false);
                            }
                        }

                        @Override
                        public void onError() {
                            mToast.showToast(R.string.rank_like_failed);
                            setLikeState(entity, holder.good, holder.good_number, false);
                        }
                    });
                }

            }
        });

        // A tap on the row outside the like area is passed to the listener as a profile open.
        holder.rl_item_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //listView的item点击事件
                listener.onItemRankClick(pos);
            }
        });

        // Only status 0 shows the unselected like icon; any other value shows it as liked.
        if (entity.getLikeStatus() == 0) {
            holder.good.setSelected(false);

        } else {
            holder.good.setSelected(true);

        }
        holder.good_number.setText(String.valueOf(entity.getLikeNum()));

        //设置性别
        if (entity.getSex() == 0) {
            holder.head_background.setImageResource(R.drawable.group_figure02);
        } else {
            holder.head_background.setImageResource(R.drawable.group_figure_01);
        }

        //设置头像
        if (!MyTextUtils.isEmpty(entity.getImageUrl())) {
            loadServiceImg(holder.head_img, entity.getImageUrl());
        } else {
            holder.head_img.setImageResource(R.drawable.common_default_avatar_a);
        }

        return convertView;
    }


    /**
     * 设置点赞状态
     */
    public void setLikeState(RankListOfDWMEntity entity, ImageView mIvLike, TextView mTvLike,
                             boolean isChecked) {

        // A worked case: likeNum 5 with isChecked true becomes 6 with status 1, and the rollback
        // call turns it back to 5 with status 0; both the entity and the visible views change.
        if (isChecked) {
            // 设置点赞数+1
            entity.setLikeNum(entity.getLikeNum() + 1);
            entity.setLikeStatus(1);
            mIvLike.setSelected(true);
            mTvLike.setText("" + entity.getLikeNum());
        } else {
            // 设置点赞数-1
            entity.setLikeNum(entity.getLikeNum() - 1);
            entity.setLikeStatus(0);
            mIvLike.setSelected(false);
            mTvLike.setText("" + entity.getLikeNum());
        }

        // Redraws all visible rows from the entities, so every row showing this entry matches the
        // new count.
        notifyDataSetChanged();
    }


    /**
     * Loads the avatar asynchronously through the shared ImageLoader, with a corner radius of 5dp
     * converted to pixels for this screen.
     */
    private void loadServiceImg(ImageView img, String imgUrl) {
        //设置图片圆角角度
        mDisplayImageOptions = new ImageUtils().getWholeOptions(
                R.drawable.common_default_avatar_a,
                R.drawable.common_default_avatar_a,
                DensityUtil.dip2px(mContext, 5));
        ImageLoader.getInstance().displayImage(imgUrl, img, mDisplayImageOptions);
    }

    /**
     * 改变步数字体颜色
     *
     * @param type
     * @param step
     */
    private void setStepNumAndColor(int type, int step, TextView mTvStepNum, TextView mTvStep) {

        // Step text, unit label and color are set for every row, so a recycled row never keeps
        // older values.
        mTvStepNum.setText(String.valueOf(step));

        mTvStep.setText(R.string.group_steps);


        // 设置步数字体颜色
        mTvStepNum.setTextColor(mContext.getResources().getColor(R.color.theme_color_a));
        mTvStep.setTextColor(mContext.getResources().getColor(R.color.theme_color_a));

    }


    /**
     * 设置排名背景图片
     */
    private void setRankNum(int rankNum, TextView mTvRankNumber) {
        // Ranks above 3 show the number and clear the background, because a recycled row may still
        // carry a medal; ranks 1 to 3 show only a medal image. For a rank of 0 or below the text
        // is cleared and no case matches, so the background stays as it was.
        if (rankNum > 3) {
            mTvRankNumber.setBackground(null);
            mTvRankNumber.setText(String.valueOf(rankNum));
        } else {
            mTvRankNumber.setText("");
            switch (rankNum) {
                case 1:
                    mTvRankNumber.setBackgroundResource(R.drawable.group_ranking_01);
                    break;
                case 2:
                    mTvRankNumber.setBackgroundResource(R.drawable.group_ranking_02);
                    break;
                case 3:
                    mTvRankNumber.setBackgroundResource(R.drawable.group_ranking_03);
                    break;
            }
        }
    }

    public void setOnClickLikeListener(OnClickLikeListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host fragment: onLikeSuccess comes only after the server returns code
     * 200, and onItemRankClick comes on a row tap.
     */
    public interface OnClickLikeListener {
        //对Fragment接口回调
        void onLikeSuccess(int pos);

        void onItemRankClick(int pos);
    }

    /**
     * Caches the child views of one inflated row so that getView looks each one up only once.
     */
    class ViewHolder {
        RelativeLayout rl_item_rank;
        TextView rank_number;
        ImageView head_img;
        TextView nickname;
        TextView step_number;
        TextView step_text;
        ImageView good;
        TextView good_number;
        ImageView head_background;
        RelativeLayout ly_good;

        ViewHolder(View convertView) {
            rl_item_rank = (RelativeLayout) convertView.findViewById(R.id.rl_item_rank);
            rank_number = (TextView) convertView.findViewById(R.id.tv_ranking);
            head_background = (ImageView) convertView.findViewById(R.id.iv_mask);
            head_img = (ImageView) convertView.findViewById(R.id.iv_figure);
            nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
            step_number = (TextView) convertView.findViewById(R.id.tv_step);
            step_text = (TextView) convertView.findViewById(R.id.tv_unit);
            ly_good = (RelativeLayout) convertView.findViewById(R.id.rl_ly_good);
            good = (ImageView) convertView.findViewById(R.id.iv_good);
            good_number = (TextView) convertView.findViewById(R.id.tv_good_num);
        }
    }
}
