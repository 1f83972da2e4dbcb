/*
 * Robolectric tests drive the app's growth-house screens against a test server that is started
 * once per class and shared by every test, so each test logs in with its own account. Navigation
 * goes through the Host and Screen helpers, and results are then checked in two places: the
 * rendered screen text, and the server's own answers from Host.post. Spoken words are faked by
 * child, which installs a shadow microphone source, and read then presses record on one pager
 * page. Each test sets the source before calling read, and the After hook clears it.
 */
package com.pellevel.app.video;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pellevel.app.Host;
import com.pellevel.app.R;
import com.pellevel.app.activity.CheckPointGalleryActivity;
import com.pellevel.app.activity.CheckPointHelpActivity;
import com.pellevel.app.activity.CheckPointListActivity;
import com.pellevel.app.activity.SpellReadingActivity;
import com.pellevel.app.activity.VideoMenuActivity;
import com.pellevel.app.home.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The growth house behind its expiry gate: levels, gallery, videos watched, spell reading scored from the child's recording. */
@RunWith(RobolectricTestRunner.class)
public class GrowthHouseTest {
    /**
     * Runs once before any test in the class, so server-side state such as memberships and scores
     * carries over between tests.
     */
    @BeforeClass
    public static void server() {
        Host.startServer();
    }

    /**
     * Runs after each test so the next test's microphone does not keep hearing this test's tone.
     */
    @After
    public void microphone() {
        ShadowAudioRecord.clearSource();
    }

