/*
 * A base screen that fixes the order of setup for subclasses. prepare runs before the layout is
 * set. Views are then bound with ButterKnife, an optional toolbar is configured and passed to
 * onToolbarReady, and initViews and loadData run last. RxJava disposables that subclasses register
 * are kept together and disposed in onDestroy. The toolbar's title image pulses without end, asks
 * AdTracker to show an ad when tapped while the activity is alive, and may be hidden in onResume
 * depending on SessionManager.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.digitalmarketing.slideshowmakes.R;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract  class BaseActivity extends AppCompatActivity{
    /**
     * Holds every task registered through addDisposable, so all of them can be cancelled together;
     * once disposed, a CompositeDisposable disposes anything added later instead of keeping it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 获取布局Id
     * @return 布局Id
     */
    protected abstract int getLayoutResId();



    /**
     * Assigned in onCreate only when the layout contains a toolbar.
     */
    private ImageView menuTitleView;
    /**
     * 准备工作
     */
    protected void prepare() {

    }

    /**
     * 初始化视图
     */
    protected void initViews() {

    }

    /**
     * 加载数据
     */
    protected void loadData() {

    }

    /**
     * Toolbar已准备就绪
     */
    protected void onToolbarReady(ToolbarHelper toolbarHelper) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so a subclass cannot look up views here yet.
        prepare();
        setContentView(getLayoutResId());
        // Binding must follow setContentView so that ButterKnife can find the inflated views.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            Drawable navigationIcon = toolbar.getNavigationIcon();
            // SRC_ATOP keeps the icon's shape but replaces its colours with the
            // obaudiopicker_white colour.
            navigationIcon.setColorFilter(toolbar.getResources().getColor(R.color.obaudiopicker_white), PorterDuff.Mode.SRC_ATOP);
            // Subclasses adjust the toolbar here, before initViews and loadData run.
            onToolbarReady(new ToolbarHelper(toolbar, getSupportActionBar()));


            // pulsing toolbar menu title
            menuTitleView = findViewById(R.id.toolbar_menu_title);
            // Animation errors are only logged, so they cannot abort onCreate.
            try {
                YoYo.with(Techniques.Pulse)
                        .duration(700)
                        .repeat(YoYo.INFINITE)
                        .playOn(menuTitleView);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            menuTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skips the ad when AppUtils reports that this activity is no longer alive.
                    if (AppUtils.isContextAlive(BaseActivity.this)) {
                        AdTracker.getInstance().showAd(BaseActivity.this);
                    }
                }
            });
        }
        initViews();
        loadData();

    }

    /**
     * 将一个一次性任务加入容器
     */
    public void addDisposable(@NonNull Disposable task) {
        disposables.add(task);
    }

    /**
     * 清除所有一次性任务
     */
    public void clearDisposables() {
        // The guard makes repeated calls harmless, because a container that is already disposed is
        // skipped.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up button is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
                    // Passing null with POP_BACK_STACK_INCLUSIVE pops the whole back stack, which
                    // returns to the activity's base content instead of closing the activity.
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {
                    // With no fragments on the stack, home behaves like the system back button.
                    onBackPressed();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any subscriptions still running so they do not outlive the activity.
        clearDisposables();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Checked on every resume, so the title image disappears once SessionManager asks for
            // it; any error is only logged.
            if (SessionManager.getInstance().shouldHideMenuTitle()) {
                menuTitleView.setVisibility(View.INVISIBLE);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
