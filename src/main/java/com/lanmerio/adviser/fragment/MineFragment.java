/*
 * Shows the "mine" tab: avatar, name and dealer are first filled from values cached in biz, then
 * replaced by a fresh user-info request on every resume and every time the fragment is shown. The
 * response is parsed into a User kept in the user field, and the business-card entry passes that
 * object on to its page. The eight entry rows share a single click handler that routes by view id,
 * and the three publish rows open one activity with different pageFlag values.
 */
package com.lanmerio.adviser.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.activity.MainActivity;
import com.lanmerio.adviser.activity.MicroBusinessCardActivity;
import com.lanmerio.adviser.activity.MoreActivity;
import com.lanmerio.adviser.activity.MyCenterActivity;
import com.lanmerio.adviser.activity.MyPublishActivity;
import com.lanmerio.adviser.activity.TaskActivity;
import com.lanmerio.adviser.base.BaseFragment;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.entitiy.User;
import com.squareup.picasso.Picasso;

import org.xutils.x;

import java.util.Map;

/**
 * 我的：头像、姓名、门店，以及各个入口
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tag for the user-info request; handler never checks msg.what, so it treats every message as
     * a user-info result.
     */
    private static final int FLAG_USER_INFO = 1;

    private ImageView civHead;
    private TextView tvName;
    private TextView tvDealer;
    private User user;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (result != null) {
                    if (StringUtils.toInt(result.get("errno")) == 1) {
                        // The data value is turned back into JSON text and parsed by fastjson into
                        // User; keeping it lets the card entry pass the full object along.
                        user = JSON.parseObject(result.get("data").toString(), User.class);
                        showUser(user.getReal_name(), user.getAvatar(), user.getDealer_name());
                    } else {
                        ToastUtils.show(context, StringUtils.toString(result.get("message")));
                    }
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            thisView = inflater.inflate(R.layout.fragment_mine, container, false);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @Override
    protected void setData() {
        civHead = (ImageView) thisView.findViewById(R.id.civ_head);
        tvName = (TextView) thisView.findViewById(R.id.tv_name);
        tvDealer = (TextView) thisView.findViewById(R.id.tv_dealer);
        // Cached values fill the header at once, so it is not blank while the network request is
        // still running.
        showUser(biz.getUserName(), biz.getUserAvatar(), biz.getDealerName());
    }

    @Override
    protected void addListeners() {
        // Each id here also needs a case in onClick; an id without one gets a listener that does
        // nothing.
        int[] ids = {R.id.ll_user, R.id.ll_dashboard, R.id.ll_article, R.id.ll_activity, R.id.ll_album,
                R.id.ll_task, R.id.ll_card, R.id.ll_more};
        for (int id : ids) {
            thisView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // One bundle per click; only the publish and card branches put anything in it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.ll_user:
                enterPage(MyCenterActivity.class);
                break;
            case R.id.ll_dashboard:
                enterPage(MainActivity.class);
                break;
            case R.id.ll_article:
            case R.id.ll_activity:
            case R.id.ll_album:
                // article gives 0, activity gives 1 and album gives 2, so the three rows open
                // MyPublishActivity with different pageFlag values.
                bundle.putInt("pageFlag", v.getId() == R.id.ll_article ? 0 : v.getId() == R.id.ll_activity ? 1 : 2);
                enterPage(MyPublishActivity.class, bundle);
                break;
            case R.id.ll_task:
                enterPage(TaskActivity.class);
                break;
            case R.id.ll_card:
                // user stays null until the first user-info response is parsed, so a tap before
                // then passes null to the card page.
                bundle.putSerializable("user", user);
                enterPage(MicroBusinessCardActivity.class, bundle);
                break;
            case R.id.ll_more:
                enterPage(MoreActivity.class);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume picks up profile changes made on other pages.
        loadUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show and hide do not trigger onResume, so a reload is needed when the fragment becomes
        // visible again.
        if (!hidden) {
            loadUserInfo();
        }
    }

    private void loadUserInfo() {
        try {
            x.http().get(RequestUtils.getRequestParams(RequestConstant.REQUEST_USER_INFO_URL, biz, context),
                    new MyHttpRequestCallBack(handler, FLAG_USER_INFO));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showUser(String name, String avatar, String dealer) {
        tvName.setText(name);
        tvDealer.setText(dealer);
        // An empty avatar leaves the current image in place; otherwise the stored path is appended
        // to BASE_IMAGE_URL to form the address.
        if (StringUtils.isNotEmpty(avatar)) {
            Picasso.with(context).load(RequestConstant.BASE_IMAGE_URL + avatar).into(civHead);
        }
    }
}
