/*
 * Shows a subject picker and, for the chosen subject, a list of chapters that lead into practice
 * screens. When the view is built, a Bmob query for recommended tiku rows fills menuData1, which
 * backs the ListView inside a dropdown PopupWindow. Picking a subject sets the header label and
 * runs querychapter with that row's chapterid. querychapter adds each chapter's saved progress
 * from LitePal LocalProblemsRecord rows and puts the results in the shared chapters list shown by
 * RealItemAdapter. Tapping a chapter item child sends the user to login, to ComputerDailyFragment,
 * or to a dialog offering sharing or purchase, depending on the Bmob user and the chapter's free
 * flag.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.account.LoginFragment;
import com.pelvolix.zzb.wyzzb.adapter.RealItemAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseMainFragment;
import com.pelvolix.zzb.wyzzb.entity.LocalProblemsRecord;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.entity.chapter;
import com.pelvolix.zzb.wyzzb.entity.tiku;
import com.pelvolix.zzb.wyzzb.ui.MainFragment;
import com.pelvolix.zzb.wyzzb.ui.fragment.first.SchoolFirstDetailFragment;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;
import com.pelvolix.zzb.wyzzb.util.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * The UMShareListener callbacks implemented at the bottom show toasts with the same platform
 * filter as the anonymous listener built in initView, which is the listener actually attached to
 * each share.
 */
