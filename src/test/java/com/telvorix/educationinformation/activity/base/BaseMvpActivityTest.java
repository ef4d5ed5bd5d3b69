/*
 * Checks that BaseMvpActivity creates its presenter once, attaches the activity as the presenter's
 * view, and detaches it when the activity is destroyed.
 */
package com.telvorix.educationinformation.activity.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvorix.educationinformation.basemvp.BasePresenter;
import com.telvorix.educationinformation.fragment.base.BaseFragmentPresenter;
import com.telvorix.educationinformation.fragment.base.FragmentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpActivityTest {

    /**
     * The activity is its own FragmentView, so the presenter's view can be compared with the
     * activity itself. The empty overrides let the lifecycle run with no layout.
     */
    public static class Screen extends BaseMvpActivity<FragmentView, BaseFragmentPresenter<FragmentView>> implements FragmentView {
        @Override
        public BasePresenter createPresenter() {
            return new BaseFragmentPresenter<FragmentView>(this);
        }

        @Override public void initLayout() { }
        @Override public void initViews() { }
        @Override public void bindListeners() { }
        @Override public void readIntent() { }
        @Override public void showErrorState(int state) { }
        @Override public void hideLoading() { }
        @Override public void showLoading() { }
    }

    @Test
    public void presenterDropsItsScreenWhenTheScreenIsDestroyed() {
        // Only create is run, so the presenter must already exist and be attached after onCreate.
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).create();
        Screen screen = controller.get();
        BaseFragmentPresenter<FragmentView> presenter = screen.getPresenter();
        // A second call returns the same instance, so the presenter is kept rather than built on
        // each call.
        assertSame(presenter, screen.getPresenter());
        assertSame(screen, presenter.getView());
        assertTrue(presenter.isViewAttached());

        // Only the destroy step runs here; afterwards the presenter must hold no view.
        controller.destroy();

        assertNull(presenter.getView());
        assertFalse(presenter.isViewAttached());
    }
}
