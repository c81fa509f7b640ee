/*
 * Binds each comment row to its text, creation time, like count, and author name and avatar. A tap
 * on the like count becomes a server-side increment of the comment's zan field through Bmob.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.UpdateListener;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.comment;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;

import java.util.List;

public class CommentItemAdapter extends BaseQuickAdapter<comment, BaseViewHolder> {

    @Override
    protected void convert(BaseViewHolder helper, final comment item) {
        if (!item.getContent().isEmpty() && !item.getContent().equals(""))
            helper.setText(R.id.content_text, item.getContent());
        helper.setText(R.id.item_action_date,item.getCreatedAt());
        helper.setText(R.id.item_action_fav,""+item.getZan());
        // Expects user_id to hold a filled user object, since both the username and the picture
        // are read from it.
        helper.setText(R.id.user_name, item.getUser_id().getUsername());

        helper.setOnClickListener(R.id.item_action_fav, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh comment carrying only the increment is updated under the item's
                // objectId, so the counter rises by one on the server. Neither item nor the shown
                // count is changed by the tap.
                final comment p2 = new comment();
                p2.increment("zan");  //表示 zan 字段值增加1
                p2.update(item.getObjectId(), new UpdateListener() {
                    @Override
                    public void done(BmobException e) {
                        if (e==null){
                            ToastUtils.showLongToast("成功点赞");
                        }else{
                            ToastUtils.showLongToast("点赞失败哦~，请检查您的网络");
                        }
                    }
                });
            }
        });
        // Clearing when there is no picture keeps a recycled row from showing another user's
        // avatar or receiving a late load meant for it.
        if (item.getUser_id().getUserPic()!=null) {
            Glide.with(mContext).load(item.getUser_id().getUserPic()).into((ImageView) helper.getView(R.id.user_logo));
        }else{
            Glide.clear((ImageView) helper.getView(R.id.user_logo));
        }
    }

    public CommentItemAdapter(int layoutResId, List<comment> data) {
        super(layoutResId,data);
    }
}
