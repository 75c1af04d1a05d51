/*
 * Hosts the article-publishing screens in one activity. onCreate sets the layout, runs the setup
 * hooks and reads the intent extras into fields. On first creation it places the fragment named by
 * the PageTo extra into the fl_article container. switchFragment maps each known name to that
 * fragment's factory and falls back to ArticleTypeFrag for any other non-null name.
 */
package com.lanmerio.adviser.pubArticle;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lanmerio.adviser.R;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.pubArticle.fragment.ArticleCouponFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleDiyListFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleGetCarFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleGiftAddFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleGiftFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleLimitFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleModelOfferFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleServiceFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleSettingMoreFrag;
import com.lanmerio.adviser.pubArticle.fragment.ArticleTypeFrag;
import com.lanmerio.adviser.pubArticle.fragment.CarPictureFragment;
import com.lanmerio.adviser.pubArticle.fragment.ConsultTotalPriceFragment;
import com.lanmerio.adviser.pubArticle.fragment.EditArticleFragment;
import com.lanmerio.adviser.pubArticle.fragment.EquipAddFrag;
import com.lanmerio.adviser.pubArticle.fragment.SelectCarFragment;
import com.lanmerio.adviser.pubArticle.fragment.UseEquipmentFragment;

public class pubArticleAct extends BaseActivity {
    public static final String TAG = "pubArticleAct";
    //在onCreate中赋值
    pubArticleAct myContext;

    /**
     * 标记从哪里跳转到发表文章界面
     */
    public String articleIntent;
    /**
     * 自定义进来的文章正式名
     */
    public String diyTitleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A typed reference to this activity, set before the setup hooks run.
        myContext = this;
        setContentView(R.layout.act_pubarticle);
        // init, setData and addListeners run before the extras are read below, so at that point
        // articleIntent and diyTitleName are still null.
        init();
        setData();
        addListeners();

        /** 接收意图传递的文章标识符 */
        articleIntent = getIntent().getStringExtra (Constant.ARTICLE_INTENT);
        /** 接收意图传递的自定义诱导分享名*/
        diyTitleName = getIntent().getStringExtra(Constant.DIY_TITLE_NAME);
        /** 根据标识接收需要跳转到的fragment */
        mPageTo = getIntent().getStringExtra("PageTo");
        /** 跳转标识，用在fragment跳来跳去的情况*/
        mPageFrom = getIntent().getStringExtra("PageFrom");
        /** 为分享文章服务的，判断是按车型发布还是一般类型发布 */
        mJudgeType = getIntent().getStringExtra("JudgeType");

        // Must stay after the extras are read because it switches on mPageTo. A re-created
        // activity keeps the page its fragment manager restored.
        if (savedInstanceState == null) {
            switchFragment(mPageTo);
        }
    }

    /** 切换fragment */
    private void switchFragment(String pageTo) {
        Fragment fragment = null;

        // pageTo must be non-null, because a switch on a String throws NullPointerException on
        // null. Only non-null unknown names reach the default branch.
        switch (pageTo) {
            case "ArticleTypeFrag":
                fragment = ArticleTypeFrag.newInstance();
                break;
            case "ArticleDiyListFrag":
                fragment = ArticleDiyListFrag.newInstance();
                break;
            case "SelectCarFragment":
                fragment = SelectCarFragment.newInstance();
                break;
            case "ArticleCouponFrag":
                fragment = ArticleCouponFrag.newInstance();
                break;
            case "ArticleLimitFrag":
                fragment = ArticleLimitFrag.newInstance();
                break;
            case "EditArticleFragment":
                fragment = EditArticleFragment.newInstance();
                break;
            case "ConsultTotalPriceFragment":
                fragment = ConsultTotalPriceFragment.newInstance();
                break;
            case "UseEquipmentFragment":
                fragment = UseEquipmentFragment.newInstance();
                break;
            case "ArticleGiftFrag":
                fragment = ArticleGiftFrag.newInstance();
                break;
            case "ArticleGiftAddFrag":
                fragment = ArticleGiftAddFrag.newInstance();
                break;
            case "CarPictureFragment":
                fragment = CarPictureFragment.newInstance();
                break;
            case "ArticleSettingMoreFrag":
                fragment = ArticleSettingMoreFrag.newInstance();
                break;
            case "ArticleGetCarFrag":
                fragment = ArticleGetCarFrag.newInstance();
                break;
            case "ArticleServiceFrag":
                fragment = ArticleServiceFrag.newInstance();
                break;
            case "EquipAddFrag":
                fragment = EquipAddFrag.newInstance();
                break;
            case "ArticleModelOfferFrag":
                fragment = ArticleModelOfferFrag.newInstance();
                break;
            default:
                // Unknown names land here. For example, "Foo" opens the article type page.
                fragment = ArticleTypeFrag.newInstance();
                break;
        }

        // Every branch assigns a fragment, so this check always passes.
        if (fragment != null) {
            // replace removes whatever fragment is in fl_article before adding the new one, so one
            // page shows at a time. commit schedules the transaction rather than running it at
            // once.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_article, fragment).commit();
        }
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void addListeners() {

    }
}
