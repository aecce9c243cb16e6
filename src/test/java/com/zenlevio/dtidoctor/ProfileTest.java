/*
 * Robolectric tests of the profile tab's screens: each builds MainActivity, taps a row of the view
 * myTab returns and builds the started screen with follow. Tests that save or upload create their
 * own doctor with newDoctor first, so the seeded doctor's data stays as other tests expect.
 * Results normally returned through startActivityForResult are fed back by hand with
 * receiveResult, using pictures copied from stubs/server/files so the app reads real image bytes.
 * What reached the server is checked by reopening screens, signing in again or fetching the served
 * file over HttpURLConnection. server.down and server.review change the test server's state
 * between steps.
 */
package com.zenlevio.dtidoctor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zenlevio.dtidoctor.act.my.AboutUs;
import com.zenlevio.dtidoctor.act.my.BanQuanShuoMingAct;
import com.zenlevio.dtidoctor.act.my.HelpForUseAct;
import com.zenlevio.dtidoctor.act.my.IdentificationAct;
import com.zenlevio.dtidoctor.act.my.IntroduceAct;
import com.zenlevio.dtidoctor.act.my.PersonInfoAct;
import com.zenlevio.dtidoctor.act.my.QrCodeAct;
import com.zenlevio.dtidoctor.act.my.SetBusinessAct;
import com.zenlevio.dtidoctor.act.my.myson.DeparListAct;
import com.zenlevio.dtidoctor.act.my.myson.HospitalListAct;
import com.zenlevio.dtidoctor.chat.chatui.activity.MainActivity;
import com.zenlevio.dtidoctor.entity.data.JDataEntity;
import com.zenlevio.dtidoctor.ui.Picture.ShowGalleryAct;
import com.zenlevio.dtidoctor.utils.MyPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

/** The 我的 tab's profile jobs: personal information, certification, head picture, introduction, business settings, QR code, the three pages, the version check. */
public class ProfileTest extends AppCase {

    @Test
    public void personalInformationIsShownCheckedAndSaved() throws Exception {
        String mobile = "13922220001";
        // A fresh mobile per test, so changing its name and phone here cannot disturb the seeded
        // doctor or another test.
        newDoctor(mobile, PASSWORD);
        signInAs(mobile, PASSWORD);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.rl_personinfo).performClick();
        PersonInfoAct info = follow(main, PersonInfoAct.class);
        // The button label and the certification text both come from the server's reply, so the
        // test waits for both before reading anything.
        assertTrue(waitUntil(() -> "编辑".equals(text(info, R.id.title_rtext)) && "未认证".equals(text(info, R.id.tv_identiText))));
        assertTrue(waitForToast("未认证，请提交资料"));
        assertEquals(mobile, text(info, R.id.et_mobile));
        assertEquals("未填写", ((EditText) info.findViewById(R.id.et_name)).getHint().toString());
        // The fields stay read-only until title_rtext is pressed once and turns into the save
        // button.
        assertFalse(info.findViewById(R.id.et_name).isEnabled());

