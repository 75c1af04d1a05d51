/*
 * Drives four marketing flows through Robolectric against the stub server from Backend: the type
 * and sort picker, album upload and publish, the poster maker, and the image picker with its
 * cropper. Each test signs in first. It then builds each next screen from the intent the previous
 * screen started, and feeds results back with receiveResult. It checks both the views and the
 * records the screens left in server.store. Media stands in for the media store: the picker test
 * fills its static cursor and then registers it under the MediaStore authority.
 */
package com.lanmerio.adviser.activity;

import static com.lanmerio.adviser.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanmerio.adviser.Backend;
import com.lanmerio.adviser.R;
import com.lanmerio.adviser.bll.StatusRecordBiz;
import com.lanmerio.adviser.common.constant.RequestConstant;
import com.lanmerio.adviser.common.widget.corppicture.CropImageActivity;
import com.lanmerio.adviser.entitiy.Car;
import com.lanmerio.adviser.imagepicker.ImagePicker;
import com.lanmerio.adviser.imagepicker.bean.ImageItem;
import com.lanmerio.adviser.imagepicker.ui.ImageGridActivity;
import com.lanmerio.adviser.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** M6 the type/sort picker (lists of the three kinds, a type and a sort chosen), M7 album publish, M10 poster maker, M11 image picker and crop. */
@RunWith(RobolectricTestRunner.class)
public class MarketPublishTest {

    /**
     * Each test instance takes the stub server from Backend; its store is where uploads, albums
     * and posters are looked up after the screens have sent them.
     */
    private final StubServer server = Backend.server();

    /**
     * Signs in as uid "1" with dealer id "11". The album test later switches the dealer id to "0"
     * to reach the redirect branch, then back to "11" to reach car selection.
     */
    private static void signIn() {
        Backend.signIn("1").setDealerId("11");
    }

    /**
     * Gives only the file path of a generated picture of the given size, so callers can hand it to
     * ImageItem.path or to an intent extra.
     */
    private static String png(int width, int height) {
        return Backend.picture(width, height).getPath();
    }

