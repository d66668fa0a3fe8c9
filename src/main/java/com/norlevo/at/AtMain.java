/*
 * Main screen activity: a bottom navigation bar switches among five tabs, and each tab keeps its
 * own stack of fragments, one of which fills the content container at a time. Tab selection goes
 * through onTabChange, which either creates a tab's root fragment or shows again the top of its
 * stack. Back presses pop the current tab's stack, or ask to exit when the tab is at its root. The
 * activity also sets up crash reporting and several ad SDKs, applies remote config (hidden tabs,
 * startup toast, exit ad), and after a delay may offer a dialog promoting another app.
 */
package com.norlevo.at;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;
import com.norlevo.constants.Constants;
import com.norlevo.constants.GlobalInstance;
import com.norlevo.customview.DialogConfirm;
import com.norlevo.customview.DialogPromoteApp;
import com.norlevo.fragment.FragCateBanner;
import com.norlevo.fragment.FragHomeBanner;
import com.norlevo.fragment.FragNew;
import com.norlevo.fragment.FragSearch;
import com.norlevo.fragment.FragUser;
import com.norlevo.hd.R;
import com.norlevo.utils.Debug;
import com.norlevo.utils.HUtils;
import com.vungle.publisher.VunglePub;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Stack;

public class AtMain extends AtBase {

    /**
     * Menu item id of the first tab shown; onCreate must set it before initTab runs, because
     * initTab passes it straight to onTabChange.
     */
    private int idTabStart = 0;
    /**
     * Keyed by the tags TAB_1 to TAB_5 from getTabID, and the last element of each stack is what
     * that tab shows; it is only created in initTab, so every method touching it depends on
     * initTab having run.
     */
    private HashMap<String, Stack<Fragment>> mStacks;
    /**
     * Tag of the visible tab, written by onTabChange and read by popFragments and actionBackKey to
     * choose which stack to work on.
     */
    private String mCurrentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setStatusBarTranslucent(true);
        setContentView(R.layout.at_main);

        GlobalInstance.getInstance().checkConfigApp(this);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        // The news item maps to TAB_2, so FragNew is the first fragment put on screen.
        idTabStart = R.id.navigation_news;

        BottomNavigationView navigation = findViewById(R.id.navigation);
        disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Runs after the listener is attached but builds mStacks itself and shows the start tab
        // directly, without waiting for a selection event.
        initTab();
        initAds();

        String message = GlobalInstance.getInstance().getConfigObjApp(AtMain.this).getMsg_main_screen();
        // The startup toast needs both a non-empty message and trailer mode being off in the
        // config.
        if (!TextUtils.isEmpty(message) && !GlobalInstance.getInstance().getConfigObjApp(AtMain.this).isTrailer()) {
            Debug.toast(AtMain.this,message);
        }

