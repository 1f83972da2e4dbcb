/*
 * Reaches the FAQ from the Mine page's service button, opens one answer, then sends feedback from
 * the FAQ's right-hand title control, first without content and then with it. The content text is
 * the required field: contact alone is refused with a toast and the user stays on the form, while
 * a filled form returns to the FAQ with a success toast.
 */
package com.pellevel.app.mine;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.guide.FeedbackActivity;
import com.pellevel.app.activity.guide.HelpActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** FAQ and feedback, from the Mine page's service button. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    @Test
    public void answersOpenAndFeedbackIsSentOnlyWithContent() throws Exception {
        Ui.mine("13800001808");
        assertTrue(Ui.tap(R.id.iv_ai_service) instanceof HelpActivity);
        String answer = "点击首页中间的“读”按钮，把绘本放在摄像头前即可。";
        // The answer text is absent until its question is tapped, so it is shown on demand.
        assertNull(Host.text(answer));
        Host.tap("如何开始读绘本？");
        assertNotNull(Host.text(answer));

        assertTrue(Ui.tap(R.id.tv_content_right) instanceof FeedbackActivity);
        Host.type(R.id.feedback_contact, "13800001808");
        // Only the contact is filled, so the commit is refused with a toast and FeedbackActivity
        // stays in front.
        Ui.tap(R.id.commit_btn);
        assertEquals("请填写反馈内容", Ui.toast());
        assertTrue(Host.current instanceof FeedbackActivity);
        Host.type(R.id.feedback_content, "希望多一些英文绘本");
        // With content added, the commit returns to HelpActivity.
        assertTrue(Ui.tap(R.id.commit_btn) instanceof HelpActivity);
        assertEquals("提交成功", Ui.toast());
    }
}
