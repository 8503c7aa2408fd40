/*
 * A regular tutorial page that shows one image chosen from its position and the device language.
 * newInstance stores the position in the arguments, onCreate reads it back, and onCreateView
 * inflates the layout, binds its views and hands the position to onUpdateUI. onUpdateUI maps
 * positions 0 to 4 to a title, script text and drawable. Korean gets its own drawables, Russian
 * gets one only for the first page, and other languages get the English images. onUpdateView then
 * applies the image as the view's background.
 */
package tomato.temperature300.tutorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import tomato.temperature300.R;

public class TutorialFragment extends Fragment {

    /**
     * Page positions handled by onUpdateUI, matching the pager indices before the final page; any
     * other position leaves the image view unchanged.
     */
    public static final int BODY_TEMP = 0;
    public static final int OBJECT_TEMP = 1;
    public static final int HISTORY = 2;
    public static final int ALARM = 3;
    public static final int SEARCHING = 4;

    private int mPosition;
    private View mRootView;
    private TextView mContentTextView;
    private TextView mTitleTextView;
    private ImageView mImageView;
    private ImageView mLineImageView;

    /**
     * Public no-argument constructor the framework uses when it recreates the fragment; the page
     * position then comes from the arguments.
     */
    public TutorialFragment(){

    }

    public static TutorialFragment newInstance(int position){

        TutorialFragment fragment = new TutorialFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments fall back to the first page.
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.tutorial_fragment_layout, container, false);
        mImageView = mRootView.findViewById(R.id.tutorial_image_view);
        mLineImageView = mRootView.findViewById(R.id.tutorial_title_line);
        mTitleTextView = mRootView.findViewById(R.id.tutorial_title_view);
        mContentTextView = mRootView.findViewById(R.id.tutorial_text_view);
        // Must run after the view lookups above, because onUpdateView writes into mImageView.
        onUpdateUI(mPosition);
        return mRootView;
    }

    private void onUpdateUI(int position) {

        // Example: position 2 on a Korean device sets tutorial_3, and on any other language it
        // sets tutorial_3_en.
        switch (position){
            case BODY_TEMP: {
                // Only the first page has a Russian drawable; in the Russian flow the later pages
                // use the English images.
                if(Locale.getDefault().getLanguage().equals("ko")){
                    onUpdateView(getString(R.string.body_temp), R.drawable.tutorial_1, R.drawable.tutorial_1, getString(R.string.body_script));
                } else if(Locale.getDefault().getLanguage().equals("ru")){
                    onUpdateView(getString(R.string.body_temp), R.drawable.tutorial_1_ru, R.drawable.tutorial_1_ru, getString(R.string.body_script));
                } else {
                    onUpdateView(getString(R.string.body_temp), R.drawable.tutorial_1_en, R.drawable.tutorial_1_en, getString(R.string.body_script));
                }
                break;
            }
            case OBJECT_TEMP: {
                if(Locale.getDefault().getLanguage().equals("ko")) {
                    onUpdateView(getString(R.string.surface_temp), R.drawable.tutorial_2, R.drawable.tutorial_2, getString(R.string.surface_script));
                }else {
                    onUpdateView(getString(R.string.surface_temp), R.drawable.tutorial_2_en, R.drawable.tutorial_2_en, getString(R.string.surface_script));
                }
                break;
            }
            case HISTORY: {
                if(Locale.getDefault().getLanguage().equals("ko")) {
                    onUpdateView(getString(R.string.History), R.drawable.tutorial_3, R.drawable.tutorial_3, getString(R.string.history_script));
                }else {
                    onUpdateView(getString(R.string.History), R.drawable.tutorial_3_en, R.drawable.tutorial_3_en, getString(R.string.history_script));

                }
                break;
            }
            case ALARM: {
                if(Locale.getDefault().getLanguage().equals("ko")) {
                    onUpdateView(getString(R.string.alarm), R.drawable.tutorial_4, R.drawable.tutorial_4, getString(R.string.alarm_script));
                }else {
                    onUpdateView(getString(R.string.alarm), R.drawable.tutorial_4_en, R.drawable.tutorial_4_en, getString(R.string.alarm_script));
                }
                break;
            }
            case SEARCHING: {
                if(Locale.getDefault().getLanguage().equals("ko")) {
                    onUpdateView(getString(R.string.searching), R.drawable.tutorial_5, R.drawable.tutorial_5, getString(R.string.searching_script));
                }else {
                    onUpdateView(getString(R.string.alarm), R.drawable.tutorial_5_en, R.drawable.tutorial_5_en, getString(R.string.alarm_script));
                }
                break;
            }

        }

    }

    // only the page image is shown; title, line image and content are not applied
    private void onUpdateView(String title, int lineImage, int imageViewImage, String content){
        // The drawable is applied as the view's background, not as its image source.
        mImageView.setBackgroundResource(imageViewImage);
    }



}
