/*
 * Lets a logged-in user report a problem with a question. The user picks one or more preset
 * reasons from a tag layout, types a description, and both are saved as a feedback record tied to
 * the problem held in the arguments. The tag listener keeps tagcontent in step with the current
 * selection. The submit handler requires a user, non-empty text and at least one tag before it
 * saves. The soft keyboard is hidden whenever the fragment becomes invisible.
 */
package com.pelvolix.zzb.wyzzb.ui.fragment.second;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.pelvolix.zzb.wyzjb.R;
import com.pelvolix.zzb.wyzzb.adapter.ErrorLabelAdapter;
import com.pelvolix.zzb.wyzzb.base.BaseBackFragment;
import com.pelvolix.zzb.wyzzb.entity.MyUser;
import com.pelvolix.zzb.wyzzb.entity.feedback;
import com.pelvolix.zzb.wyzzb.entity.problem;
import com.pelvolix.zzb.wyzzb.ui.view.label.FlowTagLayout;
import com.pelvolix.zzb.wyzzb.ui.view.label.OnTagSelectListener;
import com.pelvolix.zzb.wyzzb.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ErrorFragment extends BaseBackFragment {
    /**
     * Key for the problem in the arguments; newInstance writes it and the submit handler reads it.
     */
    private static final String ARG_MSG = "arg_msg";
    private Button mBtnLogin;
    private EditText content;
    private Toolbar mToolbar;
    private TextView textView;
    private FlowTagLayout errorFlowTagLayout;
    private ErrorLabelAdapter<String> errorTagAdapter;
    /**
     * Text of the currently selected tags, rebuilt on every selection change and sent as the
     * feedback's tagcontent array.
     */
    private List<String> tagcontent = new ArrayList<>();

    public static ErrorFragment newInstance(problem problemData) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_MSG, problemData);
        ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_errorlabel, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        content = view.findViewById(R.id.content);
        mBtnLogin = view.findViewById(R.id.btn_login);
        mToolbar = view.findViewById(R.id.toolbar);
        textView = view.findViewById(R.id.toolbar_title);
        errorFlowTagLayout = view.findViewById(R.id.tagcontent);
        textView.setText("试题报错");
        initToolbarNav(mToolbar);
        errorTagAdapter = new ErrorLabelAdapter<>(_mActivity);
        errorFlowTagLayout.setTagCheckedMode(2);
        errorFlowTagLayout.setAdapter(errorTagAdapter);
        errorFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
                if (selectedList != null && selectedList.size() > 0) {
                    // Selected labels are joined with commas and then split again. For example,
                    // picking indexes 1 and 2 gives "题干中有错字,答案有误,", and split drops the trailing
                    // empty piece, leaving those two labels.
                    StringBuilder sb = new StringBuilder();
                    if (tagcontent != null) {
                        // The list is cleared first so it reflects only the current selection, not
                        // earlier ones.
                        tagcontent.clear();
                    }
                    for (int index : selectedList) {
                        sb.append(parent.getAdapter().getItem(index));
                        sb.append(",");
                    }
                    List<String> strings = Arrays.asList(sb.toString().split(",")); //把选中的标签拆分为列表
                    tagcontent.addAll(strings);
                } else if (tagcontent != null) {
                    tagcontent.clear();
                }
            }
        });
        // Fills the adapter with the preset reasons; indexes in selectedList refer to positions in
        // that list.
        initerrorData();
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUser myUser = BmobUser.getCurrentUser(MyUser.class);
                feedback f = new feedback();
                if (myUser != null) {
                    f.setUser_id(myUser);
                    // The checks run in order: login, then text, then tag. The first check that
                    // fails shows its prompt, and nothing is saved.
                    if (!content.getText().toString().equals("")) {
                        f.setContent(content.getText().toString());
                        f.setProblem_id((problem) getArguments().getSerializable(ARG_MSG));
                        if (tagcontent != null && !tagcontent.isEmpty()) {
                            // addAll stores the selected labels as an array-valued column named
                            // tagcontent on the record.
                            f.addAll("tagcontent", tagcontent);
                            f.save(new SaveListener<String>() {
                                @Override
                                public void done(String s, BmobException e) {
                                    if (e == null) {
                                        ToastUtils.showShortToast("您提交成功！谢谢您的反馈");
                                    } else {
                                        ToastUtils.showShortToast("提交失败哦~，请检查您的网络");
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showLongToast("请选择原因，谢谢！");
                        }
                    } else {
                        ToastUtils.showLongToast("请把您的意见告诉我们，谢谢！");
                    }
                } else {
                    ToastUtils.showLongToast("请登录后再提交哦..");
                }
            }
        });
    }

    /**
     * The order of these additions fixes each label's index, which the selection listener maps
     * back to text through the adapter.
     */
    private void initerrorData() {
        List<String> data = new ArrayList<>();
        data.add("此题还是不明白，解析更详细些就好了");
        data.add("题干中有错字");
        data.add("答案有误");
        data.add("试题详解有误");
        data.add("图片不清晰");
        data.add("试题重复");
        data.add("其它原因");

        errorTagAdapter.onlyAddAll(data);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Hides the keyboard opened for the content field when this fragment is covered or left.
        hideSoftInput();
    }
}
