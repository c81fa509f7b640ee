/*
 * Takes a product id through its arguments and queries the backend for goods whose objectId equals
 * it. The result is handed to a FirstMainAdapter that uses the item_good row layout. The query
 * starts from onCreateView after the list has its layout manager, and the adapter is set only when
 * the callback arrives.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.first;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.FirstMainAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.good;

import java.util.List;

/**
 * 商品详情：按 objectId 查出商品并显示。
 */
public class SchoolFirstDetailFragment extends BaseBackFragment {
    private static final String ARG_ID = "arg_id";
    private RecyclerView mRecy;
    private Toolbar mToolbar;
    private TextView textView;

    public static SchoolFirstDetailFragment newInstance(String goodId) {
        Bundle args = new Bundle();
        args.putString(ARG_ID, goodId);
        SchoolFirstDetailFragment fragment = new SchoolFirstDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_fragment_detail, container, false);
        mToolbar = view.findViewById(R.id.toolbar);
        textView = view.findViewById(R.id.toolbar_title);
        mRecy = view.findViewById(R.id.recy);
        textView.setText("商品详情");
        initToolbarNav(mToolbar);
        mRecy.setLayoutManager(new LinearLayoutManager(_mActivity));
        querydata();
        return view;
    }

    private void querydata() {
        BmobQuery<good> query = new BmobQuery<>();
        // Matching on objectId gives at most one row. An id that matches nothing yields an empty
        // list, so the list stays blank after the adapter is set.
        query.addWhereEqualTo("objectId", getArguments().getString(ARG_ID));
        query.findObjects(new FindListener<good>() {
            @Override
            public void done(List<good> list, BmobException e) {
                // On failure the user sees nothing: the error is only logged and the list never
                // gets an adapter.
                if (e == null) {
                    mRecy.setAdapter(new FirstMainAdapter(_mActivity, R.layout.item_good, list));
                } else {
                    loge(e);
                }
            }
        });
    }
}