public class SecondFragment extends BaseMainFragment implements UMShareListener{
    private LinearLayout nq01_mnstlayout;
    private LinearLayout nq01_yctlayout;
    private LinearLayout nq01_zhuanxiang;
    private LinearLayout nq01_mryllayout;
    private LinearLayout nq01_lxtklayout;
    private LinearLayout nq01_lnztlayout;
    private LinearLayout nq01_kqytlayout;
    private RealItemAdapter chapterAdapter;
    private LinearLayout nq01_simu;
    private LinearLayout nq01_zjlxlayout;
    private LinearLayout nq01_bei;
    private LinearLayout nq01_zjcylayout;
    private boolean mInAtTop = true;
    private ShareAction mShareAction;
    private int mScrollTotal;
    /**
     * Created once and never reassigned; each chapter query clears and refills this same instance,
     * and every new RealItemAdapter is handed this list.
     */
    private List<chapter> chapters = new ArrayList<>();
    /**
     * Each row holds the keys "kemu" and "chapterid"; a row's position matches the popup ListView
     * position read in onItemClick.
     */
    private List<Map<String, Object>> menuData1;
    private List<Map<String, String>> menuData2;
    private String kemu;
    private int menuIndex = 0;
    private PopupWindow popMenu;
    private RecyclerView mRecy;
    private Banner banner;
    private Map<String, Object> map1;
    private SimpleAdapter menuAdapter1;
    private ListView popListView;
    private LinearLayout product;
    private TextView productTv;
    /**
     * The same array instance is overwritten on every chapter click before being passed to
     * ComputerDailyFragment.newInstance.
     */
    private String[] arges;
    /**
     * The fragment gets an empty Bundle; no arguments are read back.
     */
    public static SecondFragment newInstance() {

        Bundle args = new Bundle();

        SecondFragment fragment = new SecondFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs here, so the subject query starts as soon as the view is inflated, not in
        // onActivityCreated.
        View view = inflater.inflate(R.layout.second_main, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    private void initView(View view) {
        mRecy=view.findViewById(R.id.recy);
        product=(LinearLayout)view.findViewById(R.id.supplier_list_product);
        productTv=(TextView)view.findViewById(R.id.supplier_list_product_tv);
        // Both lists must exist before initPopMenu, because its query callback appends to
        // menuData1.
        menuData1 = new ArrayList<Map<String, Object>>();
        menuData2 = new ArrayList<Map<String, String>>();
        initPopMenu();

        // The share board offers QQ, QZone and WeChat Moments; choosing one builds and sends a
        // web-page share to that platform with its own result listener.
        mShareAction = new ShareAction(_mActivity).setDisplayList( SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        UMWeb web = new UMWeb("https://shouji.baidu.com/software/23819873.html");
                        web.setTitle("我正在用转本帮刷题哦，邀请你一起参加~");//标题
                        web.setDescription("每一个知道转本帮专转本的考生都在用");//描述
                        web.setThumb(new UMImage(_mActivity, R.drawable.share1));
                        new ShareAction(_mActivity).withMedia(web).setPlatform(share_media).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA platform) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA platform) {
                                // WEIXIN_FAVORITE is matched by enum name and gets a "saved" toast
                                // instead of the "shared" one.
                                if(platform.name().equals("WEIXIN_FAVORITE")){
                                    ToastUtils.showLongToast("收藏成功啦");
                                }else{
                                    // Platforms in this exclusion list get no success toast; any
                                    // other platform does.
                                    if(platform!= SHARE_MEDIA.MORE&&platform!= SHARE_MEDIA.SMS&&platform!= SHARE_MEDIA.EMAIL&&platform!= SHARE_MEDIA.FLICKR&&platform!= SHARE_MEDIA.FOURSQUARE&&platform!= SHARE_MEDIA.TUMBLR&&platform!= SHARE_MEDIA.POCKET&&platform!= SHARE_MEDIA.PINTEREST&&platform!= SHARE_MEDIA.INSTAGRAM&&platform!= SHARE_MEDIA.GOOGLEPLUS&&platform!= SHARE_MEDIA.YNOTE&&platform!= SHARE_MEDIA.EVERNOTE){
                                        ToastUtils.showLongToast("分享成功啦");
                                    }

                                }
                            }

                            @Override
                            public void onError(SHARE_MEDIA platform, Throwable t) {
                                // The same exclusion list controls error toasts, and the throwable
                                // is logged only when present.
                                if(platform!= SHARE_MEDIA.MORE&&platform!= SHARE_MEDIA.SMS&&platform!= SHARE_MEDIA.EMAIL&&platform!= SHARE_MEDIA.FLICKR&&platform!= SHARE_MEDIA.FOURSQUARE&&platform!= SHARE_MEDIA.TUMBLR&&platform!= SHARE_MEDIA.POCKET&&platform!= SHARE_MEDIA.PINTEREST&&platform!= SHARE_MEDIA.INSTAGRAM&&platform!= SHARE_MEDIA.GOOGLEPLUS&&platform!= SHARE_MEDIA.YNOTE&&platform!= SHARE_MEDIA.EVERNOTE){
                                    ToastUtils.showLongToast("分享失败啦");
                                    if(t!=null){
                                        Log.d("throw","throw:"+t.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA platform) {
                                ToastUtils.showLongToast("分享取消了");
                            }
                        }).share();
                    }
                });
        // Opening the dropdown turns the label green; the popup's dismiss listener sets it back to
        // white.
        product.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productTv.setTextColor(Color.parseColor("#39ac69"));
                popMenu.showAsDropDown(product,0,2);
                menuIndex = 0;
            }
        });

        // 章节名、章节id、模式
        arges=new String[3];
    }

    /**
     * Loads tiku rows with is_rec equal to "1", sorted by orderby, into the popup menu.
     */
    private void  queryaddata(){
        BmobQuery<tiku> eq1 = new BmobQuery<tiku>();
        eq1.addWhereEqualTo("is_rec","1");
        eq1.order("orderby");
        // The cache policy depends on two checks. With a cached result and no network (for
        // example, offline after an earlier load), CACHE_ELSE_NETWORK reads the cache first. Every
        // other case uses NETWORK_ELSE_CACHE.
        boolean isCache = eq1.hasCachedResult(tiku.class);
        if(isCache){
            if(Utils.hasNetwork(_mActivity)){
                eq1.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);// 如果有缓存的话，则优先从网络中获取
            }else{
                eq1.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);// 如果有缓存的话，本次查询则会从本地获取
            }
        } else {
            eq1.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);// 如果没有缓存的话，本次查询会从网络中获取
        }
        eq1.findObjects(new FindListener<tiku>() {
            @Override
            public void done(List<tiku> list, BmobException e) {
                if(e==null){
                    // An empty result leaves the popup ListView without an adapter, so the
                    // dropdown shows no rows.
                    if (list.size()!=0){
                        // Rows are appended without clearing menuData1, so running this query
                        // again would add the subjects a second time.
                        for (int j=0;j<list.size();j++){
                             map1 = new HashMap<String,Object>();
                            map1.put("kemu",list.get(j).getKemu());
                            map1.put("chapterid",list.get(j).getChapterid());
                            android.util.Log.i("kemu",list.get(j).getKemu()+"=="+list.get(j).getChapterid()+"=="+list.size());
                            menuData1.add(map1);
                        }
                        android.util.Log.i("kemu2",menuData2.toString());
                        // Binds each row's kemu and chapterid values to the two TextViews in
                        // item_listview_popwin.
                        menuAdapter1 = new SimpleAdapter(getContext(),
                                menuData1,R.layout.item_listview_popwin,new String[]{"kemu","chapterid"},new int[]{R.id.listview_popwind_tv,R.id.listview_popwind_id});
                        popListView.setAdapter( menuAdapter1);
                    }
                }else{
                    ToastUtils.showShortToast("获取数据失败，请检查网络是否连接！");
                }
            }
        });
    }

    //初始化筛选弹窗
    private void initPopMenu() {
        // The query is started before popListView is assigned below, and its callback sets the
        // adapter on popListView.
        queryaddata();

        //初始化弹窗视图
        View view = View.inflate(getContext(), R.layout.popwin_supplier_list,null );
        // The popup fills the screen, and the popwin_supplier_list_bottom view below closes it
        // when clicked.
        popMenu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popMenu.setOutsideTouchable(true);
        // A non-null background drawable is what lets outside touches and the back key dismiss a
        // PopupWindow.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setFocusable(true);
        popMenu.setAnimationStyle(R.style.popwin_anim_style);
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                productTv.setTextColor(Color.parseColor("#ffffff"));
            }
        });
        popListView=(ListView)view.findViewById(R.id.popwin_supplier_list_lv);
        view.findViewById(R.id.popwin_supplier_list_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popMenu.dismiss();
            }
        });
        popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                popMenu.dismiss();
                    // Position i indexes menuData1 directly, which works because the adapter was
                    // built from that same list.
                    Map<String,Object> map=menuData1.get(i);
                    kemu=map.get("kemu").toString();
                    productTv.setText(kemu);

                    // The chosen subject's chapterid is used as the categoryid filter for the
                    // chapter query.
                    querychapter(map.get("chapterid").toString());
            }
        });

    }
    /**
     * Fetches visible, non-recommended chapters for one category. It attaches each chapter's saved
     * progress and rebuilds the RecyclerView adapter, including its click routing.
     */
    private void querychapter(String chapterid){
        BmobQuery<chapter> eq1 = new BmobQuery<>();
        eq1.addWhereEqualTo("is_rec", "0");
        eq1.addWhereEqualTo("isshow",1);
        eq1.addWhereEqualTo("categoryid",chapterid);
        // Uses the same cache-policy choice as queryaddata, keyed on whether chapter results are
        // cached.
        boolean isCache = eq1.hasCachedResult(chapter.class);
        if(isCache){
            if(Utils.hasNetwork(_mActivity)){
                eq1.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);// 如果有缓存的话，则优先从网络中获取
            }else{
                eq1.setCachePolicy(BmobQuery.CachePolicy.CACHE_ELSE_NETWORK);// 如果有缓存的话，本次查询则会从本地获取
            }
        } else {
            eq1.setCachePolicy(BmobQuery.CachePolicy.NETWORK_ELSE_CACHE);// 如果没有缓存的话，本次查询会从网络中获取
        }
        eq1.findObjects(new FindListener<chapter>() {
            @Override
            public void done(List<chapter> list, BmobException e) {
                if(e==null){
                    // An empty result only logs, so the chapters from the previous subject stay on
                    // screen.
                    if (list.size()!=0){
                        android.util.Log.i("setRecordsum",list.toString()+"");
                        if(chapters!=null){
                            chapters.clear();
                        }
                        for(int i=0;i<list.size();i++){
                           // Progress is looked up by chapter objectId. If a chapter has a
                           // LocalProblemsRecord whose currentindex is 12, its recordsum becomes
                           // 12; a chapter with no record gets 0. Only the first matching record
                           // is used.
                           List<LocalProblemsRecord> problemsRecord = DataSupport.where("chapterId = ?", list.get(i).getObjectId()).find(LocalProblemsRecord.class);
                           if(problemsRecord.size()!=0){
                               list.get(i).setRecordsum(problemsRecord.get(0).getCurrentindex());
                               android.util.Log.i("setRecordsum",problemsRecord.get(0).getCurrentindex()+"");
                           }else{
                               list.get(i).setRecordsum(0);
                           }
                        }
                        // The list is cleared above before this addAll, so chapters holds only the
                        // current subject's rows.
                        chapters.addAll(list);
                        // A new adapter and layout manager are created on every successful query,
                        // and the click listener is reattached to the new adapter.
                        chapterAdapter = new RealItemAdapter(R.layout.item_simulate, chapters);
                         LinearLayoutManager g = new LinearLayoutManager(_mActivity);
                        mRecy.setLayoutManager(g);
                        mRecy.setAdapter(chapterAdapter);

                        chapterAdapter.notifyDataSetChanged();
                        chapterAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                            @Override
                            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                  // The array is filled with the chapter's name, its objectId, and
                                  // the mode "0" before the navigation decision below.
                                  arges[0]= chapterAdapter.getItem(position).getName();
                                  arges[1]= chapterAdapter.getItem(position).getObjectId();
                                  arges[2]="0";
                                // Navigation goes through the grandparent fragment cast to
                                // MainFragment, which assumes this fragment is nested exactly two
                                // levels under it.
                                MyUser user = BmobUser.getCurrentUser(MyUser.class);
                             // 未登录先登录；免费章节或已开通题库的用户可直接进入
                             if(user==null){
                                 ((MainFragment)getParentFragment().getParentFragment()).startBrotherFragment(LoginFragment.newInstance());
                             }else{
                                 // A chapter whose is_free is "1" opens for any logged-in user;
                                 // null or any other value falls through to the access check.
                                 if(chapterAdapter.getItem(position).getIs_free()!=null && chapterAdapter.getItem(position).getIs_free().equals("1")){
                                     ((MainFragment)getParentFragment().getParentFragment()).startBrotherFragment(ComputerDailyFragment.newInstance(arges));
                                 }else {
                                     // Access to non-free chapters requires the user's englishku
                                     // field to equal "1".
                                     if(user.getEnglishku()!=null&&user.getEnglishku().equals("1")){
                                         ((MainFragment) getParentFragment().getParentFragment()).startBrotherFragment(ComputerDailyFragment.newInstance(arges));
                                     }else{
                                         // Users without access get the share-or-buy dialog, and
                                         // the given id is forwarded to the purchase page.
                                         showTimeOutDialog("您还没有题库权限哦，您可以点击下方分享按钮，分享至3个专转本QQ群。免费开通权限!您也可以选择自助购买开通",_mActivity,"C6HgAAAe");
                                     }
                                 }
                             }

                            }
                        });

                    }else{
                        android.util.Log.i("setRecordsum2",list.toString()+"");
                    }
                }else{
                    // On error the list may be null, so it is concatenated rather than
                    // dereferenced before the toast.
                    android.util.Log.i("setRecordsum1",list+"");
                    ToastUtils.showShortToast("获取数据失败，请检查网络是否连接！");
                }
            }
        });
    }




    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Shows a modal dialog with the given message. The confirm button dismisses it and opens the
     * share board built in initView. The other button dismisses it and opens
     * SchoolFirstDetailFragment with class_id through the grandparent MainFragment.
     */
    public void showTimeOutDialog(String string, Context context,String class_id) {
        final Dialog builder = new Dialog(context, R.style.dialog);
        builder.setContentView(R.layout.answer_dialog);
        TextView dialog_sure = builder.findViewById(R.id.dialog_sure);
        TextView dialog_content = builder.findViewById(R.id.dialog_content);
        TextView dialog_cancle = builder.findViewById(R.id.dialog_cancle);

        dialog_content.setText(string);
        dialog_sure.setText("分享免费开通");
        dialog_cancle.setText("现在购买");
        dialog_sure.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // mShareAction is set in initView, so this depends on the view having been created
                // first.
                mShareAction.open();
            }
        });
        dialog_cancle.setOnClickListener(new View.OnClickListener() {//购买题库
            @Override
            public void onClick(View v) {
                builder.dismiss();
                ((MainFragment)getParentFragment().getParentFragment()).startBrotherFragment(SchoolFirstDetailFragment.newInstance(class_id));
            }
        });
        // Touching outside does not close the dialog; only its two buttons do.
        builder.setCanceledOnTouchOutside(false);
        builder.show();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
    }

    /**
     * Same logic as the inner listener's onResult: a saved toast for WEIXIN_FAVORITE, and a
     * success toast for platforms outside the exclusion list.
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        if(share_media.name().equals("WEIXIN_FAVORITE")){
            ToastUtils.showLongToast("收藏成功啦");
        }else{
            if(share_media!= SHARE_MEDIA.MORE&&share_media!= SHARE_MEDIA.SMS&&share_media!= SHARE_MEDIA.EMAIL&&share_media!= SHARE_MEDIA.FLICKR&&share_media!= SHARE_MEDIA.FOURSQUARE&&share_media!= SHARE_MEDIA.TUMBLR&&share_media!= SHARE_MEDIA.POCKET&&share_media!= SHARE_MEDIA.PINTEREST&&share_media!= SHARE_MEDIA.INSTAGRAM&&share_media!= SHARE_MEDIA.GOOGLEPLUS&&share_media!= SHARE_MEDIA.YNOTE&&share_media!= SHARE_MEDIA.EVERNOTE){
                ToastUtils.showLongToast("分享成功啦");
            }

        }
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        // Same exclusion list as the success path; the throwable is logged only when it is
        // non-null.
        if(share_media!= SHARE_MEDIA.MORE&&share_media!= SHARE_MEDIA.SMS&&share_media!= SHARE_MEDIA.EMAIL&&share_media!= SHARE_MEDIA.FLICKR&&share_media!= SHARE_MEDIA.FOURSQUARE&&share_media!= SHARE_MEDIA.TUMBLR&&share_media!= SHARE_MEDIA.POCKET&&share_media!= SHARE_MEDIA.PINTEREST&&share_media!= SHARE_MEDIA.INSTAGRAM&&share_media!= SHARE_MEDIA.GOOGLEPLUS&&share_media!= SHARE_MEDIA.YNOTE&&share_media!= SHARE_MEDIA.EVERNOTE){
            ToastUtils.showLongToast("分享失败啦");
            if(throwable!=null){
                Log.d("throw","throw:"+throwable.getMessage());
            }
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        // Every cancellation shows a toast, whatever the platform.
        ToastUtils.showLongToast("分享取消了");
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {

    }
}
