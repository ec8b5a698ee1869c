/*
 * Shows a grid of image buttons, each standing for one preset aspect ratio, and opens
 * BaseFragmentActivity with the chosen ratio when one is tapped. onCreate reads the ratio list
 * from the custom_ratio.json asset and builds the image loader; onCreateView binds every button;
 * onViewCreated loads each button's picture and makes this fragment their click listener. onClick
 * maps the tapped button's id to a width and height pair, and setAspectRatio stores the pair and
 * passes it on in a nested Bundle. Several buttons share one ratio, so the same pair can come from
 * different buttons.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.digitalmarketing.slideshowmakes.R;
import com.google.gson.Gson;
import com.ui.activity.BaseFragmentActivity;

import java.util.ArrayList;

public class CustomRatioFragment extends DefaultFragment implements View.OnClickListener{

    /**
     * Last ratio picked, in the order width then height; only setAspectRatio writes these, just
     * before it starts the next activity.
     */
    private float aspectWidth, aspectHeight;
    /**
     * Created in onCreate, so it must exist before onViewCreated calls load on it.
     */
    private ImageLoader imageHelper;
    /**
     * Entries read from the custom_ratio.json asset; the element type is left as Object, so each
     * entry is whatever CustomRatio.getCustomRatio yields.
     */
    private ArrayList<Object> customRatios;

    /**
     * One button per preset, grouped by the prefix in its name; the number pairs in each name
     * match the ratio that onClick sends for that button's id.
     */
    private AppCompatImageView fbPortrait916Button, fbVertical45Button, fbVertical23Button, fbSquare11Button, fbHorizontal169Button;
    private AppCompatImageView instaPortrait916Button, instaVertical45Button, instaSquare11Button;
    private AppCompatImageView youtubeHorizontal169Button;
    private AppCompatImageView twiSquare11Button, twiHorizontal169Button;
    private AppCompatImageView linkPortrait916Button, linkVertical45Button, linkVertical23Button, linkSquare11Button, linkHorizontal169Button;
    private AppCompatImageView genPortrait916Button, genVertical45Button, genVertical23Button, genSquare11Button, genHorizontal169Button;

    /**
     * Only passes the call up; the Activity overload is deprecated, and the annotation hides that
     * warning.
     */
    @SuppressWarnings({"deprecation", "RedundantSuppression"})
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    /**
     * Runs before any view exists, so the ratio list and the loader are ready once onViewCreated
     * starts using them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads and parses the asset on the calling thread, so the fragment waits until the whole
        // JSON is parsed.
        customRatios = loadCustomRatios();
        imageHelper = new GlideImageLoader(activity);
        Log.i("HomeCreateFragment", "onCreate:HomeCreate ");

    }

    /**
     * Only inflates the layout and binds the buttons; images and listeners are set later in
     * onViewCreated, once the fields are filled.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_custom_ratio_new, container, false);
        // Each id must exist in fragment_custom_ratio_new; findViewById returns null for a missing
        // id, and the later load or setOnClickListener call on that field would then throw.
        genHorizontal169Button = view.findViewById(R.id.btn_gen_horizontal_16_9);
        genPortrait916Button = view.findViewById(R.id.btn_gen_portrait_9_16);
        genSquare11Button = view.findViewById(R.id.btn_gen_square_1_1);
        genVertical23Button = view.findViewById(R.id.btn_gen_vertical_2_3);
        genVertical45Button = view.findViewById(R.id.btn_gen_vertical_4_5);

        linkHorizontal169Button = view.findViewById(R.id.btn_link_horizontal_16_9);
        linkPortrait916Button = view.findViewById(R.id.btn_link_portrait_9_16);
        linkSquare11Button = view.findViewById(R.id.btn_link_square_1_1);
        linkVertical23Button = view.findViewById(R.id.btn_link_vertical_2_3);
        linkVertical45Button = view.findViewById(R.id.btn_link_vertical_4_5);

        youtubeHorizontal169Button = view.findViewById(R.id.btn_youtube_horizontal_16_9);

        twiSquare11Button = view.findViewById(R.id.btn_twi_square_1_1);
        twiHorizontal169Button = view.findViewById(R.id.btn_twi_horizontal_16_9);

        instaPortrait916Button = view.findViewById(R.id.btn_insta_portrait_9_16);
        instaSquare11Button = view.findViewById(R.id.btn_insta_square_1_1);
        instaVertical45Button = view.findViewById(R.id.btn_insta_vertical_4_5);

        fbHorizontal169Button = view.findViewById(R.id.btn_fb_horizontal_16_9);
        fbPortrait916Button = view.findViewById(R.id.btn_fb_portrait_9_16);
        fbSquare11Button = view.findViewById(R.id.btn_fb_square_1_1);
        fbVertical23Button = view.findViewById(R.id.btn_fb_vertical_2_3);
        fbVertical45Button = view.findViewById(R.id.btn_fb_vertical_4_5);


        return view;
    }

    /**
     * Relies on onCreateView having filled all the button fields and on onCreate having built
     * imageHelper.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each button gets the drawable whose name matches its own.
        imageHelper.load(fbVertical45Button, R.drawable.fb_vertical_4_5);
        imageHelper.load(fbVertical23Button, R.drawable.fb_vertical_2_3);
        imageHelper.load(fbSquare11Button,R.drawable.fb_square_1_1);
        imageHelper.load(fbPortrait916Button,R.drawable.fb_portrait_9_16);
        imageHelper.load(fbHorizontal169Button,R.drawable.fb_horizontal_16_9);

        imageHelper.load(instaVertical45Button,R.drawable.insta_vertical_4_5);
        imageHelper.load(instaSquare11Button,R.drawable.insta_square_1_1);
        imageHelper.load(instaPortrait916Button,R.drawable.insta_portrait_9_16);

        imageHelper.load(twiHorizontal169Button,R.drawable.twi_horizontal_16_9);
        imageHelper.load(twiSquare11Button,R.drawable.twi_square_1_1);

        imageHelper.load(youtubeHorizontal169Button,R.drawable.youtube_horizontal_16_9);

        imageHelper.load(linkHorizontal169Button,R.drawable.link_horizontal_16_9);
        imageHelper.load(linkPortrait916Button,R.drawable.link_portrait_9_16);
        imageHelper.load(linkSquare11Button,R.drawable.link_square_1_1);
        imageHelper.load(linkVertical23Button,R.drawable.link_vertical_2_3);
        imageHelper.load(linkVertical45Button,R.drawable.link_vertical_4_5);

        imageHelper.load(genHorizontal169Button,R.drawable.gen_horizontal_16_9);
        imageHelper.load(genPortrait916Button,R.drawable.gen_portrait_9_16);
        imageHelper.load(genSquare11Button,R.drawable.gen_square_1_1);
        imageHelper.load(genVertical23Button,R.drawable.gen_vertical_2_3);
        imageHelper.load(genVertical45Button,R.drawable.gen_vertical_4_5);


        // Every button shares this one listener, so onClick tells them apart only by view id.
        genHorizontal169Button.setOnClickListener(this);
        genPortrait916Button.setOnClickListener(this);
        genSquare11Button.setOnClickListener(this);
        genVertical23Button.setOnClickListener(this);
        genVertical45Button.setOnClickListener(this);

        linkHorizontal169Button.setOnClickListener(this);
        linkPortrait916Button.setOnClickListener(this);
        linkSquare11Button.setOnClickListener(this);
        linkVertical23Button.setOnClickListener(this);
        linkVertical45Button.setOnClickListener(this);

        youtubeHorizontal169Button.setOnClickListener(this);

        twiSquare11Button.setOnClickListener(this);
        twiHorizontal169Button.setOnClickListener(this);


        instaPortrait916Button.setOnClickListener(this);
        instaSquare11Button.setOnClickListener(this);
        instaVertical45Button.setOnClickListener(this);

        fbHorizontal169Button.setOnClickListener(this);
        fbPortrait916Button.setOnClickListener(this);
        fbSquare11Button.setOnClickListener(this);
        fbVertical23Button.setOnClickListener(this);
        fbVertical45Button.setOnClickListener(this);
    }

    /**
     * Reads the asset as one string and maps it onto CustomRatio with Gson; the returned list is
     * the object's getCustomRatio value, which the log treats as possibly null.
     */
    private ArrayList<Object> loadCustomRatios() {
        String jsonFileString = AssetUtils.readAssetFile(getActivity(), "custom_ratio.json");
        Gson gson = new Gson();
        CustomRatio customRatio =  gson.fromJson(jsonFileString, CustomRatio.class);

        // Logs a size of 0 when the parsed object has no list, and does not throw in that case.
        Log.i("HomeCreateFragment", "getAllCustomRatio() -> Offline list size: " + (customRatio.getCustomRatio() !=null ? customRatio.getCustomRatio().size() : 0));

        return customRatio.getCustomRatio();
    }

    /**
     * Picks the ratio from the tapped view's id and hands it to setAspectRatio; an id that matches
     * no case does nothing. For example, tapping btn_insta_vertical_4_5 calls setAspectRatio(4.0f,
     * 5.0f), which leads to the same result as tapping the fb or link 4:5 buttons.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {


            // The first number is always the width part and the second the height part, so 16:9 is
            // landscape and 9:16 is portrait.
            case R.id.btn_fb_horizontal_16_9:
                Log.i("HomeCreateFragment", "[onClick] btn_fb_horizontal_16_9");
                this.setAspectRatio(16.0f,9.0f);
                break;

            case R.id.btn_fb_portrait_9_16:
                Log.i("HomeCreateFragment", "[onClick] btn_fb_portrait_9_16");
                this.setAspectRatio(9.0f,16.0f);
                break;

            case R.id.btn_fb_square_1_1:
                Log.i("HomeCreateFragment", "[onClick] btn_fb_square_1_1");
                this.setAspectRatio(1.0f,1.0f);
                break;
            case R.id.btn_fb_vertical_2_3:
                Log.i("HomeCreateFragment", "[onClick] btn_fb_vertical_2_3");
                this.setAspectRatio(2.0f,3.0f);
                break;
            case R.id.btn_fb_vertical_4_5:
                Log.i("HomeCreateFragment", "[onClick] btn_fb_vertical_4_5");
                this.setAspectRatio(4.0f,5.0f);
                break;
            case R.id.btn_gen_horizontal_16_9:
                Log.i("HomeCreateFragment", "[onClick] btn_gen_horizontal_16_9");
                this.setAspectRatio(16.0f,9.0f);
                break;
            case R.id.btn_gen_portrait_9_16:
                Log.i("HomeCreateFragment", "[onClick] btn_gen_portrait_9_16");
                this.setAspectRatio(9.0f,16.0f);
                break;
            case R.id.btn_gen_square_1_1:
                Log.i("HomeCreateFragment", "[onClick] btn_gen_square_1_1");
                this.setAspectRatio(1.0f,1.0f);
                break;
            case R.id.btn_gen_vertical_2_3:
                Log.i("HomeCreateFragment", "[onClick] btn_gen_vertical_2_3");
                this.setAspectRatio(2.0f,3.0f);
                break;
            case R.id.btn_gen_vertical_4_5:
                Log.i("HomeCreateFragment", "[onClick] btn_gen_vertical_4_5");
                this.setAspectRatio(4.0f,5.0f);
                break;
            case R.id.btn_insta_portrait_9_16:
                Log.i("HomeCreateFragment", "[onClick] btn_insta_portrait_9_16");
                this.setAspectRatio(9.0f,16.0f);
                break;
            case R.id.btn_insta_square_1_1:
                Log.i("HomeCreateFragment", "[onClick] btn_insta_square_1_1");
                this.setAspectRatio(1.0f,1.0f);
                break;
            case R.id.btn_insta_vertical_4_5:
                Log.i("HomeCreateFragment", "[onClick] btn_insta_vertical_4_5");
                this.setAspectRatio(4.0f,5.0f);
                break;
            case R.id.btn_link_horizontal_16_9:
                Log.i("HomeCreateFragment", "[onClick] btn_link_horizontal_16_9");
                this.setAspectRatio(16.0f,9.0f);
                break;
            case R.id.btn_link_portrait_9_16:
                Log.i("HomeCreateFragment", "[onClick] btn_link_portrait_9_16");
                this.setAspectRatio(9.0f,16.0f);
                break;
            case R.id.btn_link_square_1_1:
                Log.i("HomeCreateFragment", "[onClick] btn_link_square_1_1");
                this.setAspectRatio(1.0f,1.0f);
                break;
            case R.id.btn_link_vertical_2_3:
                Log.i("HomeCreateFragment", "[onClick] btn_link_vertical_2_3");
                this.setAspectRatio(2.0f,3.0f);
                break;
            case R.id.btn_link_vertical_4_5:
                Log.i("HomeCreateFragment", "[onClick] btn_link_vertical_4_5");
                this.setAspectRatio(4.0f,5.0f);
                break;
            case R.id.btn_twi_horizontal_16_9:
                Log.i("HomeCreateFragment", "[onClick] btn_twi_horizontal_16_9");
                this.setAspectRatio(16.0f,9.0f);
                break;
            case R.id.btn_twi_square_1_1:
                Log.i("HomeCreateFragment", "[onClick] btn_twi_square_1_1");
                this.setAspectRatio(1.0f,1.0f);
                break;
            case R.id.btn_youtube_horizontal_16_9:
                Log.i("HomeCreateFragment", "[onClick] btn_youtube_horizontal_16_9");
                this.setAspectRatio(16.0f,9.0f);
                break;
        }
    }

    /**
     * Saves the pair in the fields and then starts BaseFragmentActivity right away, so each tap
     * opens a new screen.
     */
    private void setAspectRatio(float mulx, float muly){
        Log.i("HomeCreateFragment", "[setAspectRatio] ");
        this.aspectWidth = mulx;
        this.aspectHeight = muly;

        Log.i("HomeCreateFragment", "[setAspectRatio] mulX:" + aspectWidth);
        Log.i("HomeCreateFragment", "[setAspectRatio] mulY: " + aspectHeight);

        // The ratio goes inside a Bundle stored under the extra key "bundle", not as top-level
        // extras; the receiver must read that Bundle first and then read "video_x" and "video_y"
        // from it. For the 9:16 buttons, video_x is 9.0 and video_y is 16.0.
        Intent bIntent = new Intent(activity, BaseFragmentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putFloat("video_x", aspectWidth);
        bundle.putFloat("video_y", aspectHeight);
        bIntent.putExtra("bundle", bundle);
        // Integer extra sent with every ratio, whichever button was tapped.
        bIntent.putExtra("EXTRA_FRAGMENT_SIGNUP", 13);
        startActivity(bIntent);
    }
}
