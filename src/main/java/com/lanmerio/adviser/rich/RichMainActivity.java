/*
 * Editor for a free-form article: a vertical list of text boxes and images that starts with one
 * empty text box. Each picked picture is uploaded on its own, and every successful upload reply
 * appends an image view tagged with its full address, followed by a new text box. The preview
 * button joins boxes and images in order into HTML and posts it with the title, plus the article
 * id once one is known. The returned article then opens in a web view, and when that screen
 * returns RESULT_OK this one also closes with RESULT_OK.
 */
package com.lanmerio.adviser.rich;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.WebviewActivity;
import com.lanmerio.adviser.base.BaseActivity;
import com.lanmerio.adviser.common.constant.Constant;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.utils.ExceptionUtil;
import com.lanmerio.adviser.common.utils.LogUtil;
import com.lanmerio.adviser.common.utils.MyHttpRequestCallBack;
import com.lanmerio.adviser.common.utils.ReadImgToBinary2;
import com.lanmerio.adviser.common.utils.RequestUtils;
import com.lanmerio.adviser.common.utils.StringUtils;
import com.lanmerio.adviser.common.utils.Utils;
import com.lanmerio.adviser.common.utils.ToastUtils;
import com.lanmerio.adviser.imagepicker.ImagePicker;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;
import com.lanmerio.adviser.imagepicker.imageloader.GlideImageLoader;
import com.lanmerio.adviser.imagepicker.ui.ImageGridActivity;

import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 其他新闻：图文混排编辑（文字段落与图片依次排列），上传图片，保存后预览并发布
 */
public class RichMainActivity extends BaseActivity {
    public static final String TAG = "RichMainActivity";
    /**
     * SELECT_PHOTO and PREVIEW_PAGE are activity request codes, while FLAG_UPLOAD_PICS and
     * FLAG_SET_BASE tag HTTP replies as msg.what; the two groups are never compared with each
     * other.
     */
    private static final int SELECT_PHOTO = 1;
    private static final int PREVIEW_PAGE = 5;
    private static final int FLAG_UPLOAD_PICS = 2;
    private static final int FLAG_SET_BASE = 3;

