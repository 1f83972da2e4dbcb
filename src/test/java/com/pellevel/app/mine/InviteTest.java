/*
 * Covers the Mine page's invite-share screen and the partner application behind it. The poster's
 * QR image is decoded with ZXing to prove that it carries an invite link on the test server, and
 * the saved picture is compared with the poster's width. The application form is checked field by
 * field, sent, refused when sent again while in review, and finally routed either to the review
 * result or to the partner centre, depending on the status the server holds.
 */
package com.pellevel.app.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.InvitePartnerActivity;
import com.pellevel.app.activity.PartnerCenterActivity;
import com.pellevel.app.activity.ShareActivity;
import com.pellevel.app.activity.StatusResultActivity;
import com.pellevel.app.core.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Invite friends (share, QR poster) and the partner application, from the Mine page. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void invitePosterCarriesTheInviteLinkAndIsSaved() throws Exception {
        Ui.mine("13800001801");
        // Host.tap is given the entry's visible text, so the test finds the entry by its label
        // rather than by its position in the list.
        assertTrue(Host.tap("邀请分享") instanceof ShareActivity);
        assertNotNull(Host.text("分享链接给好友"));

        Ui.tap(R.id.share_wx);
        // No WeChat client is installed under Robolectric, so the WeChat share stops at this
        // toast.
        assertEquals("您还未安装微信客户端", Ui.toast());

        Ui.tap(R.id.share_ewm);
        // Reads the QR bitmap from the ImageView's drawable, so iv_qr must hold a BitmapDrawable
        // once the QR tab is shown.
        Bitmap qr = ((BitmapDrawable) ((ImageView) Host.find(R.id.iv_qr)).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        // Copies the bitmap into one ARGB int per pixel, row by row with the width as stride,
        // which is the form RGBLuminanceSource takes.
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader that the image holds only the code, with no finder search
        // in a photo, which suits a generated image.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(
                qr.getWidth(), qr.getHeight(), px))), Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The link must start with the test server's share/invite?u= path; the failure message
        // shows the decoded link.
        assertTrue(link, link.startsWith(Host.server.url() + "share/invite?u="));

        // The poster width is read before saving so that the stored image can be compared with it.
        int posterWidth = Host.find(R.id.rl_share_content).getWidth();
        // The picture folder is listed before the save, and Ui.newFiles gives what appeared since,
        // so exactly one new file means the save wrote one picture.
        List<File> saved = Ui.files(Constants.PICTURE_PATH);
        Ui.tap(R.id.tv_save_pic);
        assertEquals("保存成功", Ui.toast());
        saved = Ui.newFiles(Constants.PICTURE_PATH, saved);
        assertEquals(1, saved.size());
        byte[] jpeg = Files.readAllBytes(saved.get(0).toPath());
        // The saved JPEG is decoded and must be as wide as the poster view.
        assertEquals(posterWidth, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void partnerApplicationIsCheckedSentAndRoutedByItsStatus() throws Exception {
        Ui.mine("13800001802");
        Host.tap("邀请分享");
        assertTrue(Ui.tap(R.id.iv_invitepartner_btn) instanceof InvitePartnerActivity);

        Ui.tap(R.id.tv_commit);
        // An empty name is refused first.
        assertEquals("申请人姓名不能为空", Ui.toast());
        Host.type(R.id.et_name, "王小明");
        Host.type(R.id.et_email, "wang.example");
        Ui.tap(R.id.tv_commit);
        // With the phone still empty, the email is the error reported, so the email check comes
        // first.
        assertEquals("申请人电子邮箱输入错误", Ui.toast());
        Host.type(R.id.et_phone, "1380000180");
        Host.type(R.id.et_email, "wang@example.com");
        Ui.tap(R.id.tv_commit);
        // Ten digits are refused as a phone number; the eleven-digit number below is accepted.
        assertEquals("申请人手机号码输入错误", Ui.toast());

        Host.type(R.id.et_phone, "13800001802");
        assertTrue(Ui.tap(R.id.tv_commit) instanceof StatusResultActivity);
        assertNotNull(Host.text("您的申请已提交，我们会尽快审核，请耐心等待"));
        // Host.post asks the server's inviteStatus endpoint directly; an audit_tgy_status of 0 is
        // the in-review state that the steps below depend on.
        assertTrue(Host.post("inviteStatus", "").contains("\"audit_tgy_status\":0"));

        // Sent again while in review: the server refuses and the failure screen shows.
        Ui.tap(R.id.btn_status_close);
        // All three fields are typed again before the second submit.
        Host.type(R.id.et_name, "王小明");
        Host.type(R.id.et_email, "wang@example.com");
        Host.type(R.id.et_phone, "13800001802");
        Ui.tap(R.id.tv_commit);
        assertEquals("您已提交过申请", Ui.toast());
        // The server's refusal shows both as a toast and on the failure screen.
        assertNotNull(Host.text("抱歉，提交失败，请稍后重试"));
        Ui.tap(R.id.btn_status_close);
        Ui.tap(R.id.rl_back);

        // Back on the share screen: in review shows the review result, a partner goes to the centre.
        assertTrue(Ui.tap(R.id.iv_invitepartner_btn) instanceof StatusResultActivity);
        Ui.tap(R.id.btn_status_close);
        // Once the server holds status 1 for this number, the same button opens the partner centre
        // instead of the result screen.
        Host.server.setPartnerStatus("13800001802", 1);
        assertTrue(Ui.tap(R.id.iv_invitepartner_btn) instanceof PartnerCenterActivity);
    }
}
