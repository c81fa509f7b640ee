/*
 * Binds a two-level expandable course list: level-0 rows are headers that expand or collapse their
 * children, and level-1 rows are lessons that open AdvancedPlayActivity. Each view type is
 * registered to its own layout in the constructor, and convert() casts the item according to that
 * type. For a lesson, getIsfree() decides the row's look and its click behaviour. Paid lessons
 * check the logged-in Bmob user and the adapter's categoryid when clicked. If access is refused,
 * showTimeOutDialog() explains why.
 */
package com.pelvolix.zzb.wyzzb.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.entity.Level0Item;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.entity.summary;
import com.pelvolix.zzb.wyzzb.ui.fragment.four.AdvancedPlayActivity;
import com.pelvolix.zzb.wyzzb.ui.view.LabelView;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;

import java.util.List;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();

    /**
     * View-type keys that convert() compares with holder.getItemViewType(); each key is bound to a
     * layout in the constructor, so items must report one of these two values.
     */
    public static final int TYPE_LEVEL_0 = 0;
    public static final int TYPE_LEVEL_1 = 1;

    /**
     * Holds the label view of the most recently bound lesson row only; each level-1 bind with a
     * non-null free flag overwrites it.
     */
    private LabelView labelview;
    /**
     * Used both as the host for the access dialog and to start AdvancedPlayActivity, so it must be
     * able to show a Dialog and start activities.
     */
    private Context context;

    /**
     * Builds and shows a modal message dialog with one visible button. The url argument is not
     * read.
     */
    public void showTimeOutDialog(String content, Context context, String url) {

        final Dialog builder = new Dialog(context,
                R.style.dialog);
        builder.setContentView(R.layout.answer_dialog);

        TextView dialog_sure = (TextView) builder
                .findViewById(R.id.dialog_sure);

        TextView dialog_content = (TextView) builder
                .findViewById(R.id.dialog_content);

        TextView dialog_cancle = (TextView) builder
                .findViewById(R.id.dialog_cancle);

        // The confirm button is relabelled and then hidden, so dialog_cancle is the only way the
        // user can dismiss the dialog.
        dialog_content.setText(content);
        dialog_sure.setText("取消");
        dialog_sure.setVisibility(View.GONE);
        dialog_cancle.setText("知道了");

        dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        dialog_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();

            }
        });
        // Touching outside the dialog does not close it, so the user has to tap the remaining
        // button.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }


    /**
     * Course category of this list, compared on every paid-lesson click to choose which lesson
     * flag on the user grants access.
     */
    private String categoryid;

    public ExpandableItemAdapter(List<MultiItemEntity> data, Context context, String categoryid) {
        super(data);
        this.context = context;
        this.categoryid = categoryid;
        // Registration must happen before the base adapter creates holders, because it picks the
        // inflated layout by item type.
        addItemType(TYPE_LEVEL_0, R.layout.item_expandable_lv0);
        addItemType(TYPE_LEVEL_1, R.layout.item_expandable_lv1);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_LEVEL_0:
                // The cast relies on level-0 entries being Level0Item instances; level-1 entries
                // are cast to summary below.
                final Level0Item lv0 = (Level0Item) item;
                // The arrow image mirrors the current expanded state, so it changes when the row
                // is rebound after expand() or collapse().
                holder.setText(R.id.tv_content, lv0.title)
                        .setText(R.id.tv_detail, lv0.subTitle)
                        .setImageResource(R.id.list_item_genre_arrow, lv0.isExpanded() ? R.drawable.up : R.drawable.down);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time rather than captured at bind time,
                        // because expanding or collapsing other groups shifts the indices.
                        int pos = holder.getAdapterPosition();
                        Log.d(TAG, "Level 0 item pos: " + pos);
                        // The library's expand() inserts the header's children after pos, and
                        // collapse() removes them. The toggle depends on lv0's own expanded flag.
                        if (lv0.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                break;
            case TYPE_LEVEL_1:
                final summary lv1 = (summary) item;
                holder.setText(R.id.tv_content, lv1.getTitle());
                // With a null free flag, nothing below runs, and the row keeps the download, label
                // and click state set by whatever item this holder showed before.
                if (lv1.getIsfree() != null) {
                    labelview = holder.getView(R.id.labelview);
                    // A flag of "1" marks a free lesson: the label is shown, the download view is
                    // hidden, and a click opens the player with no login check.
                    if (lv1.getIsfree().equals("1")) {

                        holder.getView(R.id.download).setVisibility(View.GONE);
                        labelview.setVisibility(View.VISIBLE);

                        //跳转到详情页面中去：

                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Payload read by AdvancedPlayActivity under the key "arges":
                                // title first, then the title id twice. Every launch path in this
                                // adapter builds the same array.
                                String[] ss = {lv1.getTitle(), lv1.getTitleid(), lv1.getTitleid()};
                                Bundle b = new Bundle();
                                b.putStringArray("arges", ss);
                                Intent intent = new Intent();
                                intent.setClass(context, AdvancedPlayActivity.class);
                                intent.putExtras(b);
                                context.startActivity(intent);

                            }
                        });
                    } else if (lv1.getIsfree().equals("0")) {//如果不是免费课
                        // A flag of "0" shows the download view and hides the label. A click then
                        // requires a logged-in user whose lesson flag for this category is "1".
                        holder.getView(R.id.download).setVisibility(View.VISIBLE);
                        labelview.setVisibility(View.GONE);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //判断是否登陆
                                MyUser user = BmobUser.getCurrentUser(MyUser.class);
                                // Without a current Bmob user, the click stops at a toast and no
                                // dialog or activity is opened.
                                if (user == null) {
                                    ToastUtils.showLongToast("请您先登录哦~");
                                    return;
                                }
                                // Each of the four fixed category ids is checked against one
                                // lesson flag on MyUser. For example, if categoryid matches the
                                // first id and getComputerlesson() returns "1", the player opens;
                                // a null or any other value shows the dialog.
                                if (categoryid.equals("P0Vm666E")) {//计算机课程
                                    if (user.getComputerlesson() != null
                                            && user.getComputerlesson()
                                            .equals("1")) {
                                        //跳转到详情页面中去
                                        String[] ss = {lv1.getTitle(), lv1.getTitleid(), lv1.getTitleid()};
                                        Bundle b = new Bundle();
                                        b.putStringArray("arges", ss);
                                        Intent intent = new Intent();
                                        intent.setClass(context, AdvancedPlayActivity.class);
                                        intent.putExtras(b);
                                        context.startActivity(intent);
                                    } else {
                                        // The context passed here is the adapter's own, and the
                                        // empty url is ignored by showTimeOutDialog.
                                        showTimeOutDialog("您还不是我们的课程学员哦，您可以到首页自助下单购买哦？", context, "");
                                    }
                                } else if (categoryid.equals("Mzl0jjjm")) {//英语课程
                                    if (user.getEnglishlesson() != null
                                            && user.getEnglishlesson().equals(
                                            "1")) {
                                        //跳转到详情页面中去
                                        String[] ss = {lv1.getTitle(), lv1.getTitleid(), lv1.getTitleid()};
                                        Bundle b = new Bundle();
                                        b.putStringArray("arges", ss);
                                        Intent intent = new Intent();
                                        intent.setClass(context, AdvancedPlayActivity.class);
                                        intent.putExtras(b);
                                        context.startActivity(intent);
                                    } else {
                                        showTimeOutDialog("您还不是我们的课程学员哦，您可以到首页自助下单购买哦？", context, "");
                                    }
                                } else if (categoryid.equals("Ozj3111N")) {//数学课程
                                    if (user.getMathlesson() != null
                                            && user.getMathlesson().equals(
                                            "1")) {
                                        //跳转到详情页面中去
                                        String[] ss = {lv1.getTitle(), lv1.getTitleid(), lv1.getTitleid()};
                                        Bundle b = new Bundle();
                                        b.putStringArray("arges", ss);
                                        Intent intent = new Intent();
                                        intent.setClass(context, AdvancedPlayActivity.class);
                                        intent.putExtras(b);
                                        context.startActivity(intent);
                                    } else {
                                        showTimeOutDialog("您还不是我们的课程学员哦，您可以到首页自助下单购买哦？", context, "");
                                    }
                                } else if (categoryid.equals("m5l3DDDb")) {//语文课程
                                    if (user.getChineselesson() != null
                                            && user.getChineselesson().equals(
                                            "1")) {
                                        //跳转到详情页面中去
                                        String[] ss = {lv1.getTitle(), lv1.getTitleid(), lv1.getTitleid()};
                                        Bundle b = new Bundle();
                                        b.putStringArray("arges", ss);
                                        Intent intent = new Intent();
                                        intent.setClass(context, AdvancedPlayActivity.class);
                                        intent.putExtras(b);
                                        context.startActivity(intent);
                                    } else {
                                        showTimeOutDialog("您还不是我们的课程学员哦，您可以到首页自助下单购买哦？", context, "");
                                    }
                                } else {
                                    // A categoryid that matches none of the four ids always
                                    // refuses access, even for a logged-in user.
                                    showTimeOutDialog("您还不是我们的课程学员哦，您可以到首页自助下单购买哦？", context, "");
                                }
                            }
                        });

                    } else {
                        // Any other non-null flag value shows the download view like a paid lesson
                        // but opens the player directly, with no login or category check.
                        holder.getView(R.id.download).setVisibility(View.VISIBLE);
                        labelview.setVisibility(View.GONE);

                        //跳转到详情页面中去：
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String[] ss = {lv1.getTitle(), lv1.getTitleid(), lv1.getTitleid()};
                                Bundle b = new Bundle();
                                b.putStringArray("arges", ss);
                                Intent intent = new Intent();
                                intent.setClass(context, AdvancedPlayActivity.class);
                                intent.putExtras(b);
                                context.startActivity(intent);

                            }
                        });
                    }
                }

                break;
        }
    }
}