    /**
     * setData and addListeners use these views, so they must be bound before those run.
     */
    @ViewInject(R.id.rl_left)
    RelativeLayout rlLeft;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_single_right)
    TextView tvSingleRight;
    @ViewInject(R.id.et_rich_title)
    EditText etRichTitle;
    @ViewInject(R.id.ll_rich_content)
    LinearLayout llRichContent;
    @ViewInject(R.id.tv_add_picture)
    TextView tvAddPicture;

    private String title;
    /**
     * Null until the first save reply; after that every save sends it as article_id.
     */
    private String articleId;
    /**
     * Guards only the save request; picture uploads never check it.
     */
    private boolean operationFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rich_main);
        init();
        setData();
        addListeners();
    }

    @Override
    protected void setData() {
        title = getIntent().getStringExtra(Constant.DIY_TITLE_NAME);
        // A missing or empty title extra falls back to the default heading.
        if (StringUtils.isEmpty(title)) {
            title = "其他新闻";
        }
        tvTitle.setText(title);
        rlLeft.setVisibility(View.VISIBLE);
        tvSingleRight.setVisibility(View.VISIBLE);
        tvSingleRight.setText(getString(R.string.preview));
        // The editor always starts with one text box, so there is somewhere to type before any
        // picture is added.
        addTextBlock();
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
        // Each pick is limited to 9 pictures.
        ImagePicker.getInstance().setSelectLimit(9);
    }

    @Override
    protected void addListeners() {
        rlLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAddPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGridActivity.class);
                intent.putExtra("iscloud", false);
                startActivityForResult(intent, SELECT_PHOTO);
            }
        });
        tvSingleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a save is waiting for its reply.
                if (operationFlag) {
                    return;
                }
                // The title is checked first, so a missing title is reported even when the content
                // is also empty.
                String content = getContentHtml();
                if (StringUtils.isEmpty(etRichTitle.getText().toString().trim())) {
                    ToastUtils.show(context, "请输入文章标题");
                } else if (StringUtils.isEmpty(content)) {
                    ToastUtils.show(context, "请输入文章内容");
                } else {
                    operationFlag = true;
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.RICH_URL, biz, context);
                    if (StringUtils.isNotEmpty(articleId)) {
                        params.addBodyParameter("article_id", articleId);
                    }
                    params.addBodyParameter("title", etRichTitle.getText().toString().trim());
                    params.addBodyParameter("content", content);
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_SET_BASE));
                }
            }
        });
    }

    /** 在末尾加一段文字输入框 */
    private void addTextBlock() {
        // Inflating against llRichContent without attaching gives the box that parent's layout
        // parameters; addView then puts it at the end.
        EditText editText = (EditText) getLayoutInflater().inflate(R.layout.item_rich_text, llRichContent, false);
        llRichContent.addView(editText);
        // Focus moves to the new box, so typing continues below the last image.
        editText.requestFocus();
    }

    /** 按顺序把文字段落和图片拼成 HTML */
    private String getContentHtml() {
        // Walks the children in screen order: text boxes become escaped paragraphs and image views
        // become image paragraphs. For example [box "Hi <b>", image, blank box] gives "<p>Hi
        // &lt;b&gt;</p><p><img src=\"URL\"/></p>". With only blank boxes the result is "", and the
        // save is refused.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < llRichContent.getChildCount(); i++) {
            View view = llRichContent.getChildAt(i);
            if (view instanceof EditText) {
                String text = ((EditText) view).getText().toString().trim();
                if (StringUtils.isNotEmpty(text)) {
                    // htmlEncode escapes characters such as < and >, so typed text cannot add its
                    // own tags.
                    sb.append("<p>").append(TextUtils.htmlEncode(text)).append("</p>");
                }
            } else {
                // Every non-text child is an image view whose address was stored under the
                // R.id.ll_rich_content tag key when it was added.
                sb.append("<p><img src=\"").append(view.getTag(R.id.ll_rich_content)).append("\"/></p>");
            }
        }
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only a pick that returned items is handled; a cancelled picker changes nothing.
            if (requestCode == SELECT_PHOTO && resultCode == ImageGridActivity.RESULT_CODE_ITEMS && data != null) {
                List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra(ImageGridActivity.EXTRA_RESULT_ITEMS);
                // Each picture gets its own request, and the replies may arrive in any order, so
                // images are added in reply order.
                for (int i = 0; images != null && i < images.size(); i++) {
                    String path = images.get(i).path;
                    RequestParams params = RequestUtils.getRequestParams(RequestConstant.UPLOAD_RICH_PIC_URL, biz, context);
                    // The file is read and Base64-encoded on the calling thread before the request
                    // is posted.
                    params.addBodyParameter("base64Data", ReadImgToBinary2.imgToBase64(path, null));
                    x.http().post(params, new MyHttpRequestCallBack(handler, FLAG_UPLOAD_PICS));
                }
            } else if (requestCode == PREVIEW_PAGE && resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == FLAG_SET_BASE) {
                    // Cleared before the null check, so a failed save still frees the preview
                    // button.
                    operationFlag = false;
                }
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                if (result == null) {
                    return;
                }
                LogUtil.i(TAG, result.toString());
                // errno 1 means success; any other value shows the server's message and adds
                // nothing.
                if (StringUtils.toInt(result.get("errno")) != 1) {
                    ToastUtils.show(context, StringUtils.toString(result.get("message")));
                } else if (msg.what == FLAG_UPLOAD_PICS) {
                    // The reply data is the uploaded picture's path, which Utils.imageUrl turns
                    // into the full address used both for display and in the HTML.
                    String url = StringUtils.toString(result.get("data"));
                    ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_rich_image, llRichContent, false);
                    String fullUrl = Utils.imageUrl(url);
                    // The tag key must match the one getContentHtml reads.
                    imageView.setTag(R.id.ll_rich_content, fullUrl);
                    Glide.with(context).load(fullUrl).into(imageView);
                    llRichContent.addView(imageView);
                    // A fresh text box follows each image, so text can be written after it.
                    addTextBlock();
                } else {
                    // The save reply's id is parsed as a long and kept as text, so 42 becomes
                    // "42".
                    articleId = StringUtils.toLong(result.get("data")) + "";
                    Intent intent = new Intent(context, WebviewActivity.class);
                    // The preview address is the article page base address with the id appended.
                    intent.putExtra("PageTo", RequestConstant.REQUEST_ARTICLE_H5_URL + articleId);
                    intent.putExtra("title", title);
                    intent.putExtra("articleId", articleId);
                    intent.putExtra("PageFrom", TAG);
                    // PREVIEW_PAGE lets onActivityResult close this editor once the preview
                    // returns RESULT_OK.
                    startActivityForResult(intent, PREVIEW_PAGE);
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    };
}
