/*
 * Shows a list of audit entries, each row with an avatar, a nickname and visible pass and reject
 * buttons, and forwards button taps to an optional listener. The list reference is held directly
 * and replaced through setData, which triggers a redraw. Rows are recycled: each bind looks up the
 * child views, chooses a local drawable when the entry has no image URL and otherwise loads the
 * URL through Universal Image Loader, then rebinds both click handlers to the current entry.
 */
package com.jalmerel.www.business.discovery.socialCircle.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.www.base.BaseViewHolder;
import com.jalmerel.www.business.R;
import com.jalmerel.www.business.discovery.socialCircle.data.bean.AuditEntity;
import com.jalmerel.www.business.mine.setting.profile.view.ImageGalleryAdapter;
import com.jalmerel.www.tool.utils.DensityUtil;
import com.jalmerel.www.tool.utils.ImageUtils;
import com.jalmerel.www.tool.utils.MyTextUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SocialCircleAuditAdapter extends BaseAdapter {
    private Context context;
    private List<AuditEntity> mData;
    /**
     * May stay null; each click handler reads it when tapped, so a listener set after rows are
     * bound still receives clicks, and taps made while it is null are dropped.
     */
    private OnItemClickRefuseOrPassListener mItemClick;

    public SocialCircleAuditAdapter(Context context, List<AuditEntity>
            data) {
        this.context = context;
        this.mData = data;
    }

    public void setData(List<AuditEntity> list) {
        // The list is kept by reference, not copied; notifyDataSetChanged makes the ListView query
        // getCount and getView again.
        this.mData = list;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickRefuseOrPassListener(OnItemClickRefuseOrPassListener click) {
        this.mItemClick = click;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying an
        // entry.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            // A new row is inflated only when there is no recycled view to reuse; it is inflated
            // without a parent.
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_contacts_n,
                    null);
        }
        LinearLayout ll_hint = BaseViewHolder.get(view,
                R.id.ll_hint);
        TextView tv_hint = BaseViewHolder.get(view,
                R.id.tv_hint);
        ImageView iv_delContacts = BaseViewHolder.get(view,
                R.id.iv_delContacts);
        ImageView iv_avator = BaseViewHolder.get(view,
                R.id.iv_avator);
        TextView tv_nickname = BaseViewHolder.get(view,
                R.id.tv_nickname);
        TextView tv_pass = BaseViewHolder.get(view,
                R.id.tv_pass);
        // Both buttons are made visible on every bind instead of relying on the layout's default
        // state.
        tv_pass.setVisibility(View.VISIBLE);
        TextView tv_reject = BaseViewHolder.get(view,
                R.id.tv_reject);
        tv_reject.setVisibility(View.VISIBLE);

        final AuditEntity entity = mData.get(i);
        if (MyTextUtils.isEmpty(entity.imageUrl)) {
            // 加载本地
            ImageLoader.getInstance().cancelDisplayTask(iv_avator);
            iv_avator.setImageResource(ImageGalleryAdapter.getResId(entity.imageName));
        } else {
            // 加载网络图片
            loadServiceImg(iv_avator, entity.imageUrl);
        }
        // The hint section is always hidden in this list.
        ll_hint.setVisibility(View.GONE);
        tv_nickname.setText(entity.nickName);

        // Handlers are set again on every bind and capture this row's final entity, so a recycled
        // view reports the entry it currently shows.
        tv_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    mItemClick.passClick(entity);
                }
            }
        });
        tv_reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClick != null) {
                    mItemClick.rejectClick(entity);
                }
            }
        });

        return view;

    }
    private DisplayImageOptions mDisplayImageOptions;
    private void loadServiceImg(ImageView img, String imgUrl) {
        // Rebuilt on every load, passing the default avatar drawable for both drawable arguments
        // and 5dp converted to pixels through DensityUtil.dip2px.
        mDisplayImageOptions = new ImageUtils().
                getWholeOptions(R.drawable.common_def_avator, R.drawable
                        .common_def_avator, DensityUtil.dip2px(context, 5));
        ImageLoader.getInstance().displayImage(imgUrl, img,

                mDisplayImageOptions);
    }

    /**
     * Each method receives the AuditEntity of the row whose button was tapped.
     */
    public interface OnItemClickRefuseOrPassListener {
        void passClick(AuditEntity auditEntity);

        void rejectClick(AuditEntity auditEntity);
    }

}
