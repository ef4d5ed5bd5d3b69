package com.telvorix.educationinformation.fragment.main;

import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.telvorix.educationinformation.R;
import com.telvorix.educationinformation.fragment.base.BaseFragment;
import com.telvorix.educationinformation.testsupport.LoginSupport;
import com.telvorix.educationinformation.testsupport.ScreenText;
import com.telvorix.educationinformation.testsupport.StubServerSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The parenting tab's topic page: the school's open topics and the hot and newest productions. */
@RunWith(RobolectricTestRunner.class)
public class MainTopicFragmentTest {

    /** Hosts a tab as the main screen does (a FragmentCallBack). */
    public static class Host extends AppCompatActivity implements BaseFragment.FragmentCallBack {
        @Override
        public void onCallback(Object... params) {
        }
    }

    @Before
    public void setUp() {
        StubServerSupport.start();
        StubServerSupport.reset();
        LoginSupport.loginAsTeacher();
    }

    @Test
    public void theTopicTabShowsTopicsAndProductions() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainTopicFragment tab = new MainTopicFragment(host, R.layout.fm_main_topic);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertTrue(ScreenText.waitFor(host, "小区里的玉兰开了"));
    }
}
