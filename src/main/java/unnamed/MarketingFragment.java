/*
 * Shows a list of advertised apps taken from AdTracker's in-memory list. onCreate starts one sync
 * of the ads until the session records that ads have been synced. loadApps copies the current ads
 * into appList and attaches an adapter when there are any, and updateVisibility then switches
 * between the list and the empty view. A tap on the error view reloads.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.digitalmarketing.slideshowmakes.R;

import java.util.ArrayList;

public class MarketingFragment extends BaseFragment implements Persistable{
    private RelativeLayout errorView, emptyView;

    private AdvertiseSync  advSync;
    private AdvertiseDao advertiseDAO;
    private RecyclerView listAllApp;

    private MarketingAdsAdapter marketingAdsAdapter;
    private ProgressDialog progress;

    ArrayList<AdItem> appList  = new ArrayList<>();

    @Override
    public BaseFragment createFragment(Bundle savedInstanceState) {
        return null;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle("Recommended for you");
        if (baseActivity != null) {
            advSync = new AdvertiseSync(baseActivity);
            // The sync starts only while the session flag shows that ads have not been synced.
            if(!SessionManager.getInstance().hasSyncedAds()) {
                advSync.sync();
            }
            if (baseActivity != null) {
                advertiseDAO = new AdvertiseDao(baseActivity);
            }
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_marketing_ad, container, false);
        listAllApp = view.findViewById(R.id.listAllApp);

        errorView = view.findViewById(R.id.errorView);
        emptyView = view.findViewById(R.id.emptyView);
        TextView labelError = view.findViewById(R.id.labelError);

        labelError.setText(String.format(getString(R.string.err_error_list), getString(R.string.app_name)));
        return view;
    }

    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);
        LinearLayoutManager manager = new LinearLayoutManager(baseActivity, LinearLayoutManager.VERTICAL, false);
        listAllApp.setLayoutManager(manager);

        loadApps();

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadApps();
            }
        });
    }

    private void loadApps() {

        if(advertiseDAO == null){
            advertiseDAO = new AdvertiseDao(baseActivity);
        }
        // Clearing first means repeated loads, such as a tap on the error view, do not duplicate
        // entries.
        appList.clear();

        appList.addAll(AdTracker.getInstance().getAdList());

        if (appList != null) {
            if (appList.size() > 0) {
                // A new adapter is set only when ads exist; with none, the previous adapter, if
                // any, stays on the list.
                marketingAdsAdapter = new MarketingAdsAdapter(baseActivity, this.appList, new GlideImageLoader(baseActivity), 2);
                listAllApp.setAdapter(marketingAdsAdapter);
            }

        }
        updateVisibility();
    }

    /**
     * The error view is hidden in both branches; an empty list shows the empty view and hides the
     * list.
     */
    private void updateVisibility(){
        if(appList !=null && appList.size()!=0){
            Log.i("MarketingFragment","BG Empty List Hide bgImages Size :"+appList.size());
            emptyView.setVisibility(View.GONE);
            listAllApp.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            listAllApp.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }
}