    /** The microphone hears the child say a word for the given time, then silence (16 kHz, a loud 220 Hz tone). */
    private static void child(int speakMs) {
        // The source is replaced on every call, so the sample counter starts again from zero for
        // each new recording.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Counts samples across every read call, so the tone stops at the same point however
            // the recorder splits its buffer.
            long sample;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, sample++) {
                    // At 16 kHz, one millisecond is 16 samples. For example, child(400) gives 6400
                    // samples of a tone at amplitude 6000 and zeros after that, while child(0) is
                    // silent from the first sample.
                    data[offset + i] = sample < speakMs * 16L ? (short) (6000 * Math.sin(2 * Math.PI * 220 * sample / 16000.0)) : 0;
                }
                // Always reports the whole request as filled, so the recorder never sees a short
                // read or an end of input.
                return size;
            }
        });
    }

    /**
     * Finds the attached pager child whose tag equals the position, and throws if that page is not
     * among the current children.
     */
    private static View page(int position) {
        ViewPager pager = Host.current.findViewById(R.id.viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Comparing from the Integer side keeps a child with a null tag from throwing.
            if (Integer.valueOf(position).equals(page.getTag())) return page;
        }
        throw new AssertionError("no page " + position);
    }

    /** Records the word on the given page of the spell-reading screen. */
    private static void read(int position) throws Exception {
        ((ViewPager) Host.current.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Turns the page without animation, then waits 500 ms so the page is laid out before
        // page() searches for it.
        Host.run(500);
        page(position).findViewById(R.id.iv_record_spellread).performClick();
        // Gives the recording and its scoring 2500 ms before the caller checks the result.
        Host.run(2500);
    }

    /** A member opens level 1, its gallery and first video; watching marks it, then the child reads its words and the grade is shown. */
    @Test
    public void levelVideoAndSpellReading() throws Exception {
        // The membership is set before Host.main, so the login already sees a member.
        Host.server.setMembership("13800001621", 1, 30);
        Host.main("13800001621");
        assertTrue(Screen.click(R.id.first_page_house) instanceof CheckPointListActivity);
        page(0).performClick();
        Host.run(2000);
        assertTrue(Host.current instanceof CheckPointGalleryActivity);
        Screen.all(Host.current.findViewById(R.id.viewpager), R.id.rootview).get(0).performClick();
        Host.run(2000);
        assertTrue(Host.current instanceof VideoMenuActivity);
        assertTrue(Host.screen().contains("动物朋友"));
        Jzvd player = Host.current.findViewById(R.id.jz_video);
        // Checks that the first gallery item loads the level's own video file.
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("v1101.mp4"));
        Screen.play(player, 5);
        assertEquals(Jzvd.STATE_PLAYING, player.state);
        Host.run(1000);
        // Once the video has played, the server reports the level as marked and no longer locked.
        assertTrue(Host.post("videoPublish2", "id=1").contains("\"mark\":\"1102\",\"spell_frame\":1,\"locking\":0"));
        // Polls every 500 ms, for up to 8000 ms, until the spell-reading entry appears.
        for (int t = 0; t < 8000 && Host.find(R.id.ll_spellreading) == null; t += 500) Host.run(500);
        assertTrue(Screen.click(R.id.ll_spellreading) instanceof SpellReadingActivity);
        assertTrue(Host.screen().contains("cat"));
        child(400);
        read(0);
        // A 400 ms word scores 83 on the server, and the word's audio and image URLs are based on
        // the server's address.
        assertTrue(Host.post("wordRead", "id=1101").contains("\"video_word\":\"cat\",\"voice\":\"" + Host.server.url() + "files/audio/cat.mp3\",\"img\":\"" + Host.server.url() + "files/img/cat.png\",\"score\":\"83\""));
        child(500);
        read(1);
        // A 500 ms word scores 75, so the grade shown later is the average: (83 + 75) / 2 = 79.
        assertTrue(Host.post("wordRead", "id=1101").contains("\"score\":\"75\""));
        assertTrue(Screen.click(R.id.tv_spell_finished) instanceof SpellReadingActivity);
        assertTrue(Host.screen().contains("很不错") && Host.screen().contains("79"));
        Screen.click(R.id.iv_spellread_share);
        Screen.click(R.id.ll_wx_friend);
        // Robolectric has no messaging client installed, so sharing ends in this toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    /** An expired membership gets the renewal popup; a member finds level 2 locked and the help; silence scores lowest and the grade waits for every word. */
    @Test
    public void expiryGateLockedLevelAndSilence() throws Exception {
        // No membership is set, so this account is treated as expired.
        Host.main("13800001622");
        Screen.click(R.id.first_page_house);
        assertTrue(Host.current instanceof MainActivity);
        assertTrue(Host.screen().contains("会员已到期"));
        Host.server.setMembership("13800001622", 1, 30);
        // After the membership changes, the app is relaunched and given up to 5000 ms to reach
        // MainActivity, plus 1500 ms more to load.
        Host.launch();
        Host.runUntil(MainActivity.class, 5000);
        Host.run(1500);
        Screen.click(R.id.first_page_house);
        assertTrue(Host.current instanceof CheckPointListActivity);
        page(1).performClick();
        Host.run(1000);
        // Level 2 does not open; the screen stays on the list and shows the tips popup.
        assertTrue(Host.current instanceof CheckPointListActivity);
        assertNotNull(Host.find(R.id.iv_video_wifi_tips_play));
        assertTrue(Host.post("videoPublish2", "id=2").contains("\"locking\":1"));
        // The popup is the newest window, so its button is looked up there.
        Host.windows().get(Host.windows().size() - 1).findViewById(R.id.iv_video_wifi_tips_play).performClick();
        assertTrue(Screen.click(R.id.rl_right_help) instanceof CheckPointHelpActivity);
        assertTrue(Host.screen().contains("玩法说明") && Host.screen().contains("看完每一节视频解锁下一节"));
        // A word that has not been read has an empty score.
        assertTrue(Host.post("wordRead", "id=1201").contains("\"score\":\"\""));
        // The spell-reading screen as the finished video's panel opens it.
        Host.start(new android.content.Intent(Host.current, SpellReadingActivity.class).putExtra("id", "1101"));
        Host.run(2000);
        // Silence from the first sample gives the lowest score, checked as "2" both on screen and
        // on the server.
        child(0);
        read(0);
        assertEquals("2", ((TextView) Host.current.findViewById(R.id.tv_total_score)).getText().toString());
        assertTrue(Host.post("wordRead", "id=1101").contains("\"score\":\"2\""));
        // With one word read, the finish button stays hidden, and the server also refuses a grade.
        assertFalse(Host.current.findViewById(R.id.tv_spell_finished).isShown());
        assertTrue(Host.post("submitGrade", "video_id=1101").contains("请先完成跟读"));
    }
}
