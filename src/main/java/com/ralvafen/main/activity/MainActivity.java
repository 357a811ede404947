package com.ralvafen.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralvafen.common.activity.AbsActivity;
import com.ralvafen.common.bean.ChatParam;
import com.ralvafen.main.R;
import com.ralvafen.main.views.MainMeView;
import com.ralvafen.main.views.MainMessageViewHolder;
import com.ralvafen.main.views.MatchHomeView;

import app.activity.ActivityStack;
import app.dialog.BaseDialog;
import app.util.AppRouter;

/**
 * The main screen: a page per tab (home, messages, me) above the tab bar. Opening it closes the
 * screens that led to it (launcher, login); a later forward brings it back to the front. The
 * tabs' views are built the first time their tab is shown and reload each time
 * they are shown again. An intent with chatParamType 2 (AppRouter.forwardMainActivity) opens the incoming-call
 * screen for its chatParam.
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends AbsActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Same order as pages: 0 home, 1 messages, 2 me. The "tab" extra indexes this array, so a
     * value outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] TABS = {R.id.tab_home, R.id.tab_message, R.id.tab_me};

    private ViewGroup[] pages;
    private MatchHomeView homeView;
    private MainMessageViewHolder messageHolder;
    private MainMeView meView;

    public static void forward(Context context) {
        forward(context, false);
    }

    public static void forward(Context context, boolean isRegistered) {
        forward(context, isRegistered, 0);
    }

    /**
     * Opens the main screen on the given tab; isRegistered tells that the user has just signed up.
     */
    public static void forward(Context context, boolean isRegistered, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isRegistered", isRegistered);
        intent.putExtra("tab", tab);
        // If this screen is already open, the screens above it close and this one gets onNewIntent
        // instead of being created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        ActivityStack.getInstance().finishAllActivities(MainActivity.class);
        pages = new ViewGroup[]{findViewById(R.id.page_home), findViewById(R.id.page_message), findViewById(R.id.page_me)};
        RadioGroup tabBar = findViewById(R.id.tab_group);
        tabBar.setOnCheckedChangeListener(this);
        // Checking fires onCheckedChanged, which builds the tab's page, so pages must be set
        // first.
        tabBar.check(TABS[getIntent().getIntExtra("tab", 0)]);
        openChatParam(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest extras.
        setIntent(intent);
        ((RadioGroup) findViewById(R.id.tab_group)).check(TABS[intent.getIntExtra("tab", 0)]);
        openChatParam(intent);
    }

    private void openChatParam(Intent intent) {
        // Any other value, including the default 0, opens nothing.
        if (intent.getIntExtra("chatParamType", 0) == 2) {
            ChatParam param = intent.getParcelableExtra("chatParam");
            if (param != null) {
                AppRouter.forwardOpenConnecting(param);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TABS.length; i++) {
            // Only the checked tab's page is visible.
            pages[i].setVisibility(TABS[i] == checkedId ? View.VISIBLE : View.GONE);
        }
        if (checkedId == R.id.tab_home) {
            showHome();
        } else if (checkedId == R.id.tab_message) {
            showMessages();
        } else if (checkedId == R.id.tab_me) {
            showMe();
        }
    }

    private void showHome() {
        if (homeView == null) {
            homeView = new MatchHomeView(this, pages[0]);
            homeView.addToParent();
            // The view is built and subscribed once, the first time home is shown; later visits
            // only reload it.
            homeView.subscribeActivityLifeCycle();
        }
        homeView.setShowed(true);
        homeView.loadData();
    }

    /**
     * Opens the profile page of user uid (the home tab's grids).
     */
    public void forwardUserHome(String uid) {
        AppRouter.forwardUserHome(uid);
    }

    /*
     * Targets of MainConfirmListener and MainConfirmWithTextListener. No dialog of the main screen
     * confirms to them, so a confirm has nothing more to do here.
     */
    static void onConfirmed(MainActivity activity, BaseDialog dialog) {
    }

    static void onConfirmedWithText(MainActivity activity, String text, BaseDialog dialog) {
    }

    private void showMessages() {
        if (messageHolder == null) {
            messageHolder = new MainMessageViewHolder(this, pages[1]);
            messageHolder.addToParent();
            messageHolder.subscribeActivityLifeCycle();
        }
        messageHolder.loadData();
    }

    private void showMe() {
        if (meView == null) {
            meView = new MainMeView(this, pages[2]);
            meView.addToParent();
            meView.subscribeActivityLifeCycle();
        }
        meView.setShowed(true);
        meView.loadData();
    }
}
