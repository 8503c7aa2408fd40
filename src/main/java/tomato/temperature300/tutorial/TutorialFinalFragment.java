/*
 * Last tutorial page, showing a background picked by the current language and a start button that
 * leaves the tutorial. On a click, if the app-start preference is still 0, it first saves four
 * UserData records built from the user_string resource and sets that preference to 1, so later
 * clicks skip the inserts. Either way it then opens MainActivity and finishes the hosting
 * activity.
 */
package tomato.temperature300.tutorial;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import tomato.temperature300.MainActivity;
import tomato.temperature300.R;
import tomato.temperature300.UserData;
import tomato.temperature300.sharedpref.TemperaturePreference;
import tomato.temperature300.util.UIHelper;

public class TutorialFinalFragment extends Fragment {

    private int mPosition;
    private View mRootView;
    private Button mStartActivityButton;
    private ImageView ivBg;

    /**
     * Passes the position through arguments so it is still available when the framework recreates
     * the fragment.
     */
    public static TutorialFinalFragment newInstance(int position){

        TutorialFinalFragment fragment = new TutorialFinalFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when no arguments were set.
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.tutorial_final_fragment_layout, container, false);
        mStartActivityButton = mRootView.findViewById(R.id.app_start_button);
        ivBg = mRootView.findViewById(R.id.iv_bg);

        mStartActivityButton.setOnClickListener(mStartActivityClickListener);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Korean gets tutorial_6; every other language gets the English image.
        if(UIHelper.getCurrentLanguage() == UIHelper.LANGUAGE_KOREAN){
            ivBg.setBackgroundResource(R.drawable.tutorial_6);
        } else {
            // 영어 페이지
            ivBg.setBackgroundResource(R.drawable.tutorial_6_en);
        }
    }



    /**
     * The records are saved and the flag is set before navigating away, so leaving the screen
     * cannot skip them.
     */
    private void insertUser() {
        new UserData(getResources().getString(R.string.user_string)).save();
        new UserData(getResources().getString(R.string.user_string)).save();
        new UserData(getResources().getString(R.string.user_string)).save();
        new UserData(getResources().getString(R.string.user_string)).save();

        // Marks first-run setup as done; gotoMainActivity inserts users only while this value is
        // 0.
        TemperaturePreference.get().setKeyAppStart(1);
        intentMainActivity();
    }


    private View.OnClickListener mStartActivityClickListener = (View v) ->{
        gotoMainActivity();
    };

    private void gotoMainActivity(){
        // Only the value 0 triggers the inserts; any other stored value goes straight to
        // MainActivity.
        if(TemperaturePreference.get().getKeyAppStart() == 0) {
            insertUser();
        }
        else {
            intentMainActivity();
        }
    }

    private void intentMainActivity() {
        // Finishing the host activity removes the tutorial from the back stack, so Back from
        // MainActivity does not return to it.
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }
}