        DelayTimeStart(3000);
    }

    @Override
    public void DelayTimeFinish() {
        // Skips the promote dialog when the activity is already closing, since a dialog cannot
        // attach to a finishing window.
        if (!isFinishing()) {
            handlePromoteApp();
        }
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Returning true for the five known items lets the bar mark them as selected; any
            // other id returns false and stays unhighlighted.
            if (!isFinishing()) {
                onTabChange(item.getItemId());
            }

            switch (item.getItemId()) {
                case R.id.navigation_news:
                case R.id.navigation_home:
                case R.id.navigation_category:
                case R.id.navigation_search:
                case R.id.navigation_user:
                    return true;
            }
            return false;
        }
    };

    /**
     * On the first visit to a tab its root fragment is created and pushed; later visits show the
     * existing top fragment again without pushing. For example, if TAB_2 holds two fragments and
     * the user goes to TAB_4 and back, the second fragment reappears and TAB_2 still holds two.
     * Any exception is swallowed, leaving the current screen unchanged.
     */
    private void onTabChange(int itemId) {
        try{
            String tabId = getTabID(itemId);
            mCurrentTab = tabId;
            if (mStacks.get(tabId).size() == 0) {
                if (tabId.equals("TAB_1")) {
                    pushFragments(tabId, new FragHomeBanner(), false, true);
                } else if (tabId.equals("TAB_2")) {
                    pushFragments(tabId, new FragNew(), false, true);
                } else if (tabId.equals("TAB_3")) {
                    pushFragments(tabId, new FragCateBanner(), false, true);
                } else if (tabId.equals("TAB_4")) {
                    pushFragments(tabId, new FragSearch(), false, true);
                } else if (tabId.equals("TAB_5")) {
                    pushFragments(tabId, new FragUser(), false, true);
                }
            }else{
                // Reuses the same fragment instance, so shouldAdd is false to keep it from being
                // pushed twice.
                pushFragments(tabId, mStacks.get(tabId).lastElement(), false,false);
            }
        }catch (Exception e){

        }
    }

    // Turns off the navigation's shifting mode via reflection and hides tabs disabled by config
    public void disableShiftMode(BottomNavigationView view) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) view.getChildAt(0);
        try {
            // Reads the private shifting flag by reflection; if the field is missing or
            // inaccessible, the catches below only log, and shifting stays on and no tabs are
            // hidden.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            // The per-item setup runs only when the menu has at most five items.
            if (menuView.getChildCount() < 6) {
                for (int i = 0; i < menuView.getChildCount(); i++) {
                    BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                    item.setShiftingMode(false);
                    item.setChecked(item.getItemData().isChecked());
                    // Hidden home and category tabs stay in the menu with visibility GONE, so
                    // their stacks in mStacks still exist.
                    if(    !GlobalInstance.getInstance().getConfigObjApp(AtMain.this).isTabHomeEnable()
                            && item.getId() == R.id.navigation_home){
                        item.setVisibility(View.GONE);
                    }
                    if(    !GlobalInstance.getInstance().getConfigObjApp(AtMain.this).isTabCateEnable()
                            && item.getId() == R.id.navigation_category){
                        item.setVisibility(View.GONE);
                    }
                }
            }

        } catch (NoSuchFieldException e) {
            Log.e("BNVHelper", "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            Log.e("BNVHelper", "Unable to change value of shift mode", e);
        }
    }

    /**
     * The tags do not follow menu order: news is TAB_2 and home is TAB_1.
     */
    private String getTabID(int itemID) {
        String id = "";
        switch (itemID) {
            case R.id.navigation_news:
                id = "TAB_2";
                break;
            case R.id.navigation_home:
                id = "TAB_1";
                break;
            case R.id.navigation_category:
                id = "TAB_3";
                break;
            case R.id.navigation_search:
                id = "TAB_4";
                break;
            case R.id.navigation_user:
                id = "TAB_5";
                break;
        }
        return id;
    }

    private void initTab() {
        mStacks = new HashMap<>();
        mStacks.put("TAB_1", new Stack<Fragment>());
        mStacks.put("TAB_2", new Stack<Fragment>());
        mStacks.put("TAB_3", new Stack<Fragment>());
        mStacks.put("TAB_4", new Stack<Fragment>());
        mStacks.put("TAB_5", new Stack<Fragment>());

        onTabChange(idTabStart);
    }

    /**
     * With shouldAdd false the fragment is only displayed again and the stack is unchanged;
     * replace swaps whatever is in the container for this fragment.
     */
    public void pushFragments(String tag, Fragment fragment, boolean shouldAnimate, boolean shouldAdd) {
        if (shouldAdd) {
            mStacks.get(tag).push(fragment);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        if (shouldAnimate) {
            ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        }
        ft.replace(R.id.at_main_content, fragment);
        ft.commit();
    }

    public void popFragments() {
        // Takes the element below the top before popping; with stack [A, B, C], elementAt(1) is B,
        // the pop removes C, and B is shown. At least two entries are needed, which actionBackKey
        // ensures.
        Fragment fragment = mStacks.get(mCurrentTab).elementAt(mStacks.get(mCurrentTab).size() - 2);
        mStacks.get(mCurrentTab).pop();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.replace(R.id.at_main_content, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        actionBackKey();
    }

    public void actionBackKey(){
        // A tab at its root (size 1) asks to exit instead of popping, so a tab's root fragment is
        // never removed.
        if (mStacks.get(mCurrentTab).size() == 1) {
            showDialogExit();
        } else {
            if (!isFinishing()) {
                popFragments();
            }
        }
    }

    private DialogConfirm dialogConfirm;
    private void showDialogExit() {
        // The dialog and its listener are built once and reused on later back presses.
        if (dialogConfirm == null) {
            dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setText("Exit", "Do you want exit ?");
            dialogConfirm.setListenerFinishedDialog(new DialogConfirm.FinishDialogConfirmListener() {
                @Override
                public void onFinishConfirmDialog(int i) {
                    // Only i == 1 leads to exit: an optional full-screen ad, then startAppInit,
                    // then the superclass back handling, which skips actionBackKey.
                    if (i == 1) {
                        if (GlobalInstance.getInstance().getConfigObjApp(AtMain.this).isShowAdmodFullExitApp()) {
                            admodFullShow();
                        }
                        startAppInit(AtMain.this);
                        AtMain.super.onBackPressed();
                    }
                }
            });
        }
        if (dialogConfirm != null) {
            dialogConfirm.show();
        }
    }

    private void initAds() {
        unityAdsInit();
        initVungle();
        admodFullInit();
    }


    /**
     * One shared instance that onPause and onResume below keep informed of the activity lifecycle.
     */
    final VunglePub vunglePub = VunglePub.getInstance();

    public void initVungle() {
        String idvungle = GlobalInstance.getInstance().getConfigObjApp(AtMain.this).getsVungleID();
        Debug.logError("Vungle", "idvungle = " + idvungle);
        // Vungle is initialized only when the config supplies a non-empty id.
        if (!TextUtils.isEmpty(idvungle)) {
            vunglePub.init(AtMain.this, idvungle);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        vunglePub.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        vunglePub.onResume();
    }

    @Override
    public void onDestroy() {
        GlobalInstance.destroyInstance();
        super.onDestroy();
    }

    /**
     * The dialog appears only when Constants.VERSION_CODE is below the configured promote version
     * (5 below 6 qualifies; 6 against 6 does not), the link is non-empty and trailer mode is off.
     */
    private void handlePromoteApp(){
        Boolean isPromote = false;
        int versionPromote = GlobalInstance.getInstance().getConfigObjApp(AtMain.this).getPromoteAppVersion();
        if(Constants.VERSION_CODE < versionPromote ){
            isPromote = true;
        }

        String link = GlobalInstance.getInstance().getConfigObjApp(AtMain.this).getsPromoteAppOther();
        if(isPromote && !TextUtils.isEmpty(link) && !GlobalInstance.getInstance().getConfigObjApp(AtMain.this).isTrailer()){
            // The link holds four dash-separated fields: "true-Title-Message-x" splits into true,
            // Title, Message and x, giving the flag, the two dialog texts and the value passed to
            // openGooglePlayApp. A dash inside any field changes the count, and no dialog is
            // shown.
            final String[] array = link.split("-");
            if(array != null && array.length == 4){
                if("true".equals(array[0])){
                    DialogPromoteApp dialog = new DialogPromoteApp(AtMain.this);
                    dialog.setText( array[1], array[2]);
                    dialog.setListenerFinishedDialog(new DialogPromoteApp.FinishDialogPromoteListener() {
                        @Override
                        public void onFinishConfirmDialog(int i) {
                            if (i == 1) {
                                HUtils.openGooglePlayApp(AtMain.this, array[3]);
                            }
                        }
                    });

                    if (dialog != null) {
                        dialog.show();
                    }
                }
            }
        }
    }
}
