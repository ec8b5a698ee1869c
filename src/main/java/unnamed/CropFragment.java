/*
 * Fragment that sets the toolbar title, inflates an about-style layout, shows the app version
 * code, and starts an email action when the address label is tapped.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.digitalmarketing.slideshowmakes.R;

public class CropFragment extends BaseFragment implements View.OnClickListener {

    private TextView abtEmail, verCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This works here because onAttach, which sets baseActivity, runs before onCreate.
        setToolbarTitle(R.string.drawer_about_us);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_us, container, false);
        abtEmail = (TextView) view.findViewById(R.id.abtEmail);
        verCode = (TextView) view.findViewById(R.id.verCode);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // baseActivity is the attached host, so it is non-null here only when the host is a
        // BaseFragmentActivity.
        AppInfo versionHelper = new AppInfo(baseActivity);

        int versionCode = versionHelper.getVersionCode();

        // The version code is an int, so the label reads, for example, "Version: 12".
        verCode.setText("Version: "+versionCode);

        abtEmail.setText("support@app.example");
        abtEmail.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.abtEmail) {
            AppUtils.sendEmail(baseActivity, "support@app.example", "", "", 0.0F);
        }
    }
}
