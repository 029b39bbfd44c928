/*
 * Inflates the login layout and looks up its three option views into public fields. It then builds
 * an ArticleLoginFragmentController from the host activity, this fragment and the root view, and
 * stores it in baseController.
 */
package com.weldario.app.article.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldario.app.article.R;
import com.weldario.app.article.activity.ArticleLoginActivity;
import com.weldario.app.article.controller.ArticleLoginFragmentController;
import com.weldario.mark.common.base.BaseFragment;

public class ArticleLoginFragment extends BaseFragment {

    public LinearLayout login_wx;
    public LinearLayout login_qq;
    public RelativeLayout rl_other_way;
    private ArticleLoginActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast fails unless the fragment is hosted by ArticleLoginActivity.
        mActivity = (ArticleLoginActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_story_login, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // Built after initView, so the public view fields are already set when the controller
        // receives this fragment.
        baseController = new ArticleLoginFragmentController(mActivity, this, view);
    }

    private void initView(View view) {
        login_wx = (LinearLayout) view.findViewById(R.id.login_wx);
        login_qq = (LinearLayout) view.findViewById(R.id.login_qq);
        rl_other_way = (RelativeLayout) view.findViewById(R.id.rl_other_way);
    }

    @Override
    public void onSelected() {

    }
}
