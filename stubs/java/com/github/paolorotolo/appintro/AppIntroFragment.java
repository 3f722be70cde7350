/* Stand-in for AppIntro 4.2's AppIntroFragment (the library is not served here): draws one slide. */
package com.github.paolorotolo.appintro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.paolorotolo.appintro.model.SliderPage;

public class AppIntroFragment extends Fragment {

    public static AppIntroFragment newInstance(SliderPage page) {
        Bundle args = new Bundle();
        args.putCharSequence("title", page.getTitle());
        args.putCharSequence("desc", page.getDescription());
        args.putInt("drawable", page.getImageDrawable());
        args.putInt("bg_color", page.getBgColor());
        args.putString("title_typeface", page.getTitleTypeface());
        args.putString("desc_typeface", page.getDescTypeface());
        AppIntroFragment fragment = new AppIntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout slide = new LinearLayout(getContext());
        slide.setOrientation(LinearLayout.VERTICAL);
        slide.setGravity(Gravity.CENTER);
        slide.setBackgroundColor(args.getInt("bg_color"));
        slide.addView(text(args.getCharSequence("title"), args.getString("title_typeface"), 28));
        ImageView image = new ImageView(getContext());
        if (args.getInt("drawable") != 0) {
            image.setImageResource(args.getInt("drawable"));
        }
        slide.addView(image);
        slide.addView(text(args.getCharSequence("desc"), args.getString("desc_typeface"), 16));
        return slide;
    }

    private TextView text(CharSequence value, String typefacePath, int size) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(size);
        // The stub always draws both texts in white and never reads the page's title or
        // description colours, unlike AppIntro, which applies those colours to the title and
        // description.
        view.setTextColor(0xffffffff);
        view.setGravity(Gravity.CENTER);
        if (typefacePath != null) {
            view.setTypeface(Typeface.createFromAsset(getContext().getAssets(), typefacePath));
        }
        return view;
    }
}
