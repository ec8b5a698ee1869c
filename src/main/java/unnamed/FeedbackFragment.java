/*
 * Collects free-text feedback and hands it to AppUtils.sendEmail when the submit button is tapped.
 * onCreate sets the toolbar title, onCreateView binds the button and the text field, and
 * onViewCreated attaches the click listener. Empty input shows a Snackbar instead of sending.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.digitalmarketing.slideshowmakes.R;
import com.google.android.material.snackbar.Snackbar;

public class FeedbackFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = FeedbackFragment.class.getSimpleName();

    private Button btnSubmit;
    private EditText feedback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so the title is set through the base class and not through
        // this fragment's layout.
        setToolbarTitle(R.string.drawer_feedback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        feedback = view.findViewById(R.id.feedback);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        btnSubmit.setOnClickListener(this);
    }

    /**
     * The check trims the text so that input made only of spaces counts as empty, but the message
     * sent is the untrimmed text, so leading and trailing whitespace goes along with it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSubmit:
                if (feedback.getText().toString().trim().length() > 0) {
                    String yourFeedback = feedback.getText().toString();
                    // The subject adds the app name from resources, so the same code builds a
                    // subject for each app name.
                    AppUtils.sendEmail(baseActivity, "support@feedback.example", "FeedBack Support (" + getString(R.string.app_name) + ")", yourFeedback, 0.0f);
                } else {
                    // The Snackbar is anchored to the text field, so it finds its parent layout
                    // from that view.
                    Snackbar.make(feedback, "Write your feedback.", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
    }
}
