/*
 * Shows a swipeable tutorial in a ViewPager. It uses a five-page layout when the default locale
 * language is Russian and a six-page layout otherwise. onCreate binds the indicator dots, the
 * disable-tutorial checkbox and the pager. Each page selection calls setTutorialUI, which
 * highlights the matching dot and shows the checkbox layout only on the last page. Toggling the
 * checkbox writes 1 or 0 to the tutorial-disable preference, and the inner adapter builds the page
 * fragments, using TutorialFinalFragment for the last index.
 */
package tomato.temperature300.tutorial;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tomato.temperature300.R;
import tomato.temperature300.sharedpref.TemperaturePreference;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Page counts, with the Russian flow one page shorter; the chosen count also sizes the dot
     * array and the pager's offscreen limit.
     */
    private static final int TUTORIAL_VIWEPAGER_CNT= 6;
    private static final int TUTORIAL_VIWEPAGER_CNT_RU= 5;

    private CheckBox tutorialDisableCheck;
    private LinearLayout mCheckboxLayout;
    private ViewPager mViewPager;
    private TutorialAdapter mTutorialAdapter;
    /**
     * Cache of created page fragments keyed by page index; the adapter's constructor creates it,
     * so it is null until the adapter exists.
     */
    private Map<Integer, Fragment> mTutorialFragmentMap;
    /**
     * Indicator dots, one per page, indexed the same way as the pager pages.
     */
    private ImageView[] mImageButtons;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 전체화면
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The same locale test is repeated in setTutorialUI, the adapter's getItem and getCount;
        // all must agree so the layout, dot count and page count match.
        if(Locale.getDefault().getLanguage().equals("ru")){
            setContentView(R.layout.activity_tutorial_ru);
            mImageButtons = new ImageView[TUTORIAL_VIWEPAGER_CNT_RU];
        }else {
            setContentView(R.layout.activity_tutorial);
            mImageButtons = new ImageView[TUTORIAL_VIWEPAGER_CNT];
        }

        // indicator dot ids are consecutive, starting at Imageindex1
        int pos = R.id.Imageindex1;

        // With six pages this fills indices 0 to 5 from ids Imageindex1 to Imageindex1 + 5.
        for(int i=0; i < mImageButtons.length; i++, pos++){
            mImageButtons[i] = findViewById(pos);
        }

        mCheckboxLayout = findViewById(R.id.check_layout);
        tutorialDisableCheck = findViewById(R.id.tutorial_disable_check);

        // Any stored value above zero counts as disabled; the checkbox is set before its listener
        // is attached, so restoring the state does not write back to preferences.
        if(TemperaturePreference.get().getTutorialDisable() > 0) {
            tutorialDisableCheck.setChecked(true);
        } else {
            tutorialDisableCheck.setChecked(false);
        }
         tutorialDisableCheck.setOnCheckedChangeListener(mTutorialCheckListener);


        mViewPager = findViewById(R.id.tutorial_pager);

        // A limit equal to the page count keeps every page attached on either side of the current
        // one, so swiping does not tear down and rebuild page views.
        if(Locale.getDefault().getLanguage().equals("ru")) {
            mViewPager.setOffscreenPageLimit(TUTORIAL_VIWEPAGER_CNT_RU);
        }else {
            mViewPager.setOffscreenPageLimit(TUTORIAL_VIWEPAGER_CNT);
        }

        mTutorialAdapter = new TutorialAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mTutorialAdapter);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                setTutorialUI();
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // Applies the dot and checkbox state for the starting page, since the listener only reacts
        // to later selections.
        setTutorialUI();
    }


    /**
     * Reads the pager's current item, so it works both from onCreate and from the page listener.
     */
    private void setTutorialUI() {
        int curItem = mViewPager.getCurrentItem();
        indicatorCircle(curItem);

        if(Locale.getDefault().getLanguage().equals("ru")) {
            // Index 4 is the last of five Russian pages, and index 5 below is the last of six, so
            // the checkbox appears only on the final page.
            if (curItem > 3) {
                mCheckboxLayout.setVisibility(View.VISIBLE);
            } else {
                mCheckboxLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            if (curItem > 4) {
                mCheckboxLayout.setVisibility(View.VISIBLE);
            } else {
                mCheckboxLayout.setVisibility(View.INVISIBLE);
            }
        }
    }



    /**
     * Turns the dot at pos on and every other dot off; a pos outside the array leaves all dots
     * off.
     */
    private void indicatorCircle(int pos){
        if(mImageButtons == null || mImageButtons.length <= 0){
            return;
        }
        for(int i=0; i < mImageButtons.length; i++){
            if(i == pos){
                mImageButtons[pos].setImageResource(R.drawable.dot_on);
            } else {
                mImageButtons[i].setImageResource(R.drawable.dot_off);
            }
        }
    }



    /**
     * Persists the choice at once on each toggle: 1 when checked, 0 when cleared.
     */
    private CompoundButton.OnCheckedChangeListener mTutorialCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if(b) { // 체크
                TemperaturePreference.get().setTutorialDisable(1);
            } else { // 해제
                TemperaturePreference.get().setTutorialDisable(0);
            }
        }
    };

    /**
     * Inner class so it can fill the activity's fragment map and share the page counts.
     */
    private class TutorialAdapter extends FragmentPagerAdapter{

        public TutorialAdapter(FragmentManager fm) {
            super(fm);
            // Building a new adapter replaces the cache with an empty map.
            mTutorialFragmentMap = new HashMap<Integer, Fragment>();
        }
        @Override
        public Fragment getItem(int position) {

            // A fragment is created, cached and returned only when its position is not yet in the
            // map.
            if(mTutorialFragmentMap != null && !mTutorialFragmentMap.containsKey(position)){

                if(Locale.getDefault().getLanguage().equals("ru")){
                    // The last index gets TutorialFinalFragment with the start button; the others
                    // get a TutorialFragment showing the image for that position.
                    if(position == 4)
                        mTutorialFragmentMap.put(position, TutorialFinalFragment.newInstance(position));
                    else {
                        mTutorialFragmentMap.put(position, TutorialFragment.newInstance(position));
                    }
                }else {
                    if(position == 5)
                        mTutorialFragmentMap.put(position, TutorialFinalFragment.newInstance(position));
                    else {
                        mTutorialFragmentMap.put(position, TutorialFragment.newInstance(position));
                    }
                }

                return mTutorialFragmentMap.get(position);
            }

            return null;
        }

        @Override
        public int getCount() {
            // Must match the dot array length and the last-page indices used in getItem and
            // setTutorialUI.
            if(Locale.getDefault().getLanguage().equals("ru"))
                return TUTORIAL_VIWEPAGER_CNT_RU;
            else
                return TUTORIAL_VIWEPAGER_CNT;
        }
    }



}