        View save = info.findViewById(R.id.title_rtext);
        save.performClick();
        assertEquals("保存", text(info, R.id.title_rtext));
        assertTrue(info.findViewById(R.id.et_name).isEnabled());
        // Each save validates one thing at a time, in order: empty name, name format, phone
        // format, title, and toasts the first failure. Each following step fixes exactly one of
        // them.
        save.performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_name, "Zhang Hua");
        save.performClick();
        // A name in Latin letters is refused as a bad format, not accepted.
        assertEquals("姓名格式不正确", ShadowToast.getTextOfLatestToast());
        type(info, R.id.et_name, "张华");
        type(info, R.id.et_mobile, "1392222000");
        save.performClick();
        // Ten digits fail the phone check. The eleven-digit number below passes.
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        String newMobile = "13922220011";
        type(info, R.id.et_mobile, newMobile);
        save.performClick();
        assertEquals("请选择职称", ShadowToast.getTextOfLatestToast());
        ((Spinner) info.findViewById(R.id.sp_doctorLevelType)).setSelection(3);
        // Without letting a frame pass, the spinner would not yet report the new selection when
        // save reads it.
        idleFrames();
        type(info, R.id.et_adrress, "示例市人民路25号");
        save.performClick();
        // A successful save finishes the screen. The success toast is checked only after that.
        assertTrue(waitUntil(info::isFinishing));
        assertEquals("信息编辑成功", ShadowToast.getTextOfLatestToast());

        // the saved phone is the login mobile now: the next screen still answers
        myTab(main).findViewById(R.id.rl_personinfo).performClick();
        PersonInfoAct again = follow(main, PersonInfoAct.class);
        assertTrue(waitUntil(() -> "张华".equals(text(again, R.id.et_name))));
        // Spinner position 3 comes back from the server as this title text.
        assertEquals("副主任医师", text(again, R.id.tv_doctorLevel));
        assertEquals("示例市人民路25号", text(again, R.id.et_adrress));
        assertEquals(newMobile, text(again, R.id.et_mobile));
    }

    @Test
    public void certificationIsSubmittedWithHospitalDepartmentAndPictures() throws Exception {
        String mobile = "13922220002";
        newDoctor(mobile, PASSWORD);
        // The rejection state and its note are set before sign-in, so the screen opens showing the
        // failed certification and its reason.
        server.review(mobile, "2", "身份证照片不清晰");
        signInAs(mobile, PASSWORD);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.rl_personinfo).performClick();
        // The controller is kept so the test can later drive this same screen through restart and
        // make it fetch the status again.
        ActivityController<PersonInfoAct> infoController = Robolectric.buildActivity(PersonInfoAct.class, nextStarted(main)).setup();
        PersonInfoAct info = infoController.get();
        assertTrue(waitUntil(() -> "认证失败，请重新提交资料".equals(text(info, R.id.tv_identiText))));
        assertEquals(View.VISIBLE, info.findViewById(R.id.ll_authMemo).getVisibility());
        assertEquals("身份证照片不清晰", text(info, R.id.tv_authMemo));

        IdentificationAct ident = openCertification(info);
        View submit = ident.findViewById(R.id.title_rtext);
        assertEquals(View.VISIBLE, submit.getVisibility());
        submit.performClick();
        assertEquals("请填写身份证号码", ShadowToast.getTextOfLatestToast());
        type(ident, R.id.et_idcard, "110101199001010019");
        submit.performClick();
        assertEquals("请选择医院", ShadowToast.getTextOfLatestToast());
        ident.findViewById(R.id.rl_departments).performClick();
        assertEquals("请先选择医院", ShadowToast.getTextOfLatestToast());
        // Pops whatever the refused tap may have queued, so pick reads the hospital list's intent
        // and not a leftover.
        shadowOf(ident).getNextStartedActivityForResult();

        // Hospital row 1 of the list. The department list is only reachable once a hospital is
        // set.
        pick(ident, R.id.rl_hospital, HospitalListAct.class, 1);
        assertEquals("示例市中医医院", text(ident, R.id.tv_hospital));
        submit.performClick();
        assertEquals("请选择科室", ShadowToast.getTextOfLatestToast());
        pick(ident, R.id.rl_departments, DeparListAct.class, 0);
        assertEquals("中医内科", text(ident, R.id.tv_departments));
        submit.performClick();
        assertEquals("请提交认证图片", ShadowToast.getTextOfLatestToast());

        picture(ident, R.id.iv_idcardfront, R.id.tv_portrait_album);
        picture(ident, R.id.iv_idcardback, R.id.tv_portrait_album);
        submit.performClick();
        // Two pictures from the album are still not enough. All three, the last from the camera,
        // are needed before submitting.
        assertEquals("请提交认证图片", ShadowToast.getTextOfLatestToast());
        picture(ident, R.id.iv_credentials, R.id.tv_portrait_camera);
        // With the server down the submission fails with the connection toast and the screen stays
        // open, so the retry below uses the same filled-in form.
        server.down = true;
        try {
            submit.performClick();
            assertTrue(waitForToast("服务器连接异常"));
            assertFalse(ident.isFinishing());
        } finally {
            server.down = false;
        }
        submit.performClick();
        assertTrue(waitUntil(ident::isFinishing));
        assertEquals("认证已上报", ShadowToast.getTextOfLatestToast());

        // Going through restart makes the screen ask the server again for the certification status
        // just submitted.
        infoController.pause().stop().restart().start().resume();
        assertTrue(waitUntil(() -> "审核中,请等待".equals(text(info, R.id.tv_identiText))));
        IdentificationAct review = openCertification(info);
        assertEquals("示例市中医医院", text(review, R.id.tv_hospital));
        assertEquals("中医内科", text(review, R.id.tv_departments));
        assertEquals("110101199001010019", text(review, R.id.et_idcard));
        // While under review the submit button is hidden and the pictures are disabled, so nothing
        // can be changed.
        assertEquals(View.GONE, review.findViewById(R.id.title_rtext).getVisibility());
        assertFalse(review.findViewById(R.id.iv_idcardfront).isEnabled());
        // The uploaded credential is now served from the server's upload folder.
        assertTrue(((SimpleDraweeView) review.findViewById(R.id.iv_credentials)).getController().toString().contains("/files/up/"));

        // Marks the certification approved, then restarts the screen once more to fetch the new
        // status.
        server.review(mobile, "3", "");
        infoController.pause().stop().restart().start().resume();
        assertTrue(waitUntil(() -> "认证已通过".equals(text(info, R.id.tv_identiText))));
        assertEquals("认证已通过", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headPictureFromTheCameraOrTheAlbumIsStoredAndShown() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, no file decodes to no picture
        String mobile = "13922220003";
        newDoctor(mobile, PASSWORD);
        signInAs(mobile, PASSWORD);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView head = (ImageView) myTab(main).findViewById(R.id.iv_head);
        // The tab's initial icon, kept to prove the head picture was replaced later.
        Drawable landIcon = head.getDrawable();
        ShadowActivity.IntentForResult camera = headPopup(main, head, R.id.item_popupwindows_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera intent names a file in EXTRA_OUTPUT. The test writes a real picture there and
        // returns RESULT_OK with no data, the way a camera app answers.
        writePicture(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "head_p1.png");
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertTrue(waitForToast("头像设置成功"));
        assertNotSame(landIcon, head.getDrawable());
        // The app stores the Base64 it uploaded under "headpic". assertStored compares it with
        // what the server serves.
        assertStored(mobile, MyPreferences.getInstance(main).getString("headpic", ""));

        // Clears the first success toast so the wait below can only pass on the second upload.
        ShadowToast.reset();
        ShadowActivity.IntentForResult album = headPopup(main, head, R.id.item_popupwindows_Photo);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // Registers Album under the media store's authority, so the app's lookup of the picked Uri
        // goes to it.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        Intent picked = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"));
        // a picture the media store has no row for is passed over
        Album.path = null;
        // With no row for the picked Uri no upload happens. The popup is opened again for a fresh
        // request.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, picked);
        album = headPopup(main, head, R.id.item_popupwindows_Photo);
        Album.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png").getPath();
        writePicture(new File(Album.path), "head_p2.png");
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, picked);
        assertTrue(waitForToast("头像设置成功"));
        assertStored(mobile, MyPreferences.getInstance(main).getString("headpic", ""));
    }

    @Test
    public void introductionIsShownWithRatingAndLicenceAndSubmitted() throws Exception {
        signIn();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.ll_introduce).performClick();
        IntroduceAct intro = follow(main, IntroduceAct.class);
        assertTrue(waitUntil(() -> "编辑".equals(text(intro, R.id.title_rtext))));
        assertEquals("高血压、冠心病的诊治与随访", text(intro, R.id.et_expertise));
        assertEquals("2006年起在心血管内科工作", text(intro, R.id.et_experience));
        // The rating must be exactly 4. The delta of 0 allows no rounding.
        assertEquals(4f, ((RatingBar) intro.findViewById(R.id.rb_doctorevaluation)).getRating(), 0f);
        assertFalse(intro.findViewById(R.id.et_expertise).isEnabled());
        assertEquals("李明", text(intro, R.id.tv_doctorname));
        assertEquals("认证已通过", text(intro, R.id.tv_identification));
        intro.findViewById(R.id.title_rtext).performClick();
        assertEquals("提交", text(intro, R.id.title_rtext));
        assertTrue(intro.findViewById(R.id.et_expertise).isEnabled());

        // Tapping the licence opens the gallery with a one-picture list, which the gallery numbers
        // as 1/1.
        intro.findViewById(R.id.iv_license).performClick();
        Intent toGallery = nextStarted(intro);
        assertEquals(ShowGalleryAct.class.getName(), toGallery.getComponent().getClassName());
        ShowGalleryAct gallery = Robolectric.buildActivity(ShowGalleryAct.class, toGallery).setup().get();
        assertEquals("1/1", text(gallery, R.id.tv_page));
        List<?> pictures = (List<?>) toGallery.getSerializableExtra("data");
        assertEquals(1, pictures.size());
        assertTrue(((JDataEntity.Images) pictures.get(0)).getImgUrl().endsWith("/files/licence.png"));

        // a doctor without an introduction writes one
        String mobile = "13922220004";
        newDoctor(mobile, PASSWORD);
        // Clearing every stored preference first keeps the earlier doctor's values from showing on
        // the new one's screens.
        MyPreferences.getInstance(main).edit().clear().commit();
        signInAs(mobile, PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.ll_introduce).performClick();
        IntroduceAct empty = follow(main, IntroduceAct.class);
        // With no introduction on the server the screen opens straight in submit mode and the
        // fields are enabled.
        assertTrue(waitUntil(() -> "提交".equals(text(empty, R.id.title_rtext))));
        assertTrue(empty.findViewById(R.id.et_introduce).isEnabled());
        type(empty, R.id.et_expertise, "糖尿病");
        type(empty, R.id.et_introduce, "耐心细致");
        empty.findViewById(R.id.title_rtext).performClick();
        assertTrue(waitUntil(empty::isFinishing));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        myTab(main).findViewById(R.id.ll_introduce).performClick();
        IntroduceAct written = follow(main, IntroduceAct.class);
        assertTrue(waitUntil(() -> "编辑".equals(text(written, R.id.title_rtext))));
        assertEquals("糖尿病", text(written, R.id.et_expertise));
        assertEquals("耐心细致", text(written, R.id.et_introduce));
        // A doctor with no evaluations shows a rating of 0.
        assertEquals(0f, ((RatingBar) written.findViewById(R.id.rb_doctorevaluation)).getRating(), 0f);
    }

    @Test
    public void businessSettingsOpenedWithTheServiceOnSetAFeeInRange() {
        signIn();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.ll_business).performClick();
        SetBusinessAct business = follow(main, SetBusinessAct.class);
        // The fee limits and the current fee come from the server, so the test waits until they
        // are shown.
        assertTrue(waitUntil(() -> "200".equals(text(business, R.id.tv_feesMax)) && "30".equals(text(business, R.id.tv_fees))));
        assertEquals(View.VISIBLE, business.findViewById(R.id.ll_feesandtime).getVisibility());
        assertEquals(View.VISIBLE, business.findViewById(R.id.ll_businessset).getVisibility());
        assertEquals("10", text(business, R.id.tv_feesSmall));
        assertEquals("5", text(business, R.id.tv_timeSmall));
        assertEquals("60", text(business, R.id.tv_timeMax));

        View commit = business.findViewById(R.id.tv_commit);
        commit.performClick();
        // With both fields empty the commit is refused before any range check.
        assertEquals("请设置价格或时长", ShadowToast.getTextOfLatestToast());
        type(business, R.id.et_fees, "300");
        type(business, R.id.et_timeLength, "20");
        commit.performClick();
        // A fee of 300 is above the shown maximum of 200, so it is refused although the duration
        // is in range.
        assertEquals("请按标准设置价格或时长", ShadowToast.getTextOfLatestToast());
        type(business, R.id.et_fees, "50");
        type(business, R.id.et_timeLength, "61");
        commit.performClick();
        // A duration of 61 is one above the maximum of 60 and is refused the same way.
        assertEquals("请按标准设置价格或时长", ShadowToast.getTextOfLatestToast());
        type(business, R.id.et_timeLength, "20");
        commit.performClick();
        assertTrue(waitForToast("设置成功"));
        assertEquals("50", text(business, R.id.tv_fees));
        // After a successful save the new fee shows and the settings panel closes.
        assertEquals(View.GONE, business.findViewById(R.id.ll_businessset).getVisibility());

        business.findViewById(R.id.ll_telephone).performClick();
        // The telephone row switches the service off, which hides the fees and time panel once the
        // server answered. Reopening shows that state came back from the server.
        assertTrue(waitUntil(() -> business.findViewById(R.id.ll_feesandtime).getVisibility() == View.GONE));
        myTab(main).findViewById(R.id.ll_business).performClick();
        SetBusinessAct off = follow(main, SetBusinessAct.class);
        assertTrue(waitUntil(() -> "50".equals(text(off, R.id.tv_fees))));
        assertEquals(View.GONE, off.findViewById(R.id.ll_feesandtime).getVisibility());
        assertEquals("20", text(off, R.id.tv_timeLength));
        off.findViewById(R.id.ll_telephone).performClick();
        // Switching the service on again shows the limits and the settings panel, as the first
        // opening did.
        assertTrue(waitUntil(() -> "200".equals(text(off, R.id.tv_feesMax))));
        assertEquals(View.VISIBLE, off.findViewById(R.id.ll_businessset).getVisibility());
    }

    @Test
    public void aWrongStoredPasswordSignsTheDoctorOut() {
        signIn();
        // Only the stored password changes, so the business screen's first request uses stale
        // credentials and must sign the doctor out.
        MyPreferences.getInstance(RuntimeEnvironment.getApplication()).edit().putString("passwd", "654321").commit();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.ll_business).performClick();
        follow(main, SetBusinessAct.class);
        assertTrue(waitForToast("账号或密码错误，请重新登录"));
        assertEquals("", MyPreferences.getInstance(main).getString("mobile", ""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeShowsTheSignedInDoctorsCode() throws Exception {
        signIn();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myTab(main).findViewById(R.id.ll_myqrcode).performClick();
        QrCodeAct qr = follow(main, QrCodeAct.class);
        assertEquals("App二维码", text(qr, R.id.title));
        String url = MyPreferences.getInstance(qr).getString("qrcode", "");
        // The stored QR address ends in the seeded doctor's id, and the view loads that very
        // address.
        assertTrue(url, url.endsWith("/files/qrcode/1001.png"));
        SimpleDraweeView view = (SimpleDraweeView) qr.findViewById(R.id.iv_qrcode);
        assertTrue(view.getController().toString().contains(url));

        // what the screen shows, once Fresco has faded the picture in from its first draw
        assertTrue(waitUntil(() -> view.getHierarchy().hasImage()));
        // Draws once to start Fresco's fade-in, advances the main looper 500 ms, then draws again
        // so the captured bitmap holds the picture fully opaque.
        int w = view.getWidth(), h = view.getHeight();
        Bitmap shown = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        view.draw(new Canvas(shown));
        int[] pixels = new int[w * h];
        shown.getPixels(pixels, 0, w, 0, 0, w, h);
        // Reads the drawn pixels as luminance and decodes them. The code must hold the doctor's
        // id.
        Result code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
        assertEquals("1001", code.getText());
    }

    @Test
    public void aboutHelpAndCopyrightOpenWithoutSigningInButProfileNeedsIt() {
        // No sign-in: the three information pages must still open.
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        Object[][] pages = {{R.id.ll_about, AboutUs.class, "关于我们"}, {R.id.ll_usinghelp, HelpForUseAct.class, "使用帮助"},
                {R.id.ll_copyright, BanQuanShuoMingAct.class, "APP版权说明"}};
        for (Object[] p : pages) {
            my.findViewById((Integer) p[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity page = follow(main, (Class<Activity>) p[1]);
            assertEquals(p[2], text(page, R.id.title));
            // The title bar's left icon closes each page.
            page.findViewById(R.id.title_liv).performClick();
            assertTrue(page.isFinishing());
        }
        for (int id : new int[]{R.id.rl_personinfo, R.id.ll_introduce, R.id.ll_business, R.id.ll_myqrcode}) {
            ShadowToast.reset();
            my.findViewById(id).performClick();
            // Each profile row refuses with a toast and starts nothing.
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(nextStarted(main));
        }
    }

    @Test
    public void aNewerVersionShowsTheRedMarkAndIsDownloaded() {
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myTab(main);
        // The version check runs when the tab opens. The red mark appears once it found a newer
        // version.
        assertTrue(waitUntil(() -> my.findViewById(R.id.tv_update_red).getVisibility() == View.VISIBLE));
        assertEquals("1.1.0", text(my, R.id.tv_current_version));

        my.findViewById(R.id.rl_about_version).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本，是否更新 ? ", ((TextView) ask.findViewById(R.id.title)).getText().toString());
        ask.findViewById(R.id.btn_sure).performClick();
        ProgressDialog download = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(waitUntil(() -> !download.isShowing()));
        // A positive maximum with progress equal to it shows the download reached its end before
        // the dialog closed.
        assertTrue(download.getMax() > 0);
        assertEquals(download.getMax(), download.getProgress());
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the head picture, then camera or album in its popup, and returns what that started. */
    private static ShadowActivity.IntentForResult headPopup(FragmentActivity main, ImageView head, int button) {
        head.performClick();
        // The popup the tap opened is the latest one the shadow application recorded. Choosing a
        // source must close it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
        // Pops the request the chosen source started, so the caller can check its action and
        // answer it.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The picture MyFragment sent is the one the server now serves at the headImgUrl a new sign-in returns. */
    private static void assertStored(String mobile, String sentBase64) throws Exception {
        // An empty value would mean no upload happened and would make the byte comparison
        // meaningless.
        assertFalse(sentBase64.isEmpty());
        // A new sign-in makes the server return the current headImgUrl, which lands in
        // preferences.
        signInAs(mobile, PASSWORD);
        String url = MyPreferences.getInstance(RuntimeEnvironment.getApplication()).getString("headImgUrl", "");
        assertTrue(url, url.contains("/files/up/"));
        // The bytes served must equal the decoded Base64 the app sent.
        assertArrayEquals(Base64.getDecoder().decode(sentBase64), get(url));
    }

    /** Stands in for the media store: any picture Uri resolves to the file at {@code path} (null: no row). */
    public static class Album extends ContentProvider {
        /**
         * Static because the provider instance is created by Robolectric. Tests set the path
         * between results.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One column, MediaStore's DATA path. A null path gives a cursor with no rows.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) {
                c.addRow(new Object[]{path});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every Uri reports the same type. The provider only serves queries.
            return "image/png";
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

    /** Builds the activity that {@code from} started last, checking its class. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = nextStarted(from);
        // A tap that started nothing fails here instead of with a null pointer below.
        assertNotNull(next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Taps 认证 on the personal information screen and returns the certification screen once auth/status answered. */
    private static IdentificationAct openCertification(PersonInfoAct info) {
        info.findViewById(R.id.tv_identification).performClick();
        // Peeks without removing, waiting until the queued start-for-result is the certification
        // screen. It is taken off the queue only after that.
        assertTrue(waitUntil(() -> shadowOf(info).peekNextStartedActivityForResult().intent.getComponent().getClassName()
                .equals(IdentificationAct.class.getName())));
        Intent toIdent = shadowOf(info).getNextStartedActivityForResult().intent;
        IdentificationAct ident = Robolectric.buildActivity(IdentificationAct.class, toIdent).setup().get();
        // The screen shows a dialog while it loads. Returning after it closed means the fields are
        // filled.
        assertTrue(waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()));
        return ident;
    }

    /** Taps a row of the certification screen, picks the list's row at {@code position} and hands the result back. */
    private static void pick(IdentificationAct ident, int row, Class<? extends Activity> list, int position) {
        ident.findViewById(row).performClick();
        ShadowActivity.IntentForResult started = shadowOf(ident).getNextStartedActivityForResult();
        assertEquals(list.getName(), started.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(list, started.intent).setup().get();
        // The two list screens use different ListView ids.
        ListView lv = (ListView) picker.findViewById(list == HospitalListAct.class ? R.id.lv_hopitallist : R.id.lv_deparlist);
        assertTrue(waitUntil(() -> lv.getAdapter() != null));
        // Passes the row's real view, so a click handler that reads the view finds the row's
        // content.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        assertTrue(picker.isFinishing());
        // Hands the picker's own result code and intent back, as the platform would on finish.
        shadowOf(ident).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Taps a picture, chooses the album or the camera in PortraitDialog and hands back a picture the test writes. */
    private static void picture(IdentificationAct ident, int image, int source) throws Exception {
        ident.findViewById(image).performClick();
        Dialog portrait = ShadowDialog.getLatestDialog();
        assertTrue(portrait.isShowing());
        portrait.findViewById(source).performClick();
        ShadowActivity.IntentForResult started = shadowOf(ident).getNextStartedActivityForResult();
        // Camera answers write into EXTRA_OUTPUT and return no data. Album answers return a file
        // Uri as data.
        if (source == R.id.tv_portrait_camera) {
            writePicture(new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "licence.png");
            shadowOf(ident).receiveResult(started.intent, Activity.RESULT_OK, null);
        } else {
            // The file name includes the image view id, so two album picks do not overwrite each
            // other's file.
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + image + ".png");
            writePicture(f, "idcard_front.png");
            shadowOf(ident).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        }
    }

    /** A real picture to stand for what the camera or the album gives back. */
    private static void writePicture(File f, String seedPicture) throws Exception {
        f.getParentFile().mkdirs();
        // The path is relative to the working directory. REPLACE_EXISTING lets a repeated write
        // over the same output succeed.
        Files.copy(new File("stubs/server/files", seedPicture).toPath(), f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /** Lets the views lay out, so a Spinner reports its selection. */
    private static void idleFrames() {
        // Advances the main looper clock 100 ms so posted layout and selection callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static byte[] get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Anything but HTTP 200 fails before the body is read.
        assertEquals(200, c.getResponseCode());
        return c.getInputStream().readAllBytes();
    }
}