    /** The showing dialog holding that text (action sheets, confirmations). */
    private static View inDialog(String text) {
        // Idles the main looper so a dialog that was posted rather than shown at once is in the
        // shown list before the scan.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Walks every dialog ShadowDialog has recorded, skips those already dismissed, and returns
        // the first match found under a decor view. The search runs twice, once as the test and
        // once for the result.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Backend.find(d.getWindow().getDecorView(), text) != null) {
                return Backend.find(d.getWindow().getDecorView(), text);
            }
        }
        // Failing here names the missing text, which makes a wrong menu entry easy to spot.
        throw new AssertionError("no dialog with " + text);
    }

    @Test
    public void thePickerListsTypesAndSortsOfTheThreeKinds() {
        signIn();
        // Expected row counts for frompage 0, 1 and 2 when a mine_type extra is passed, with the
        // first row included. With a mine_sort extra, frompage 2 is expected to list 3 rows, as
        // asserted below.
        int[] types = {4, 4, 5};
        for (int kind = 0; kind < 3; kind++) {
            Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectSortActivity.class)
                    .putExtra("mine_type", new Car()).putExtra("frompage", kind);
            Activity picker = Robolectric.buildActivity(SelectSortActivity.class, start).setup().get();
            final ListView list = (ListView) picker.findViewById(R.id.lv_sort);
            final int count = types[kind];
            Backend.until(() -> list.getAdapter().getCount() == count);
            // Row 0 is expected to be the same catch-all entry for every kind.
            assertEquals("全部", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_sort_name)).getText().toString());
            // Picking is checked only for kind 1. A click at position 2 must finish with RESULT_OK
            // and return a Car under "type" with id "2".
            if (kind == 1) {
                list.performItemClick(null, 2, 2);
                assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
                Car type = (Car) shadowOf(picker).getResultIntent().getSerializableExtra("type");
                assertEquals("2", type.getId());
                assertEquals("团购会", type.getCar_name());
            }
        }
        // A current sort with id "2" is expected to mark row 2 as selected. Its iv_selected is
        // visible, and row 0's is left INVISIBLE rather than GONE.
        Car current = new Car();
        current.setId("2");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SelectSortActivity.class)
                .putExtra("mine_sort", current).putExtra("frompage", 2);
        Activity picker = Robolectric.buildActivity(SelectSortActivity.class, start).setup().get();
        final ListView list = (ListView) picker.findViewById(R.id.lv_sort);
        Backend.until(() -> list.getAdapter().getCount() == 3);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("浏览最多", ((TextView) row.findViewById(R.id.tv_sort_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_selected).getVisibility());
        // Clicking row 1 returns the chosen sort under "sort". Its field value "new" is what the
        // caller would send on.
        list.performItemClick(null, 1, 1);
        assertEquals("new", ((Car) shadowOf(picker).getResultIntent().getSerializableExtra("sort")).getField());
    }

    @Test
    public void anAlbumIsUploadedPreviewedAndPublished() throws Exception {
        signIn();
        // The form is built from the exact intent the shell started for result. That keeps its
        // extras, and the same intent is handed back at the end to deliver the result to the
        // shell.
        MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rl_upload_picture).performClick();
        ShadowActivity.IntentForResult started = shadowOf(shell).getNextStartedActivityForResult();
        final PublishAlbumActivity form = Robolectric.buildActivity(PublishAlbumActivity.class, started.intent).setup().get();
        final LinearLayout groups = (LinearLayout) form.findViewById(R.id.ll_car_photo);
        // Four photo groups are expected; the test works only with the group at index 1.
        Backend.until(() -> groups.getChildCount() == 4);
        assertEquals("内饰", ((TextView) groups.getChildAt(1).findViewById(R.id.tv_photo_type)).getText().toString());
        // Publishing with no picture in any group stops at a toast before anything else is
        // checked.
        form.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请上传至少一张图片", ShadowToast.getTextOfLatestToast());

        final GridView grid = (GridView) groups.getChildAt(1).findViewById(R.id.gv_photo);
        // Cell 0 of an empty group's grid opens the source sheet. Choosing the local album starts
        // ImageGridActivity for result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_photo).performClick();
        inDialog("本地相册").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(ImageGridActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<ImageItem> broken = new ArrayList<>();
        broken.add(new ImageItem());
        broken.get(0).path = File.createTempFile("broken", ".jpg").getPath();
        // as on a device, a file that holds no picture decodes to nothing
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // 1004 is the result code the picker itself finishes with, as the picker test asserts. The
        // chosen items travel under extra_result_items.
        shadowOf(form).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", broken));
        Backend.until(() -> form.getString(R.string.compress_image_failed).equals(ShadowToast.getTextOfLatestToast()));
        ShadowBitmapFactory.setAllowInvalidImageData(true);
        ArrayList<ImageItem> images = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ImageItem image = new ImageItem();
            image.path = png(1800, 1200);
            images.add(image);
        }
        shadowOf(form).receiveResult(pick.intent, 1004, new Intent().putExtra("extra_result_items", images));
        // Two pictures leave 3 grid cells, one more than the pictures. Item 0 is the key the
        // upload was stored under on the server.
        Backend.until(() -> grid.getAdapter().getCount() == 3);
        String first = (String) grid.getAdapter().getItem(0);
        assertTrue(server.store.files.containsKey(first));
        // The stored bytes decode to a width of at most 900 from an 1800-wide source, so the form
        // scales pictures down before uploading.
        assertTrue(BitmapFactory.decodeByteArray(server.store.files.get(first), 0, server.store.files.get(first).length).getWidth() <= 900);
        // The progress dialog shown for the upload must be closed once the uploads finish.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        form.findViewById(R.id.tv_single_right).performClick();
        assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
        // With dealer id "0", tapping car selection opens MyCenterActivity instead of the car
        // list. Restoring "11" then gives the car list, started for result with PageFrom set.
        new StatusRecordBiz(form).setDealerId("0");
        form.findViewById(R.id.rl_select_car).performClick();
        assertEquals(MyCenterActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        new StatusRecordBiz(form).setDealerId("11");
        form.findViewById(R.id.rl_select_car).performClick();
        ShadowActivity.IntentForResult cars = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("PublishAlbumActivity", cars.intent.getStringExtra("PageFrom"));
        Car car = new Car();
        car.setId("101");
        car.setCar_name("2024款 1.5L 手动舒适型");
        // The car comes back under "car", and its name is shown on the form.
        shadowOf(form).receiveResult(cars.intent, Activity.RESULT_OK, new Intent().putExtra("car", car));
        assertEquals("2024款 1.5L 手动舒适型", text(form, R.id.tv_name));

        // With pictures and a car set, the right button no longer publishes directly. It opens the
        // preview for result.
        form.findViewById(R.id.tv_single_right).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(form).getNextStartedActivityForResult();
        final PictureManagerActivity2 viewer = Robolectric.buildActivity(PictureManagerActivity2.class, preview.intent).setup().get();
        // The title counts the pictures as position/total, here "1/2" for the two uploads.
        assertEquals("1/2", text(viewer, R.id.tv_title));
        assertEquals("2024款 1.5L 手动舒适型", text(viewer, R.id.tv_car_type_name));
        assertEquals("发布", text(viewer, R.id.tv_single_right));
        viewer.findViewById(R.id.tv_single_right).performClick();
        Backend.until(viewer::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The album is matched by car id and by a thumb equal to the first uploaded key. Only the
        // group that has pictures is stored: one group, holding both pictures.
        JSONObject album = server.store.where("photos", p -> "101".equals(p.getString("car_id")) && first.equals(p.getString("thumb"))).get(0);
        JSONArray groupsStored = album.getJSONArray("photo_list");
        assertEquals(1, groupsStored.size());
        assertEquals("内饰", groupsStored.getJSONObject(0).getString("name"));
        assertEquals(2, groupsStored.getJSONObject(0).getJSONArray("pics").size());

        // The preview's RESULT_OK finishes the form. Passing the form's result on to the shell
        // makes it report success.
        shadowOf(form).receiveResult(preview.intent, Activity.RESULT_OK, null);
        assertTrue(form.isFinishing());
        shadowOf(shell).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("发布成功", Backend.success());
    }

    @Test
    public void aPosterIsMadeFromATemplateEditedPublishedAndShared() {
        signIn();
        MainActivity2 shell = Robolectric.buildActivity(MainActivity2.class).setup().get();
        shell.findViewById(R.id.rl_publish_poster).performClick();
        ShadowActivity.IntentForResult started = shadowOf(shell).getNextStartedActivityForResult();
        final PosterActivity maker = Robolectric.buildActivity(PosterActivity.class, started.intent).setup().get();
        final WebView web = (WebView) maker.findViewById(R.id.webview);
        // The maker first loads the poster page for the signed-in uid.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/poster/html/?uid=1"));

        maker.findViewById(R.id.iv_set_micro_business_card).performClick();
        // "选择版式" opens a style dialog. inDialog on its cancel text only serves to reach that
        // dialog's root, where the ViewPager lives.
        inDialog("选择版式").performClick();
        final ViewPager styles = (ViewPager) inDialog("取消").getRootView().findViewById(R.id.vp_style);
        Backend.until(() -> styles.getAdapter().getCount() == 3);
        ((View) styles.getAdapter().instantiateItem(styles, 1)).findViewById(R.id.iv_model).performClick();
        // Page index 1 loads template type 2, so the type is the page index plus one.
        assertEquals(RequestConstant.BASE_URL + "/poster/tpl/?type=2", shadowOf(web).getLastLoadedUrl());

        maker.findViewById(R.id.iv_set_micro_business_card).performClick();
        inDialog("编辑海报").performClick();
        ShadowActivity.IntentForResult edit = shadowOf(maker).getNextStartedActivityForResult();
        // The editor receives the chosen template type in its initValues bundle.
        assertEquals("2", edit.intent.getBundleExtra("initValues").getString("type"));
        final EditPosterActivity editor = Robolectric.buildActivity(EditPosterActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.tv_single_right).performClick();
        // An empty title is refused with a toast before anything is sent.
        assertEquals("请输入海报标题", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.et_title)).setText("国庆特惠");
        ((EditText) editor.findViewById(R.id.et_intro)).setText("七天长假到店有礼");
        editor.findViewById(R.id.tv_single_right).performClick();
        Backend.until(editor::isFinishing);
        // The editor finishes with the new poster's id. The stored poster keeps template "2" from
        // the choice above.
        final String id = shadowOf(editor).getResultIntent().getStringExtra("id");
        assertEquals("2", server.store.byId("posters", id).getString("tpl"));
        // Handing the editor's result to the maker turns its button into the publish label and
        // loads that poster's index page.
        shadowOf(maker).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("发布", text(maker, R.id.tv_publish));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/poster/index/?poster_id=" + id));

        maker.findViewById(R.id.iv_set_micro_business_card).performClick();
        inDialog("选择版式").performClick();
        ViewPager again = (ViewPager) inDialog("取消").getRootView().findViewById(R.id.vp_style);
        ((View) again.getAdapter().instantiateItem(again, 2)).findViewById(R.id.iv_model).performClick();
        // Once a poster exists, choosing page 2 updates the stored poster's template to "3"
        // instead of only reloading the page.
        Backend.until(() -> "3".equals(server.store.byId("posters", id).getString("tpl")));

        // Publishing finishes the maker with RESULT_OK; the shell then reports success.
        maker.findViewById(R.id.tv_publish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(maker).getResultCode());
        shadowOf(shell).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("发布成功", Backend.success());

        // The share screen is opened directly with the id and title it reads from initValues.
        Intent share = new Intent(RuntimeEnvironment.getApplication(), PreviewPosterActivity.class);
        android.os.Bundle values = new android.os.Bundle();
        values.putString("id", id);
        values.putString("title", "国庆特惠");
        share.putExtra("initValues", values);
        Activity preview = Robolectric.buildActivity(PreviewPosterActivity.class, share).setup().get();
        preview.findViewById(R.id.iv_single_right).performClick();
        // The share sheet is the latest dialog; tapping the WeChat row must close it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_wechat).performClick();
        assertTrue(!sheet.isShowing());
    }

    /** The media store as the local picker reads it. */
    public static class Media extends ContentProvider {
        /**
         * Set by the picker test before the provider is registered; every query hands back this
         * same cursor.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, projection, selection and sort order are all ignored. Rows come back in the
            // order they were added, so the picker sees a first and b second.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void thePickerPicksLocalAndCloudPicturesAndTheCropperCrops() {
        signIn();
        // These columns are the ones the local picker is expected to read.
        Media.rows = new MatrixCursor(new String[]{"_data", "_display_name", "_size", "width", "height", "mime_type", "date_added"});
        String a = png(40, 30);
        // The first row uses the path kept in a, so the pick can be checked by path. Its
        // date_added of 2 is higher than b's 1.
        Media.rows.addRow(new Object[]{a, "a.png", 10, 40, 30, "image/png", 2});
        Media.rows.addRow(new Object[]{png(40, 30), "b.png", 10, 40, 30, "image/png", 1});
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // With a limit of 1, the second tap below shows the limit toast, and the selection keeps
        // only the first picture.
        ImagePicker.getInstance().setSelectLimit(1);
        Activity local = Robolectric.buildActivity(ImageGridActivity.class, new Intent().putExtra("iscloud", false)).setup().get();
        GridView grid = (GridView) local.findViewById(R.id.gv_images);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        local.findViewById(R.id.tv_single_right).performClick();
        // The picker finishes with 1004, the same code the album form expects in its own result.
        assertEquals(1004, shadowOf(local).getResultCode());
        List<ImageItem> picked = (List<ImageItem>) shadowOf(local).getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals(a, picked.get(0).path);

        // Seeds one cloud upload for uid "1". Its path is what the cloud grid should show as an
        // item url.
        JSONObject upload = new JSONObject();
        upload.put("uid", "1");
        upload.put("path", server.store.saveUpload("photo", "AAAA"));
        server.store.insert("uploads", upload);
        Activity cloud = Robolectric.buildActivity(ImageGridActivity.class, new Intent().putExtra("iscloud", true)).setup().get();
        final GridView pics = (GridView) cloud.findViewById(R.id.gv_images);
        // Other uploads may already be in the store, so the seeded one is found by scanning the
        // rows for a matching url rather than assuming row 0.
        Backend.until(() -> pics.getAdapter().getCount() > 0);
        int row = 0;
        while (!upload.getString("path").equals(((ImageItem) pics.getAdapter().getItem(row)).url)) {
            row++;
        }
        pics.performItemClick(null, row, row);
        cloud.findViewById(R.id.tv_single_right).performClick();
        picked = (List<ImageItem>) shadowOf(cloud).getResultIntent().getSerializableExtra("extra_result_items");
        assertEquals(upload.getString("path"), picked.get(0).url);

        // Crops a 400x300 picture without keeping the aspect ratio. The file written to the result
        // path must still decode to a non-empty square.
        Intent crop = new Intent(RuntimeEnvironment.getApplication(), CropImageActivity.class)
                .putExtra("path", png(400, 300)).putExtra("maintainAspectRatio", false);
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        cropper.findViewById(R.id.tv_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        Bitmap out = BitmapFactory.decodeFile(shadowOf(cropper).getResultIntent().getStringExtra("path"));
        assertTrue(out.getWidth() > 0 && out.getWidth() == out.getHeight());
    }
}
